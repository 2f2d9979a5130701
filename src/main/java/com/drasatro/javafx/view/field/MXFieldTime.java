/*
 * Formats digits as a clock time. Typed colons are swallowed, and each text change strips colons,
 * checks the digits and length, clamps digits to time ranges and regroups every two digits with a
 * colon. minutesType and secondsType switch between four and six digits.
 */
package com.drasatro.javafx.view.field;

import com.drasatro.frame.utils.MXUtilsMath;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;

public class MXFieldTime extends TextField {
	private int		maxLength	= 4;
	private int		interval	= 2;
	private char	symbol		= ':';

	public MXFieldTime() {
		super();
		this.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCharacter().equals(String.valueOf(symbol))) {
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
				if (!MXUtilsMath.isInteger(stripped) || stripped.length() > maxLength) {
					setText(oldValue);
					return;
				}
				char[] chars = stripped.toCharArray();
				// The array has a fixed size; the unwritten zero chars at its end are removed by
				// trim.
				char[] grouped = new char[1024];
				int j = 0;
				for (int i = 0; i < chars.length; i++) {
					// clamp digits so hours stay within 00-23 and minutes/seconds within 00-59
					switch (i) {
						case 0:
							if (chars[0] >= '2')
								chars[0] = '2';
							break;
						case 1:
							// Runs after case 0 has clamped the first digit, so "99" and "24" both
							// become "23", while "19" is kept.
							if (chars[0] == '2' && chars[1] >= '4')
								chars[1] = '3';
							break;
						case 2:
							// Index 2 is the tens digit of the minutes and index 4 that of the
							// seconds, so "1275" becomes "12:55"; indexes 3 and 5 are not clamped.
							if (chars[2] >= '6')
								chars[2] = '5';
							break;
						case 4:
							if (chars[4] >= '6')
								chars[4] = '5';
							break;
					}

					grouped[j++] = chars[i];
					// With interval 2 a colon follows every second digit except the last, so
					// "123045" reads "12:30:45".
					if ((i + 1) % interval == 0 && (i + 1) != chars.length) {
						grouped[j++] = symbol;
					}
				}
				String result = String.valueOf(grouped).trim();
				if (!result.equals(newValue)) {
					setText(result);
				}
			}
		});
		this.setTooltip(new Tooltip("请输入整数"));
	}

	/**
	 * maxLength counts digits without separators, so HH:MM is 4 digits.
	 */
	public void minutesType() {
		this.maxLength = 4;
	}

	/**
	 * HH:MM:SS is 6 digits.
	 */
	public void secondsType() {
		this.maxLength = 6;
	}

}
