/*
 * Restricts the field to numeric text by putting back the previous text whenever an edit fails the
 * numeric-or-empty check. getDecimal then turns the trimmed text into a BigDecimal, with empty
 * text giving zero.
 */
package com.drasatro.javafx.view.labelfield;

import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsMath;

import java.math.BigDecimal;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class MixunLabelFieldDecimal extends MixunLabelField{
	
	
	public MixunLabelFieldDecimal() {
		super();
		this.getStyleClass().add("fast-label-field-decimal");
	}
	
	@Override
	protected void setListener() {
		textField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue,	String newValue) {
				// The setText below fires this listener again with oldValue as the new value. That
				// value already passed the check, so the revert does not loop.
				if(!MXUtilsMath.isNumericOrEmpty(newValue)){
					textField.setText(oldValue);
				}
			}
        });
		// The tooltip tells users that ".10" is read as 0.1 and that "1." is read as 1.
		setTooltip("请注意，输入.10等价于0.1,即可以忽略小数前面的0；输入1.等价于1，即自动忽略无意义的小点符号");
		super.setListener();
	}
	
	public BigDecimal getDecimal() {
		String string = getText();
		if (string.isEmpty()) {
			return MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
		}
		return MXUtilsBigDecimal.getBigDecimal(string);
	}
}
