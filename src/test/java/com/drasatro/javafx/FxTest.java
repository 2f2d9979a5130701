package com.drasatro.javafx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasatro.javafx.manager.MXStateManager;
import com.drasatro.javafx.view.MixunMessagePane;
import com.drasatro.javafx.view.dialog.MXDialogHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Test helper: starts the JavaFX toolkit once per test JVM and runs code on its thread.
 */
public final class FxTest {
	/**
	 * Guarded by the class lock; Platform.startup throws if called a second time in one JVM.
	 */
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			// Keeps the toolkit alive when a test closes its last window, so later tests can still
			// show stages.
			Platform.setImplicitExit(false);
			Platform.startup(() -> {
			});
			started = true;
		}
	}

	/** A shown main stage from MXStateManager.addMainStage, made once, as an application's primary stage. */
	public static synchronized Stage mainStage() {
		start();
		// Reuses a main stage registered earlier in this JVM, so all tests share one.
		Stage stage = MXStateManager.findMainStage();
		if (stage == null) {
			stage = call(() -> {
				Stage s = new Stage();
				s.setScene(new Scene(new Pane(), 640, 480));
				MXStateManager.addMainStage(s);
				s.show();
				return s;
			});
		}
		return stage;
	}

	/**
	 * Writes a file into the data folder of the working directory, which Surefire sets under
	 * target/.
	 */
	public static void writeData(String path, String text) {
		try {
			// Relative to the working directory, so files land under its data folder.
			Path file = Path.of("data", path);
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A data fxml whose VBox root, holding the given children, has the given controller. */
	public static void writeFxml(String name, Class<?> controller, String children) {
		// The controller is named by its binary name, such as CellManagersTest$TextCell for a
		// nested class.
		writeData("fxml/" + name + ".fxml", "<?import javafx.scene.layout.*?><?import javafx.scene.control.*?>"
				+ "<VBox xmlns:fx=\"http://javafx.com/fxml\" fx:controller=\"" + controller.getName() + "\">"
				+ children + "</VBox>");
	}

	/** The text of the shared toast while it shows, else null; call it off the JavaFX thread. */
	public static String toastText() {
		// Popup state is read on the JavaFX thread; called on that thread it would block until
		// call times out.
		return call(() -> MXDialogHelper.toast != null && MXDialogHelper.toast.isShowing()
				? ((MixunMessagePane) MXDialogHelper.toast.getContent()).getText()
				: null);
	}

	public static MouseEvent click() {
		// One primary-button click at (1, 1), flagged still-since-press as a real click without
		// movement would be.
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false, false, false, true,
				false, false, true, false, true, null);
	}

	public static KeyEvent typed(String character) {
		// A KEY_TYPED event carries its text in character, with the code UNDEFINED.
		return new KeyEvent(KeyEvent.KEY_TYPED, character, "", KeyCode.UNDEFINED, false, false, false, false);
	}

	/**
	 * Runs the task on the JavaFX thread and waits up to 10 seconds; failures and timeouts come
	 * back as IllegalStateException. Called on the JavaFX thread it always times out, since the
	 * queued task cannot run.
	 */
	public static <T> T call(Callable<T> task) {
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(task.call());
			} catch (Throwable t) {
				future.completeExceptionally(t);
			}
		});
		try {
			return future.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void run(Runnable task) {
		call(() -> {
			task.run();
			return null;
		});
	}

	public static void waitUntil(BooleanSupplier condition) {
		// Deadline of 10 seconds, polling every 20 ms.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			// Fails the test once the deadline has passed.
			assertTrue(System.currentTimeMillis() < end, "condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Polls a condition that must be read on the JavaFX thread. */
	public static void waitUntilFx(BooleanSupplier condition) {
		// Each poll hops to the JavaFX thread while the waiting stays off it, so this must be
		// called off that thread.
		waitUntil(() -> call(condition::getAsBoolean));
	}
}
