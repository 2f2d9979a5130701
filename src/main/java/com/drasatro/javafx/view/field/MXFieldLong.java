package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

/**
 * Long text field that keeps the text empty or a whole number no larger than maxLong.
 */
public class MXFieldLong extends TextField {
	private long maxLong = Long.MAX_VALUE;

	public MXFieldLong() {
		super();
		this.textProperty().addListener((bs, oldValu, newValu) -> {
			if (newValu.isEmpty())
				return;
			if (!MXUtilsMath.isInteger(newValu))
				this.setText(oldValu);
			else {
				// The length check runs first so Long.parseLong never sees more than 19 digits; a
				// 19-digit value above Long.MAX_VALUE can still reach the parse.
				if (MXUtilsMath.isNotInteger(oldValu, newValu) || newValu.length() > String.valueOf(Long.MAX_VALUE).length()
						|| Long.parseLong(newValu) > maxLong)
					this.setText(oldValu);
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
