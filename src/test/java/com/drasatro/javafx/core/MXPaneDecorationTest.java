/*
 * Tests two kinds of input handling. Dragging a decorated pane moves its window by the mouse's
 * screen offset. The keyboard listener and scan handler gather typed characters until an end key.
 * Mouse and key events are built by hand and then fired at the pane or passed straight to the
 * handlers.
 */
package com.drasatro.javafx.core;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;
import com.drasatro.javafx.handler.MXScanHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MXPaneDecorationTest {

	@BeforeAll
	static void startFx() {
		FxTest.start();
	}

	/**
	 * Builds a primary-button mouse event at the given scene and screen positions.
	 */
	private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double sceneX, double sceneY, double screenX, double screenY) {
		return new MouseEvent(type, sceneX, sceneY, screenX, screenY, MouseButton.PRIMARY, 1, false, false, false, false,
				true, false, false, false, false, false, null);
	}

	@Test
	void draggingThePaneMovesItsStage() throws InterruptedException {
		Pane pane = new Pane();
		Stage stage = FxTest.call(() -> {
			Stage s = new Stage();
			s.setScene(new Scene(pane, 200, 100));
			s.setX(100);
			s.setY(100);
			return s;
		});
		CountDownLatch shown = new CountDownLatch(1);
		// Both hooks are attached before the stage is shown; the test waits for afterShow's
		// callback, then until onMouseDragged is set, before firing events.
		MXPaneDecoration.dragable(pane);
		MXPaneDecoration.afterShow(pane, s -> shown.countDown());
		FxTest.run(stage::show);
		assertTrue(shown.await(5, TimeUnit.SECONDS));
		FxTest.waitUntilFx(() -> pane.getOnMouseDragged() != null);

		FxTest.run(() -> {
			double x = stage.getX(), y = stage.getY();
			Event.fireEvent(pane, mouse(MouseEvent.MOUSE_PRESSED, 10, 10, x + 10, y + 10));
			Event.fireEvent(pane, mouse(MouseEvent.MOUSE_DRAGGED, 60, 40, x + 60, y + 40));
			// Trace: the press is at screen x+10 and the drag at x+60, so the stage moves 50
			// right; from y+10 to y+40 it moves 30 down.
			assertEquals(x + 50, stage.getX());
			assertEquals(y + 30, stage.getY());
			stage.close();
		});
	}

	@Test
	void keyListenersCollectTypedCharacters() {
		List<String> contents = new ArrayList<>();
		MXKeyboardListener keyboard = new MXKeyboardListener() {
			@Override
			public boolean isEnd(String key) {
				if (key.equals("\r")) {
					contents.add(getContent());
					return true;
				}
				return false;
			}
		};
		List<String> scans = new ArrayList<>();
		MXScanHandler scanner = new MXScanHandler() {
			@Override
			public void onResult(String result) {
				scans.add(result);
			}
		};
		for (String key : List.of("A", "B", "C", "\r", "D")) {
			// The scanner gets a space where the keyboard gets a carriage return; the test expects
			// the space to end the scan, giving ABC.
			KeyEvent forKeyboard = FxTest.typed(key), forScanner = FxTest.typed(key.equals("\r") ? " " : key);
			keyboard.handle(forKeyboard);
			scanner.handle(forScanner);
			assertTrue(forKeyboard.isConsumed());
			assertTrue(forScanner.isConsumed());
		}
		assertEquals(List.of("ABC"), contents);
		// After the end key the keyboard content starts again, so it holds only D.
		assertEquals("D", keyboard.getContent());
		assertEquals(List.of("ABC"), scans);
	}
}
