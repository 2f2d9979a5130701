/*
 * Checks the crash handler that createCrashHandler sets up for uncaught exceptions. Each report
 * map carries the version name, code and package from MXAppConfig, plus text containing the
 * exception message. Exceptions that the listener intercepts are not reported. Each exception is
 * thrown on its own thread, which is joined before the next throw, so reports arrive in order.
 */
package com.drasatro.javafx.exception;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.frame.excetion.MXExceptionHandler;
import com.drasatro.frame.excetion.MXExceptionListener;
import com.drasatro.javafx.config.MXAppConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MXExceptionHandlerFactoryTest {
	/**
	 * Saved when the test is created and restored after each test, along with clearing the
	 * listener, so the crash handler does not outlive the test.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@AfterEach
	void restore() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		MXExceptionHandler.getInstance().setExceptionListener(null);
	}

	private static void throwOnNewThread(RuntimeException e) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw e;
		}, "crashing");
		thread.start();
		// Joining makes sure the handler has finished before the next throw or assertion.
		thread.join();
	}

	@Test
	void crashReportCarriesAppVersionAndSkipsInterceptedOnes() throws InterruptedException {
		MXAppConfig.VERSION_NAME = "1.2";
		MXAppConfig.VERSION_CODE = 12;
		MXAppConfig.PACKAGE_NAME = "com.example.shop";
		List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
		MXExceptionHandlerFactory.createCrashHandler(new MXExceptionListener() {
			@Override
			public void doWithException(Map<String, String> information) {
				reports.add(information);
			}

			@Override
			public boolean interceptException(Thread thread, Throwable throwable) {
				return "mine".equals(throwable.getMessage());
			}
		}, null);

		throwOnNewThread(new IllegalStateException("boom"));
		throwOnNewThread(new IllegalStateException("mine"));
		// The test expects this message to go unreported too, although the listener does not
		// intercept it: three throws give one report.
		throwOnNewThread(new IllegalStateException("Too many touch points reported"));

		assertEquals(1, reports.size());
		Map<String, String> report = reports.get(0);
		assertEquals("1.2", report.get("versionName"));
		assertEquals("12", report.get("versionCode"));
		assertEquals("com.example.shop", report.get("packageName"));
		assertTrue(report.values().stream().anyMatch(v -> v.contains("boom")));

		// a repeated exception may come with no stack trace at all; it is still reported
		NullPointerException traceless = new NullPointerException("no trace");
		traceless.setStackTrace(new StackTraceElement[0]);
		throwOnNewThread(traceless);
		assertEquals(2, reports.size());
	}
}
