/*
 * A Button subclass that only passes its text on to Button.
 */
package com.drasatro.javafx.view;

import javafx.scene.control.Button;

/**
 * 对话框按钮
 */
public class MixunButton extends Button {
	public MixunButton(String text) {
		super(text);
	}
}
