/*
 * Gives the generic cell factory BigDecimal values through one static BigDecimalStringConverter,
 * shared by every instance; that converter maps empty text to null.
 */
package com.drasatro.javafx.view.table;

import java.math.BigDecimal;

import javafx.util.StringConverter;
import javafx.util.converter.BigDecimalStringConverter;

public class MixunTableCellFactoryBigDecimal<S> extends MixunTableCellFactory<S,BigDecimal> {
	private static StringConverter<BigDecimal> stringConverter=new BigDecimalStringConverter();
	
	public MixunTableCellFactoryBigDecimal() {
		super(stringConverter);
	}
}
