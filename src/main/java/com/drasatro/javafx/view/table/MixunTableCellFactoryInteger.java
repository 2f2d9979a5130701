/*
 * Gives the generic cell factory Integer values through one static IntegerStringConverter shared
 * by every instance; that converter maps empty text to null.
 */
package com.drasatro.javafx.view.table;

import javafx.util.StringConverter;
import javafx.util.converter.IntegerStringConverter;

public class MixunTableCellFactoryInteger<S> extends MixunTableCellFactory<S,Integer> {
	private static StringConverter<Integer> stringConverter=new IntegerStringConverter();
	
	public MixunTableCellFactoryInteger() {
		super(stringConverter);
	}


}
