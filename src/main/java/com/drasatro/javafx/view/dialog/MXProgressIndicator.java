/*
 * Shows a single indeterminate spinner dialog over the main stage and closes it again, from any
 * thread. The static builder holds the open spinner. While it is non-null, showProgress does
 * nothing, and closeProgress closes it and resets it to null so the next show builds a fresh one.
 * A call made off the UI thread is posted with Platform.runLater, and showPosted lets a close that
 * arrives in between cancel a pending show.
 */
package com.drasatro.javafx.view.dialog;

import com.drasatro.javafx.manager.MXStateManager;

import javafx.application.Platform;
import javafx.scene.control.ProgressIndicator;

/**
 * 建议具有一定进度时,使用{@link javafx.scene.control.ProgressBar } 进度未知时,使用{@link javafx.scene.control.ProgressIndicator}
 */
public class MXProgressIndicator {

    /**
     * Assigned and cleared only in code that runs on the UI thread: the direct UI branches and the
     * posted runnables.
     */
    public static MXDialogBuilder builder;

    /**
     * Set while a show posted from another thread waits to run; a close clears it, so that show is
     * dropped.
     */
    private static volatile boolean showPosted;

    public static final void showProgress() {
        // Calls are not counted: a second showProgress while a spinner exists does nothing, and a
        // single closeProgress removes it.
        if (builder != null) {
            return;
        }
        // The UI thread is recognised by its name; on it the spinner is built and shown at once.
        if (Thread.currentThread().getName().startsWith("JavaFX")) {
            if (builder == null) {
                builder = MXDialogBuilder.getNewdialogBuilder()
                        .transparentMode()
                        .setContentPane(new ProgressIndicator(-1));
            }
            if (!builder.isShowing()) {
                builder.show(MXStateManager.findMainStage());
            }
        } else {
            // Two off-thread calls before either runnable runs post two runnables: the first
            // clears showPosted and shows, and the second then sees false and returns.
            showPosted = true;
            Platform.runLater(
                    () -> {
                        if (!showPosted) {
                            return;
                        }
                        showPosted = false;
                        if (builder == null) {
                            builder = MXDialogBuilder.getNewdialogBuilder()
                                    .transparentMode()
                                    .setContentPane(new ProgressIndicator(-1));
                        }
                        if (!builder.isShowing()) {
                            builder.show(MXStateManager.findMainStage());
                        }
                    }
            );
        }
    }

    /**
     * Clears the builder only if it is showing. A close that arrives before a posted show has run
     * cancels that show.
     */
    public static final void closeProgress() {
        showPosted = false;
        if (Thread.currentThread().getName().startsWith("JavaFX")) {
            if (builder != null && builder.isShowing()) {
                builder.close();
                builder = null;
            }
        } else {
            Platform.runLater(
                    () -> {
                        if (builder != null && builder.isShowing()) {
                            builder.close();
                            builder = null;
                        }
                    }
            );
        }
    }
}
