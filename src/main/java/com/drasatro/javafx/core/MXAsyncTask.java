/*
 * Two-step job: onCache produces a value and onUiThread consumes it.
 */
package com.drasatro.javafx.core;

public interface MXAsyncTask<T> {
	T onCache();

	void onUiThread(T t);
}
