/*
 * Runs onCache through MXThreadManager.executeCached, then queues onUiThread with its result on
 * the JavaFX thread. If onCache throws, onUiThread is never queued.
 */
package com.drasatro.javafx.core;

import com.drasatro.frame.thread.MXThreadManager;

import javafx.application.Platform;

public class MXAsyncTasks {
	public static <T> void start(MXAsyncTask<T> task) {
		MXThreadManager.executeCached(() -> {
			T t = task.onCache();
			Platform.runLater(() -> task.onUiThread(t));
		});
	}
}
