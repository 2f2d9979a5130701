/*
 * Builds and shows JavaFX dialogs tied to a stage: standard alerts with black content text,
 * resource variants that look the message up by key first, one shared toast popup, filtered text
 * input dialogs, a progress bar builder and a pool of reused stages. Most alert and input variants
 * go through createAlert(Stage, AlertType, Modality, String) or getTextInputDialog. They then call
 * showAndWait, which blocks until the dialog closes, or show, which returns at once. Toast calls
 * run on the UI thread and share the static toast builder: a request made while it is visible is
 * retried a second later by tryToast, and waitToast closes it after the given seconds.
 * createWindow and closeWindow share stageStack, so a closed stage is handed out again by the next
 * createWindow.
 */
package com.drasatro.javafx.view.dialog;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsMath;
import com.drasatro.frame.utils.MXUtilsResources;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.core.MXPaneFactory;
import com.drasatro.javafx.manager.MXAppManager;
import com.drasatro.javafx.manager.MXStateManager;
import com.drasatro.javafx.view.MixunMessagePane;

import java.lang.reflect.Field;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class MXDialogHelper {

    /**
     * Pixel offsets added to the toast position, read only by showToastDialogNone; showToastDialog
     * places its toast without them.
     */
    public static int x;
    public static int y;

    /**
     * 生成对话框 用于{@link Alert#showAndWait()}或是{@link Alert#show() }
     *
     * @param alertType
     * @param msg
     * @return
     */
    public static Alert createAlert(Stage mainStage, Alert.AlertType alertType, String msg) {
        // Defaults to APPLICATION_MODAL, which blocks input to every other window of the
        // application while the alert is open.
        return createAlert(mainStage, alertType, Modality.APPLICATION_MODAL, msg);
    }

    public static Alert createAlert(Stage mainStage, Alert.AlertType alertType, Modality modality, String msg) {
        // The alert starts with empty text; the message goes onto the dialog pane instead, and
        // clearing the header leaves only the content line and the buttons.
        Alert alert = new Alert(alertType, "");
        alert.initModality(modality);
        alert.initOwner(mainStage);
        alert.getDialogPane().setContentText(msg);
        alert.getDialogPane().setHeaderText(null);
        try {
            // Reflection reads the pane's private contentLabel to force black text; each of the
            // four caught exceptions is printed and the alert is still returned with its default
            // text colour.
            Field field = alert.getDialogPane().getClass().getDeclaredField("contentLabel");
            field.setAccessible(true); //设置些属性是可以访问的
            Label contentLabel = (Label) field.get(alert.getDialogPane());//得到此属性的值
            contentLabel.setTextFill(Color.BLACK);//设置值

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return alert;
    }

    public static Alert createAlertResource(Stage mainStage, Alert.AlertType alertType, String resourceKey) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent, so no
        // alert is built in that case.
        return createAlert(mainStage, alertType, MXUtilsResources.getDefaultResourceBundle().getString(resourceKey));
    }

    public static Alert showInformationDialog(Stage mainStage, String msg) {
        Alert alert = createAlert(mainStage, Alert.AlertType.INFORMATION, msg);
        // The alert is returned after showAndWait, when it is already closed; callers can still
        // read its result.
        alert.showAndWait();
        return alert;
    }

    public static void showInformationDialogResource(Stage mainStage, String resourceKey) {
        createAlertResource(mainStage, Alert.AlertType.INFORMATION, resourceKey).showAndWait();
    }

    public static Alert showInformationDialog(Stage mainStage, String msg, Consumer<? super ButtonType> consumer) {
        Alert alert = createAlert(mainStage, Alert.AlertType.INFORMATION, msg);
        // The consumer runs only when showAndWait yields a button; a close without a result skips
        // it.
        alert.showAndWait().ifPresent(consumer);
        return alert;
    }

    public static void showWaringDialog(Stage mainStage, String msg) {
        createAlert(mainStage, Alert.AlertType.WARNING, msg).showAndWait();
    }

    public static void showWaringDialogResource(Stage mainStage, String resourceKey) {
        createAlertResource(mainStage, Alert.AlertType.WARNING, resourceKey).showAndWait();
    }

    public static void showErrorDialog(Stage mainStage, String msg, Consumer<? super ButtonType> consumer) {
        if (consumer != null) {
            Alert alert = createAlert(mainStage, Alert.AlertType.ERROR, msg);
            // Every close, by OK or Escape, makes one close request, which calls the consumer with OK.
            alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
                @Override
                public void handle(DialogEvent event) {
                    consumer.accept(ButtonType.OK);
                }
            });
            // The close-request handler runs inside showAndWait, so the consumer has finished
            // before this call returns.
            alert.showAndWait();
        } else {
            createAlert(mainStage, Alert.AlertType.ERROR, msg).showAndWait();
        }
    }

    public static void showErrorDialogResource(Stage mainStage, String resourceKey, Consumer<? super ButtonType> consumer) {
        if (consumer != null) {
            Alert alert = createAlertResource(mainStage, Alert.AlertType.ERROR, resourceKey);
            alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
                @Override
                public void handle(DialogEvent event) {
                    consumer.accept(ButtonType.OK);
                }
            });
            alert.showAndWait();
        } else {
            createAlertResource(mainStage, Alert.AlertType.ERROR, resourceKey).showAndWait();
        }
    }

    public static Alert showConfirmDialog(Stage mainStage, String msg, Consumer<? super ButtonType> consumer) {
        Alert alert = createAlert(mainStage, Alert.AlertType.CONFIRMATION, msg);
        // A confirmation alert offers OK and Cancel, so the consumer receives whichever was
        // pressed and must check it.
        alert.showAndWait().ifPresent(consumer);
        return alert;
    }

    public static void showConfirmDialogResource(Stage mainStage, String resourceKey, Consumer<? super ButtonType> consumer) {
        createAlertResource(mainStage, Alert.AlertType.CONFIRMATION, resourceKey).showAndWait().ifPresent(consumer);
    }

    /**
     * No Button Dialog
     *
     * @param msg
     * @return
     */
    public static Alert showNoneDialog(Stage mainStage, String msg) {
        // A NONE alert has no buttons and show() does not block, so the caller keeps the returned
        // alert in order to close it.
        Alert alert = createAlert(mainStage, Alert.AlertType.NONE, msg);
        alert.show();
        return alert;
    }

    /**
     * No Button Dialog
     *
     * @param resourceKey
     * @return
     */
    public static Alert showNoneDialogResource(Stage mainStage, String resourceKey) {
        Alert alert = createAlertResource(mainStage, Alert.AlertType.NONE, resourceKey);
        alert.show();
        return alert;
    }

    /**
     * Shared toast dialog builder
     */
    public static MXDialogBuilder toast = null;

    public static void showToastDialogNone(Stage mainStage, final String msg, final int seconds, final String labelStyle) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        // Runs on the UI thread, so the check of toast and its creation happen in one UI turn and
        // cannot interleave with another toast call.
        MXAppManager.runOnUiThread(() -> {
            // The builder is made and styled once; background and labelStyle are applied only on
            // this first call, and later messages keep the first style.
            if (toast == null) {
                toast = MXDialogBuilder.getNewdialogBuilder();
                toast.getContentPane().setBackground(new Background(new BackgroundFill(Color.gray(0.1, 0.8), new CornerRadii(10), null)));
                // The style is set only when labelStyle is non-empty. A null style throws on
                // isEmpty.
                toast.setMessage(msg);
                if (!labelStyle.isEmpty()) {
                    toast.setTextStyle(labelStyle);
                }
                toast.showNone(mainStage);
                MXDialog dialog = toast.getDialog();
                if (mainStage == null) {
                    // Places the toast 13/14 of the way down the free height, measured from the
                    // stage top: stage y=100, height 800, toast height 100 gives 100 + 700*13/14 =
                    // 750. The divisor 14.00 keeps the division in floating point.
                    dialog.setY((MXStateManager.findMainStage().getY()) + (MXStateManager.findMainStage().getHeight() - dialog.getHeight()) * 13 / 14.00);
                } else {
                    dialog.setY((mainStage.getY()) + (mainStage.getHeight() - dialog.getHeight()) * 13 / 14.00);
                }
                // The static offsets then shift it; with x=0 and y=-20 the toast rises 20 pixels
                // from 750 to 730.
                dialog.setX(dialog.getX() + x);
                dialog.setY(dialog.getY() + y);
                dialog.setAlwaysOnTop(true);
                // Starts the timer that closes the toast after the given seconds.
                waitToast(seconds);
            } else {
                // A visible toast is not updated in place: tryToast repeats the whole call one
                // second later, and it keeps retrying until the toast has closed.
                if (toast.isShowing()) {
                    tryToast(mainStage, msg, seconds, labelStyle);
                } else {
                    toast.setMessage(msg);
                    toast.showNone(mainStage);
                    MXDialog dialog = toast.getDialog();
                    if (mainStage == null) {
                        dialog.setY((MXStateManager.findMainStage().getY()) + (MXStateManager.findMainStage().getHeight() - dialog.getHeight()) * 13 / 14.00);
                    } else {
                        dialog.setY((mainStage.getY()) + (mainStage.getHeight() - dialog.getHeight()) * 13 / 14.00);
                    }
                    dialog.setX(dialog.getX() + x);
                    dialog.setY(dialog.getY() + y);
                    waitToast(seconds);
                }
            }
        });
    }

    /**
     * Unlike showToastDialogNone, this uses a lighter 0.5 alpha background and show() rather than
     * showNone. It does not return early on an empty message, does not apply the x/y offsets and
     * does not set always-on-top.
     */
    public static void showToastDialog(Stage mainStage, final String msg, final int seconds, final String labelStyle) {
        MXAppManager.runOnUiThread(() -> {
            if (toast == null) {
                toast = MXDialogBuilder.getNewdialogBuilder();
                toast.getContentPane().setBackground(new Background(new BackgroundFill(Color.gray(0.1, 0.5), new CornerRadii(10), null)));
                toast.setMessage(msg);
                if (!labelStyle.isEmpty()) {
                    toast.setTextStyle(labelStyle);
                }
                toast.show(mainStage);
                MXDialog dialog = toast.getDialog();
                if (mainStage == null) {
                    dialog.setY((MXStateManager.findMainStage().getY()) + (MXStateManager.findMainStage().getHeight() - dialog.getHeight()) * 13 / 14.00);
                } else {
                    dialog.setY((mainStage.getY()) + (mainStage.getHeight() - dialog.getHeight()) * 13 / 14.00);
                }
                waitToast(seconds);
            } else {
                if (toast.isShowing()) {
                    tryToast(mainStage, msg, seconds, labelStyle);
                } else {
                    toast.setMessage(msg);
                    toast.show(mainStage);
                    MXDialog dialog = toast.getDialog();
                    if (mainStage == null) {
                        dialog.setY((MXStateManager.findMainStage().getY()) + (MXStateManager.findMainStage().getHeight() - dialog.getHeight()) * 13 / 14.00);
                    } else {
                        dialog.setY((mainStage.getY()) + (mainStage.getHeight() - dialog.getHeight()) * 13 / 14.00);
                    }
                    waitToast(seconds);
                }
            }
        });
    }

    /**
     * The one-second wait runs on a cached worker thread so the UI thread is not blocked. The
     * retry always re-enters through showToastDialogNone, even when the first call came from
     * showToastDialog.
     */
    private static void tryToast(final Stage mainStage, final String msg, final int seconds, final String labelStyle) {
        MXThreadManager.executeCached(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Platform.runLater(
                                () -> MXDialogHelper.showToastDialogNone(mainStage, msg, seconds, labelStyle)
                        );
                    }
                });
    }

    /**
     * Sleeps on a worker thread and then closes the toast on the UI thread. TimeUnit.sleep returns
     * at once for zero or negative seconds, so such a toast closes almost immediately. An
     * interrupt is printed and the close still follows.
     */
    private static void waitToast(final int seconds) {
        MXThreadManager.executeCached(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(seconds);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The method reference binds whatever builder toast holds when this line
                        // runs on the worker thread.
                        Platform.runLater(toast::close);
                    }
                });
    }

    public static void showToastDialogResource(Stage mainStage, String resourceKey, int seconds, String labelStyle) {
        showToastDialogNone(mainStage, MXUtilsResources.getDefaultResourceBundle().getString(resourceKey), seconds, labelStyle);
    }

    public static void showToastDialog(Stage mainStage, String msg, int seconds) {
        showToastDialogNone(mainStage, msg, seconds, "-fx-text-fill: rgb(255,255,255); -fx-alignment: CENTER; -fx-padding: 20;");
    }

    public static void showToastDialogResource(Stage mainStage, String resourceKey, int seconds) {
        showToastDialogResource(mainStage, resourceKey, seconds, "-fx-text-fill: rgb(255,255,255); -fx-alignment: CENTER; -fx-padding: 20;");
    }

    /**
     * This stage-less variant goes to showToastDialog, while the stage-less resource variant below
     * ends in showToastDialogNone, so the two differ in background, offsets and empty-message
     * handling.
     */
    public static void showToastDialog(String msg, int seconds) {
        showToastDialog(MXStateManager.findMainStage(), msg, seconds, "-fx-text-fill: rgb(255,255,255); -fx-alignment: CENTER; -fx-padding: 20;");
    }

    public static void showToastDialogResource(String resourceKey, int seconds) {
        showToastDialogResource(MXStateManager.findMainStage(), resourceKey, seconds, "-fx-text-fill: rgb(255,255,255); -fx-alignment: CENTER; -fx-padding: 20;");
    }

    /**
     * headerText becomes the window title, not the header; only title, content and default value
     * are set here, and the show methods apply the consumer.
     */
    public static TextInputDialog getTextInputDialog(String headerText, String contentText, String defaultValue, Consumer<? super String> ok) {
        TextInputDialog textInput = new TextInputDialog(defaultValue);
        textInput.setTitle(headerText);
        textInput.getDialogPane().setContentText(contentText);
        return textInput;
    }

    public static TextInputDialog showTextInputDialog(String headerText, String contentText, String defaultValue, Consumer<? super String> ok) {
        TextInputDialog textInput = getTextInputDialog(headerText, contentText, defaultValue, ok);
        // The consumer gets the entered text only when the dialog is confirmed; cancelling gives
        // an empty result and skips it.
        textInput.showAndWait().ifPresent(ok);
        return textInput;
    }

    public static TextInputDialog showTextInputDialogResource(String headerResourceKey, String contentResourceKey, String defaultValue, Consumer<? super String> ok) {
        ResourceBundle resourceBundle = MXUtilsResources.getDefaultResourceBundle();
        return showTextInputDialog(resourceBundle.getString(headerResourceKey),
                resourceBundle.getString(contentResourceKey),
                defaultValue,
                ok);
    }

    public static TextInputDialog showDecimalInputlDialog(String headerText, String contentText, String defaultValue, Consumer<? super String> ok) {
        TextInputDialog textInputDialog = getTextInputDialog(headerText, contentText, defaultValue, ok);
        // Each edit whose new text fails MXUtilsMath.isNumericOrEmpty is undone by writing
        // oldValue back. That write fires this listener again, this time with the restored text.
        textInputDialog.getEditor().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (!MXUtilsMath.isNumericOrEmpty(newValue)) {
                    textInputDialog.getEditor().setText(oldValue);
                }
            }
        });
        textInputDialog.showAndWait().ifPresent(ok);
        return textInputDialog;
    }

    public static TextInputDialog showDecimalInputlDialogResource(String headerResourceKey, String contentResourceKey, String defaultValue, Consumer<? super String> ok) {
        ResourceBundle resourceBundle = MXUtilsResources.getDefaultResourceBundle();
        return showDecimalInputlDialog(resourceBundle.getString(headerResourceKey),
                resourceBundle.getString(contentResourceKey),
                defaultValue,
                ok);
    }

    public static TextInputDialog showIntegerInputlDialog(String headerText, String contentText, String defaultValue, Consumer<? super String> ok) {
        TextInputDialog textInputDialog = getTextInputDialog(headerText, contentText, defaultValue, ok);
        textInputDialog.getEditor().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Unlike the decimal filter, this test receives both the previous and the new text
                // before deciding to revert.
                if (MXUtilsMath.isNotInteger(oldValue, newValue)) {
                    textInputDialog.getEditor().setText(oldValue);
                }
            }
        });
        textInputDialog.showAndWait().ifPresent(ok);
        return textInputDialog;
    }

    public static TextInputDialog showIntegerInputlDialogResource(String headerResourceKey, String contentResourceKey, String defaultValue, Consumer<? super String> ok) {
        ResourceBundle resourceBundle = MXUtilsResources.getDefaultResourceBundle();
        return showIntegerInputlDialog(resourceBundle.getString(headerResourceKey),
                resourceBundle.getString(contentResourceKey),
                defaultValue,
                ok);
    }

    public static MXDialogBuilder getProgressBarBuilder(String title) {
        MixunMessagePane messagePane = new MixunMessagePane(title, TextAlignment.LEFT);
        messagePane.setPadding(new Insets(10));
        messagePane.setFont(Font.font(32));
        messagePane.setTextFill(Color.BLUE);
        // A progress of -1 makes the bar indeterminate. The 1024 max width lets the VBox stretch
        // the bar up to that size.
        ProgressBar bar = new ProgressBar(-1);
        bar.setMaxWidth(1024);
        VBox vBox = new VBox();
        vBox.getChildren().add(messagePane);
        vBox.getChildren().add(bar);
        vBox.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        // The builder is returned without being shown; the caller shows and closes it.
        return MXDialogBuilder.getNewdialogBuilder()
                .setContentPane(vBox);
    }

    public static void centerOnParent(MXDialog dialog, Window parent) {
        // Centres on both axes: parent x=100, width 800 and dialog width 200 give x = 100 + 600/2
        // = 400.
        dialog.setX(parent.getX() + (parent.getWidth() - dialog.getWidth()) / 2);
        dialog.setY(parent.getY() + (parent.getHeight() - dialog.getHeight()) / 2);
    }

    public static void showDialog(String fxmlPath) {
        MXDialogController.loadController(fxmlPath).show();
    }

    public static void showDialog(String fxmlPath, Stage fromStage) {
        MXDialogController.loadController(fxmlPath).show(fromStage);
    }

    /**
     * Closed stages wait here and are reused last-in first-out; a stage passed to closeWindow
     * twice is pushed twice.
     */
    public static Stack<Stage> stageStack = new Stack<>();

    /**
     * A reused stage gets a new Scene that replaces its old one, so nothing from the previous
     * window carries over except the Stage object itself.
     */
    public static Stage createWindow(String fxName) {
        Stage stage;
        if (stageStack.isEmpty()) {
            stage = new Stage();
        } else {
            stage = stageStack.pop();
        }
        MXController controller = MXPaneFactory.createPaneByFxmlName(fxName);
        Scene scene = new Scene(controller.getRoot());
        // onCompleteShow is called before the scene is attached to the stage and before anything
        // is shown.
        controller.onCompleteShow();
        // A null fill leaves the scene background unpainted, so only the root's own background
        // shows.
        scene.setFill(null);
        stage.setScene(scene);
        // The stage is centred but not shown; the caller shows it and later returns it through
        // closeWindow.
        stage.centerOnScreen();
        return stage;
    }

    public static void closeWindow(Stage stage) {
        stage.close();
        stageStack.push(stage);
    }

    public interface OnEditCompleteListener {

        void onEditComplete(ActionEvent event, TextField textField);
    }

    public interface OnButtonClickListener {

        void onClick(ActionEvent event);
    }

}
