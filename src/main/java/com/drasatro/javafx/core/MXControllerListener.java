/*
 * Optional lifecycle hooks for a controller; every method defaults to doing nothing.
 */
package com.drasatro.javafx.core;

public interface MXControllerListener {
	default public void onCreate() {
		
	}
	
	default public void onStart() {}

	default public void onStartRepeat() {}

	default public void onRepeat() {}

	default public void onHide() {}
}
