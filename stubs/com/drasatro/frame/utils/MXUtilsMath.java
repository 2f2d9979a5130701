// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.utils;

public class MXUtilsMath {
	/**
	 * 空或数字，最多一个小数点，如"12"、"1."、".10"、"0.5"
	 */
	public static boolean isNumericOrEmpty(String value) {
		return value.matches("[0-9]*\\.?[0-9]*");
	}

	/**
	 * 一个或多个数字
	 */
	public static boolean isInteger(String value) {
		return value.matches("[0-9]+");
	}

	/**
	 * 新值既不为空也不全是数字时为true
	 */
	public static boolean isNotInteger(String oldValue, String newValue) {
		return !newValue.isEmpty() && !isInteger(newValue);
	}
}
