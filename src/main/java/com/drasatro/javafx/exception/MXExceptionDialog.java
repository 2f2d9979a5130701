/*
 * Callback that shows a crash dialog for the listener reporting it.
 */
package com.drasatro.javafx.exception;

public interface MXExceptionDialog {
	public void showDialog(MXExceptionListenerImpl exceptionListener);
}
