/*
 * Restricts the field to integer input by restoring the previous text when an edit is rejected,
 * and reads the trimmed text back as an int, with empty text giving 0.
 */
package com.drasatro.javafx.view.labelfield;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class MixunLabelFieldInteger extends MixunLabelField {

	public MixunLabelFieldInteger() {
		super();
		this.getStyleClass().add("fast-label-field-integer");
	}

	@Override
	protected void setListener() {
		textField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue,
					String newValue) {
				if (MXUtilsMath.isNotInteger(oldValue,newValue)) {
					textField.setText(oldValue);
				}
			}
		});
		setTooltip("请输入整数");
		super.setListener();
	}

	public int getInt() {
		String string = getText();
		if (string.isEmpty()) {
			return 0;
		}
		// Integer.parseInt throws NumberFormatException on text it cannot parse, for example a
		// value beyond the int range.
		return Integer.parseInt(string);
	}
}
