/*
 * Gives the generic cell factory String values through one static DefaultStringConverter, which
 * passes text through unchanged; every instance shares it.
 */
package com.drasatro.javafx.view.table;

import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

public class MixunTableCellFactoryString<S> extends MixunTableCellFactory<S,String>{
	private static StringConverter<String> stringConverter=new DefaultStringConverter();

	public MixunTableCellFactoryString() {
		super(stringConverter);
	}

}
