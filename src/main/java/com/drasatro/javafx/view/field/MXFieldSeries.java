/*
 * Regroups free text into runs of interval characters split by symbol, rebuilding the grouping
 * from scratch on each change after stripping existing separators.
 */
package com.drasatro.javafx.view.field;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class MXFieldSeries extends TextField {
	private int		maxLength	= Integer.MAX_VALUE;
	private int		interval	= 4;
	private char	symbol		= ' ';

	public MXFieldSeries() {
		super();
		this.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// A change that leaves a prefix of the old text, such as a backspace at the end,
				// is not regrouped, so deletions are not undone.
				if (newValue == null || newValue.isEmpty() || oldValue.startsWith(newValue))
					return;
				String stripped = newValue.replaceAll(String.valueOf(symbol), "");
				if (stripped.length() > maxLength) {
					setText(oldValue);
					return;
				}
				char[] chars = stripped.toCharArray();
				// Room for every character plus one separator per full interval.
				char[] grouped = new char[chars.length + chars.length / interval];
				int j = 0;
				for (int i = 0; i < chars.length; i++) {
					grouped[j++] = chars[i];
					if ((i + 1) % interval == 0 && (i + 1) != chars.length) {
						grouped[j++] = symbol;
					}
				}
				// When the length is a multiple of interval, the last slot is never written, and
				// trim drops that zero char; 8 chars at interval 4 fill 9 of 10 slots as "abcd
				// efgh".
				String result = String.valueOf(grouped).trim();
				// The setText below fires this listener again with grouped text, and this check
				// ends that second pass.
				if (!result.equals(newValue)) {
					setText(result);
				}
			}
		});
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getInterval() {
		return this.interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public char getSymbol() {
		return this.symbol;
	}

	public void setSymbol(char symbol) {
		this.symbol = symbol;
	}
}
