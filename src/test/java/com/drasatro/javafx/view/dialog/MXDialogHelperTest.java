/*
 * Checks MXDialogHelper, MXDialogBuilder, MXProgressIndicator and FXML dialogs against the shared
 * main stage. Dialogs that wait for an answer are answered by onWaitingDialog, which posts an
 * action before the waiting call so that it runs on the FX thread once the dialog is up, so each
 * answer must be posted just ahead of the dialog it targets. Dialog records its lifecycle calls so
 * the tests can see what a repeat show triggers. The toast test relies on static state in
 * MXDialogHelper and resets it first.
 */
package com.drasatro.javafx.view.dialog;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.core.MXWindowController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MXDialogHelperTest {

	public static class Dialog extends MXDialogController {
		public final List<String> calls = new CopyOnWriteArrayList<>();

		@Override
		protected void onStart() {
			super.onStart();
			calls.add("onStart");
		}

		@Override
		public void onShow() {
			super.onShow();
			calls.add("onShow");
		}
	}

	static Stage stage;

	@BeforeAll
	static void mainStage() {
		stage = FxTest.mainStage();
		// fx_dialog holds a Label and uses Dialog as its controller; fx_window is an empty pane
		// for createWindow.
		FxTest.writeFxml("fx_dialog", Dialog.class, "<Label text=\"dialog\"/>");
		FxTest.writeFxml("fx_window", MXWindowController.class, "");
	}

	/** Runs the action on the dialog pane of the dialog that waits, once it shows. */
	private static void onWaitingDialog(Consumer<DialogPane> action) {
		// Takes the last showing window, in Window.getWindows order, that has a .dialog-pane. get
		// throws if no such window is showing yet.
		Platform.runLater(() -> action.accept(Window.getWindows().stream().filter(Window::isShowing)
				.map(window -> (DialogPane) window.getScene().getRoot().lookup(".dialog-pane"))
				.filter(pane -> pane != null).reduce((a, b) -> b).get()));
	}

	private static void press(DialogPane pane, ButtonType type) {
		((Button) pane.lookupButton(type)).fire();
	}

	@Test
	void alertsShowTheirTextAndHandOnThePressedButton() {
		Alert alert = FxTest.call(() -> MXDialogHelper.createAlert(stage, Alert.AlertType.WARNING, Modality.WINDOW_MODAL, "careful"));
		assertEquals(Alert.AlertType.WARNING, alert.getAlertType());
		assertEquals(Modality.WINDOW_MODAL, alert.getModality());
		assertSame(stage, alert.getOwner());
		assertEquals("careful", alert.getContentText());
		// createAlertResource takes a bundle key, and greeting must resolve to this text.
		assertEquals("hello from the bundle",
				FxTest.call(() -> MXDialogHelper.createAlertResource(stage, Alert.AlertType.ERROR, "greeting")).getContentText());

		List<ButtonType> pressed = new ArrayList<>();
		FxTest.run(() -> {
			// Each answer is posted before the call it answers. The test order relies on each show
			// call not returning until its dialog has closed.
			onWaitingDialog(pane -> press(pane, ButtonType.CANCEL));
			MXDialogHelper.showConfirmDialog(stage, "sure?", pressed::add);
			onWaitingDialog(pane -> press(pane, ButtonType.OK));
			MXDialogHelper.showInformationDialog(stage, "done", pressed::add);
			onWaitingDialog(pane -> press(pane, ButtonType.OK));
			MXDialogHelper.showErrorDialog(stage, "broken", pressed::add);
			// Escape, fired as a key press on the pane, closes the last error dialog.
			onWaitingDialog(pane -> Event.fireEvent(pane, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false)));
			MXDialogHelper.showErrorDialogResource(stage, "greeting", pressed::add);
		});
		// One call per error dialog, whether OK or Escape closes it.
		assertEquals(List.of(ButtonType.CANCEL, ButtonType.OK, ButtonType.OK, ButtonType.OK), pressed);
	}

	private static void typeThenOk(List<String> shown, String... texts) {
		onWaitingDialog(pane -> {
			// Takes the first .text-field in the dialog pane as the input dialog's editor.
			TextField editor = (TextField) pane.lookup(".text-field");
			for (String text : texts) {
				editor.setText(text);
				shown.add(editor.getText());
			}
			press(pane, ButtonType.OK);
		});
	}

	@Test
	void inputDialogsRejectBadNumbers() {
		List<String> shown = new ArrayList<>();
		List<String> accepted = new ArrayList<>();
		FxTest.run(() -> {
			// In the first two pairs the second text is rejected, so the editor still shows the
			// first text, and OK passes that text on.
			typeThenOk(shown, "12", "12a");
			MXDialogHelper.showIntegerInputlDialog("count", "how many", "", accepted::add);
			typeThenOk(shown, "1.2", "1.2.3");
			MXDialogHelper.showDecimalInputlDialog("price", "how much", "", accepted::add);
			typeThenOk(shown, "any text");
			MXDialogHelper.showTextInputDialog("name", "who", "", accepted::add);
		});
		assertEquals(List.of("12", "12", "1.2", "1.2", "any text"), shown);
		assertEquals(List.of("12", "1.2", "any text"), accepted);
	}

	@Test
	void toastsShowTheirMessageOneAfterAnother() {
		// Waits for any toast left by an earlier test to disappear, then clears the static toast
		// so this test starts with none.
		FxTest.waitUntil(() -> FxTest.toastText() == null);
		MXDialogHelper.toast = null;
		MXDialogHelper.showToastDialogNone(stage, "plain", 1, "");
		assertEquals("plain", FxTest.toastText());
		FxTest.waitUntil(() -> FxTest.toastText() == null);

		// An empty message shows no toast.
		MXDialogHelper.showToastDialog(stage, "", 1);
		assertNull(FxTest.toastText());

		long shownAt = System.currentTimeMillis();
		// Two toasts sent together are queued, and the second appears only after the first has
		// gone. The elapsed check of at least 1000 ms shows that a duration of 1 lasts at least
		// one second.
		MXDialogHelper.showToastDialog(stage, "first", 1);
		MXDialogHelper.showToastDialog(stage, "second", 1);
		assertEquals("first", FxTest.toastText());
		assertSame(stage, MXDialogHelper.toast.getDialog().getOwner());
		FxTest.waitUntil(() -> "second".equals(FxTest.toastText()));
		assertTrue(System.currentTimeMillis() - shownAt >= 1000);
		FxTest.waitUntil(() -> FxTest.toastText() == null);
	}

	@Test
	void builtDialogsShowAndReturnToThePool() {
		// An empty handler, because the OK button is only looked up and never pressed.
		MXDialogBuilder builder = MXDialogBuilder.getNewdialogBuilder().setMessage("saved").addButton("OK", event -> {
		});
		MXDialog dialog = FxTest.call(() -> {
			builder.show(stage);
			return builder.getDialog();
		});
		assertTrue(dialog.isShowing());
		assertEquals(Modality.WINDOW_MODAL, dialog.getModality());
		assertSame(stage, dialog.getOwner());
		Node button = dialog.getScene().getRoot().lookup(".button");
		assertEquals("OK", ((Button) button).getText());
		FxTest.run(builder::close);
		assertFalse(dialog.isShowing());
		// After close, createDialog on the same stage gives back the same MXDialog object.
		assertSame(dialog, FxTest.call(() -> MXDialog.createDialog(stage)));

		MXDialogBuilder unowned = MXDialogBuilder.getNewdialogBuilder().setMessage("free");
		// showNone with a null owner shows a dialog that has no owner.
		FxTest.run(() -> unowned.showNone(null));
		assertTrue(unowned.isShowing());
		assertNull(unowned.getDialog().getOwner());
		FxTest.run(unowned::close);

		FxTest.run(MXProgressIndicator::showProgress);
		assertTrue(MXProgressIndicator.builder.isShowing());
		FxTest.run(MXProgressIndicator::closeProgress);
		// closeProgress clears the static builder.
		assertNull(MXProgressIndicator.builder);

		// a show posted from another thread and closed on the FX thread before it runs stays closed
		FxTest.call(() -> {
			Thread worker = new Thread(MXProgressIndicator::showProgress);
			worker.start();
			worker.join();
			MXProgressIndicator.closeProgress();
			return null;
		});
		// The empty run lets the posted show run before the check.
		FxTest.run(() -> {});
		assertNull(MXProgressIndicator.builder);
	}

	@Test
	void fxmlDialogsAndWindowsShowAndClose() {
		FxTest.run(() -> MXDialogHelper.showDialog("fx_dialog"));
		Dialog dialog = MXController.getController("fx_dialog");
		// showDialog loads fx_dialog, gives it the main stage as owner and adds the controller to
		// the static showing set. The first show calls onStart only.
		assertTrue(dialog.getDialog().isShowing());
		assertSame(stage, dialog.getDialog().getOwner());
		assertTrue(MXDialogController.showing.contains(dialog));
		assertEquals(List.of("onStart"), dialog.calls);

		FxTest.run(dialog::close);
		// The empty run lets work posted by close finish before the showing set is checked.
		FxTest.run(() -> {
		});
		assertFalse(MXDialogController.showing.contains(dialog));
		// A second show of the cached controller calls onShow, not onStart.
		FxTest.run(() -> MXDialogHelper.showDialog("fx_dialog"));
		assertEquals(List.of("onStart", "onShow"), dialog.calls);
		FxTest.run(dialog::close);

		Stage window = FxTest.call(() -> MXDialogHelper.createWindow("fx_window"));
		FxTest.run(() -> {
			window.show();
			MXDialogHelper.closeWindow(window);
		});
		assertFalse(window.isShowing());
		// createWindow returns the same stage for the same name after that stage has closed.
		assertSame(window, FxTest.call(() -> MXDialogHelper.createWindow("fx_window")));
	}
}
