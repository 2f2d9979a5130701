// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理，守护线程不会阻止应用退出
 */
public class MXThreadManager {
	private static final ThreadFactory daemonFactory = runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	};
	private static final ExecutorService cachedPool = Executors.newCachedThreadPool(daemonFactory);
	private static final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2, daemonFactory);

	public static void executeCached(Runnable task) {
		cachedPool.execute(task);
	}

	public static void scheduleWithFixedDelay(long delayMillis, Runnable task) {
		scheduledPool.scheduleWithFixedDelay(task, delayMillis, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * @param taskId 任务标识，同一标识多次调用会叠加任务
	 */
	public static void scheduleWithFixedDelay(long delayMillis, Runnable task, String taskId) {
		scheduleWithFixedDelay(delayMillis, task);
	}

	public static void release() {
		cachedPool.shutdownNow();
		scheduledPool.shutdownNow();
	}
}
