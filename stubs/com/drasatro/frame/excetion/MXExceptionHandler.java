// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.excetion;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 未捕获异常处理器，单例
 */
public class MXExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final MXExceptionHandler instance = new MXExceptionHandler();
	private MXExceptionListener exceptionListener;

	private MXExceptionHandler() {
	}

	public static MXExceptionHandler getInstance() {
		return instance;
	}

	public void setExceptionListener(MXExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (exceptionListener == null) {
			e.printStackTrace();
			return;
		}
		if (exceptionListener.interceptException(t, e)) {
			return;
		}
		StringWriter stackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(stackTrace));
		Map<String, String> information = new HashMap<>();
		information.put("threadName", t.getName());
		information.put("exception", e.getClass().getName());
		information.put("message", String.valueOf(e.getMessage()));
		information.put("stackTrace", stackTrace.toString());
		information.put("time", String.valueOf(System.currentTimeMillis()));
		exceptionListener.doWithException(information);
	}
}
