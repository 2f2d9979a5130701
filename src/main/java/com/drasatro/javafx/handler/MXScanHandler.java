/*
 * Collects keystrokes from a barcode scanner into a buffer and reports the trimmed text through
 * onResult whenever a whitespace character arrives. Input-method composition triggers a warning
 * dialog and clears the buffer.
 */
package com.drasatro.javafx.handler;

import com.drasatro.javafx.manager.MXStateManager;
import com.drasatro.javafx.view.dialog.MXDialogHelper;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.InputMethodEvent;
import javafx.scene.input.KeyEvent;

public abstract class MXScanHandler implements EventHandler<Event> {
	private StringBuilder sb = new StringBuilder();
	private boolean flag = true;

	@Override
	public void handle(Event event) {
		// While the warning is pending, flag is false, so events are neither buffered nor
		// consumed.
		if (flag) {
			// Composition text means an IME is active, and scanned characters would not arrive as
			// plain key presses.
			if (event.getEventType() == InputMethodEvent.INPUT_METHOD_TEXT_CHANGED) {
				flag = false;
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						MXDialogHelper.showWaringDialog(MXStateManager.findMainStage(),
							    "由于扫码设备在中文输入法下无法扫码， 请切换成英文输入法再进行扫码");
						sb.setLength(0);
						flag = true;
					}			
				});
			} else if (event.getEventType() == KeyEvent.KEY_TYPED) {
				KeyEvent key = (KeyEvent) event;
				// A terminator such as Enter trims to empty. For example, typing "A", "B", "1" and
				// then "\r" calls onResult("AB1"); a terminator with an empty buffer only resets
				// it.
				if (key.getCharacter().trim().isEmpty()) {
					if (!sb.toString().trim().isEmpty()) {
						onResult(sb.toString().trim());
					}
					sb.setLength(0);
				} else {
					sb.append(key.getCharacter());
				}
			}
			// Consuming non-mouse events keeps scanned keystrokes from reaching focused controls,
			// while clicks still pass through.
			if (!event.getEventType().getName().contains("MOUSE")) {
				event.consume();
			}
		}
	}

	public abstract void onResult(String result);
}
