package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import java.math.BigInteger;

import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

/**
 * Long text field that keeps the text empty or a whole number no larger than maxLong.
 */
public class MXFieldLong extends TextField {
	private long maxLong = Long.MAX_VALUE;

	public MXFieldLong() {
		super();
		this.textProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue.isEmpty())
				return;
			if (!MXUtilsMath.isInteger(newValue))
				this.setText(oldValue);
			else {
				// The length check runs first, so at most 19 digits are parsed, as a BigInteger so that
				// a 19-digit value above Long.MAX_VALUE is rejected without overflowing.
				if (MXUtilsMath.isNotInteger(oldValue, newValue) || newValue.length() > String.valueOf(Long.MAX_VALUE).length()
						|| new BigInteger(newValue).compareTo(BigInteger.valueOf(maxLong)) > 0)
					this.setText(oldValue);
			}
		});
		this.setTooltip(new Tooltip("请输入整数"));
	}

	/**
	 * Empty text reads as 0.
	 */
	public long getLong() {
		if (this.getText().isEmpty())
			return 0l;
		return Long.parseLong(this.getText(), 10);
	}

	public long getMaxLong() {
		return this.maxLong;
	}

	/**
	 * 最大 值 默认 Long 的最大值
	 */
	public void setMaxLong(long maxLong) {
		this.maxLong = maxLong;
	}
}
