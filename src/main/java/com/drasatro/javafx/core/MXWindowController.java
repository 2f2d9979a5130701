/*
 * Controller that is never registered by name and is destroyed whenever hidden.
 */
package com.drasatro.javafx.core;

public class MXWindowController extends MXController {
	@Override
	protected boolean saveCached() {
		return false;
	}
}
