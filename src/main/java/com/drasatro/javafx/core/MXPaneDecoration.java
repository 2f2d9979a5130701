/*
 * Lets a pane drag its window, installing the mouse handlers only after the pane's window exists.
 * afterShow polls for that window on a thread from MXThreadManager, then runs its task on the
 * JavaFX thread. The press offsets live in static fields, so all draggable panes share them.
 */
package com.drasatro.javafx.core;

import com.drasatro.frame.thread.MXThreadManager;

import javafx.application.Platform;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

public class MXPaneDecoration {

	private static double xOffset = 0;
	private static double yOffset = 0;

	public static void dragable(Pane root) {
		// Integer.MAX_VALUE as yTop lets a press anywhere in the pane start a drag.
		dragable(root, Integer.MAX_VALUE);
	}

	/**
	 * Only a press whose scene y is not greater than yTop starts a drag. With yTop 40, a press at
	 * y 25 stores offset 25 and one at y 60 stores 0. The drag handler ignores moves while the
	 * offset is 0, and the window's top is kept at screen y 0 or lower.
	 */
	public static void dragable(Pane root, double yTop) {
		afterShow(root, stage -> {
			root.setOnMousePressed(event -> {
				event.consume();
				xOffset = event.getSceneX();
				if (event.getSceneY() > yTop) {
					yOffset = 0;
				} else {
					yOffset = event.getSceneY();
				}
			});
			root.setOnMouseDragged(event -> {
				event.consume();
				if (yOffset != 0) {
					Stage app = (Stage) root.getScene().getWindow();
					app.setX(event.getScreenX() - xOffset);
					if ((event.getScreenY() - yOffset) < 0) {
						app.setY(0);
					} else {
						app.setY(event.getScreenY() - yOffset);
					}
				}
			});
			root.setOnMouseMoved(event -> {
				event.consume();
				if (event.getSceneY() > yTop) {
					root.getStyleClass().removeAll("sursor-move");
				} else {
					root.getStyleClass().add("sursor-move");
				}
			});
		});
	}

	/**
	 * Checks every 500 ms and runs the task once. An interrupt ends the wait without running the
	 * task.
	 */
	public static void afterShow(Pane root, AfterShow task) {
		MXThreadManager.executeCached(new Runnable() {

			@Override
			public void run() {
				Window window = null;
				while (true) {
					if (window != null) {
						Stage stage = (Stage) window;
						Platform.runLater(() -> task.afterShow(stage));
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					// the pane may not be attached to a scene yet
					window = root.getScene() == null ? null : root.getScene().getWindow();
				}
			}
		});
	}

}
