// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.utils;

import java.math.BigDecimal;

public class MXUtilsBigDecimal {
	public static final BigDecimal BIG_DECIMAL_ZERO = BigDecimal.ZERO;

	/**
	 * 空白文本为0
	 */
	public static BigDecimal getBigDecimal(String value) {
		if (value == null || value.trim().isEmpty()) {
			return BIG_DECIMAL_ZERO;
		}
		return new BigDecimal(value.trim());
	}
}
