/*
 * Restricts a text field to decimal input by checking each text change in a listener and then
 * rewriting it, reverting it or keeping it, with optional bounds held in two fields that the
 * listener reads on every edit. Text that begins with a dot gets a leading zero, and text that
 * begins with two zeros is reverted. getBigDecimal trims the text and converts it through
 * MXUtilsBigDecimal.
 */
package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsMath;

import java.math.BigDecimal;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * 界面小数输入框
 *
 */
public class MXFieldDecimal extends TextField {
	/**
	 * Null means no upper bound, because the listener compares only when this field is set.
	 */
	private BigDecimal	maxDecimal	= null;
	private BigDecimal	minDecimal	= null;

	public MXFieldDecimal() {
		this.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (newValue.startsWith(".")) {
					// setText fires this listener again, so ".5" returns as "0.5" and then goes
					// through the numeric and bound checks.
					MXFieldDecimal.this.setText("0" + newValue);
				} else if (newValue.startsWith("00")) {
					MXFieldDecimal.this.setText(oldValue);
				} else if (!MXUtilsMath.isNumericOrEmpty(newValue)
						|| (MXFieldDecimal.this.maxDecimal != null && MXUtilsBigDecimal.getBigDecimal(newValue)
								.compareTo(MXFieldDecimal.this.maxDecimal) > 0)
						|| (MXFieldDecimal.this.minDecimal != null && MXUtilsBigDecimal.getBigDecimal(newValue)
								.compareTo(MXFieldDecimal.this.minDecimal) < 0)) {
					MXFieldDecimal.this.setText(oldValue);
				}
			}
		});
	}

	public BigDecimal getBigDecimal() {
		String value = this.getText().trim();
		return MXUtilsBigDecimal.getBigDecimal(value);
	}

	public void setMaxDecimal(BigDecimal maxDecimal) {
		this.maxDecimal = maxDecimal;
	}

	public BigDecimal getMaxDecimal() {
		return this.maxDecimal;
	}

	public BigDecimal getMinDecimal() {
		return this.minDecimal;
	}

	/**
	 * 最小数值
	 */
	public void setMinDecimal(BigDecimal minDecimal) {
		this.minDecimal = minDecimal;
	}
}
