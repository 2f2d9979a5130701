/*
 * Groups digits into runs of interval split by symbol. A key filter swallows typed separators, and
 * the text listener strips separators, checks the digits and length, then regroups. getValue
 * returns the digits without separators, and because symbol has no setter here it stays a space.
 */
package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;

public class MXFieldSeriesNum extends TextField {
	/**
	 * Counts digits only, not separators.
	 */
	private int		maxLength	= 1024;
	private int		interval	= 4;
	private char	symbol		= ' ';

	public MXFieldSeriesNum() {
		this.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCharacter().equals(String.valueOf(symbol))) {
					// Consuming the KEY_TYPED event stops the separator from reaching the text, so
					// only the listener places it.
					event.consume();
				}
			}
		});
		this.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (newValue == null || newValue.isEmpty() || oldValue.startsWith(newValue))
					return;
				String stripped = newValue.replaceAll(String.valueOf(symbol), "");
				// The check runs on the stripped text, so "1234 5" is judged as "12345", and a
				// rejected change restores the old text.
				if (!MXUtilsMath.isInteger(stripped) || stripped.length() > maxLength) {
					setText(oldValue);
					return;
				}
				char[] chars = stripped.toCharArray();
				// Room for every digit plus one separator per full interval.
				char[] grouped = new char[chars.length + chars.length / interval];
				int j = 0;
				for (int i = 0; i < chars.length; i++) {
					grouped[j++] = chars[i];
					if ((i + 1) % interval == 0 && (i + 1) != chars.length) {
						grouped[j++] = symbol;
					}
				}
				// With interval 4, "12345678" fills 9 of 10 slots as "1234 5678", and trim removes
				// the unused zero char at the end.
				String result = String.valueOf(grouped).trim();
				if (!result.equals(newValue)) {
					setText(result);
				}
			}
		});
		this.setTooltip(new Tooltip("请输入整数"));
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

	public String getValue() {
		return this.getText().replaceAll(String.valueOf(this.symbol), "");
	}
}
