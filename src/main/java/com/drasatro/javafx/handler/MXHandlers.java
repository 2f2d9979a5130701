/*
 * Keeps one static registry of message tasks, each keyed by an int code and bound to a controller
 * method, plus one lock that guards every read and write. Senders scan under the lock, run the
 * first matching task on the JavaFX thread, and stop. The variants differ in the controller status
 * they accept and in timing: immediate, delayed, or polling until a receiver exists. addTask and
 * delTask maintain the registry.
 */
package com.drasatro.javafx.handler;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.javafx.core.MXController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;

public interface MXHandlers {
	
	/**
	 * Shared by every caller across threads; the plain ArrayList is read and changed only while
	 * holding lock.
	 */
	public static final List<MXHanlderTask> handlerTasks = new ArrayList<MXHanlderTask>();
	
	public static final ReentrantLock lock = new ReentrantLock();

	public static void sendMessageHard(int what, Object... objs) {
		lock.lock();
		for (MXHanlderTask task : handlerTasks) {
			if (task.what == what) {
				// A thread name starting with "JavaFX" is taken to mean the UI thread, so the task
				// runs inline; otherwise it is queued with runLater.
				if (Thread.currentThread().getName().startsWith("JavaFX")) {
					task.execute(objs);
				} else {
					Platform.runLater(() -> task.execute(objs));
				}
				// Only the first task with this code receives the message, even when several are
				// registered under the same code.
				break;
			}
		}
		lock.unlock();
	}

	/**
	 * Only delivers when the target's status is STATUS_ONSTART or STATUS_ONSHOW; otherwise the
	 * message is dropped silently.
	 */
	public static void sendMessage(int what, Object... objs) {
		lock.lock();
		for (MXHanlderTask task : handlerTasks) {
			if (task.what == what && (task.target.getStatus() == MXController.STATUS_ONSTART
					|| task.target.getStatus() == MXController.STATUS_ONSHOW)) {
				if (Thread.currentThread().getName().startsWith("JavaFX")) {
					task.execute(objs);
				} else {
					Platform.runLater(() -> task.execute(objs));
				}
				break;
			}
		}
		lock.unlock();
	}

	/**
	 * Runs on a pooled thread; an interrupt only cuts the wait short and still delivers, and only
	 * STATUS_ONSTART targets qualify.
	 */
	public static void sendDelayMessage(int what, long delay, Object... objs) {
		MXThreadManager.executeCached(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				lock.lock();
				for (MXHanlderTask task : handlerTasks) {
					// Only STATUS_ONSTART qualifies here, unlike sendMessage, which also accepts
					// STATUS_ONSHOW. Execution is always queued, since this code runs on a pooled
					// thread.
					if (task.what == what && task.target.getStatus() == MXController.STATUS_ONSTART) {
						Platform.runLater(() -> task.execute(objs));
						break;
					}
				}
				lock.unlock();
			}
		});
	}

	/**
	 * Polls once a second until a matching task in STATUS_ONSTART or STATUS_ONSHOW appears; with
	 * none it retries forever.
	 */
	public static void sendBlockingMessage(int what, Object... objs) {
		// Each call holds a pooled thread until delivery succeeds. The lock is released during
		// each one-second sleep, so addTask can register the receiver in the meantime.
		MXThreadManager.executeCached(() -> {
			while (true) {
				lock.lock();
				boolean result = false;
				for (MXHanlderTask task : handlerTasks) {
					if (task.what == what && (task.target.getStatus() == MXController.STATUS_ONSTART
							|| task.target.getStatus() == MXController.STATUS_ONSHOW)) {
						if (Thread.currentThread().getName().startsWith("JavaFX")) {
							task.execute(objs);
						} else {
							Platform.runLater(() -> task.execute(objs));
						}
						result = true;
						break;
					}
				}
				lock.unlock();
				if(result){
					break;
				}else{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	
			}
		});
	}

	public static void addTask(int what, MXController target, Method method) {
		lock.lock();
		// Duplicates are not checked, so registering the same code twice leaves two tasks, and
		// only the earlier one receives messages.
		MXHanlderTask task = new MXHanlderTask(what, method, target);
		handlerTasks.add(task);
		lock.unlock();
	}

	public static void delTask(int what) {
		lock.lock();
		// Removes only the first task with this code, matching how senders pick the first match.
		for (int i = 0; i < handlerTasks.size(); i++) {
			if (handlerTasks.get(i).what == what) {
				handlerTasks.remove(i);
				break;
			}
		}
		lock.unlock();
	}

}
