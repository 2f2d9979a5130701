/*
 * Collects typed characters until isEnd accepts one, then empties the buffer. Every key event is
 * consumed.
 */
package com.drasatro.javafx.core;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public abstract class MXKeyboardListener implements EventHandler<KeyEvent> {
	private StringBuilder sb = new StringBuilder();

	@Override
	public void handle(KeyEvent event) {
		// isEnd runs before clearing, so a subclass can read getContent there. Typing 1, 2 and
		// then an end key gives 12 inside isEnd and an empty buffer afterwards.
		if (isEnd(event.getCharacter())) {
			sb.setLength(0);
		} else {
			sb.append(event.getCharacter());
		}
		event.consume();
	}

	public String getContent() {
		return sb.toString();
	}

	public abstract boolean isEnd(String key);
}
