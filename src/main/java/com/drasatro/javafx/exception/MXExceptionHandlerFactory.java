/*
 * Installs the shared MXExceptionHandler as the JVM-wide default uncaught-exception handler. Its
 * listener is the caller's listener wrapped in MXExceptionListenerImpl, together with an optional
 * dialog. The same instance is returned so the caller can keep a reference.
 */
package com.drasatro.javafx.exception;

import com.drasatro.frame.excetion.MXExceptionHandler;
import com.drasatro.frame.excetion.MXExceptionListener;

public class MXExceptionHandlerFactory {
	public static MXExceptionHandler createCrashHandler(MXExceptionListener exceptionListener, MXExceptionDialog exceptionDialog){
		MXExceptionHandler crashHandler = MXExceptionHandler.getInstance();
		crashHandler.setExceptionListener(new MXExceptionListenerImpl(exceptionListener, exceptionDialog));
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		return crashHandler;
	}
}
