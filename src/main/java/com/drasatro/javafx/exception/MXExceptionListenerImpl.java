/*
 * Decorates an MXExceptionListener for a JavaFX app. Before delegating, it adds app version and
 * package data to each crash report, and it can then schedule a dialog. It also filters out known
 * JavaFX touch and scene glitches so they are treated as intercepted rather than reported.
 */
package com.drasatro.javafx.exception;

import com.drasatro.frame.excetion.MXExceptionListener;
import com.drasatro.javafx.config.MXAppConfig;

import java.util.Map;

import javafx.application.Platform;

public class MXExceptionListenerImpl implements MXExceptionListener {
	private MXExceptionListener exceptionListener;
	private MXExceptionDialog exceptionDialog;
	
	public MXExceptionListenerImpl(MXExceptionListener exceptionListener, MXExceptionDialog exceptionDialog) {
		this.exceptionListener = exceptionListener;
		this.exceptionDialog = exceptionDialog;
	}
	
	@Override
	public void doWithException(Map<String, String> information) {
		// Map.put overwrites any entries the caller already had under these three keys before the
		// wrapped listener sees the map.
		information.put("versionName", MXAppConfig.VERSION_NAME);
		information.put("versionCode", String.valueOf(MXAppConfig.VERSION_CODE));
		information.put("packageName", MXAppConfig.PACKAGE_NAME);
		exceptionListener.doWithException(information);
		if(exceptionDialog!=null){
			// The dialog is queued on the JavaFX thread, because the report may come from any
			// crashing thread; it receives this wrapper rather than the inner listener.
			Platform.runLater(() -> exceptionDialog.showDialog(MXExceptionListenerImpl.this));
		}
	}

	@Override
	public boolean interceptException(Thread t, Throwable e) {
		// The wrapped listener gets the first say, and a true from it ends the check before the
		// built-in filters run.
		if(exceptionListener.interceptException(t, e)) return true;
		StackTraceElement[] traceElements = e.getStackTrace();
		// Exact class match, so subclasses of these exceptions are not swallowed here; an empty
		// stack trace, which the JVM may omit for a repeated exception, has no frame to match.
		if((e.getClass()==NullPointerException.class || e.getClass()==NegativeArraySizeException.class) && traceElements.length>0){
			if(traceElements[0].getClassName().contains("com.sun.glass.ui.TouchInputSupport")) return true;
			if(traceElements[0].getClassName().contains("javafx.scene.Scene")) return true;
		}
		// getMessage may be null. The three texts are matched exactly, so any variation in wording
		// is not intercepted.
		if(e.getMessage()!=null){
			if(e.getMessage().equals("Platform reported wrong touch point ID")) return true;
			if(e.getMessage().equals("Wrong number of touch points reported")) return true;
			if(e.getMessage().equals("Too many touch points reported")) return true;
		}
		return false;
	}

}
