/*
 * A wrapping label for dialog messages, styled through the id message, that cuts off overflowing
 * text with an ellipsis; the second constructor also fixes its preferred width.
 */
package com.drasatro.javafx.view;

import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.text.TextAlignment;

/**
 * 信息显示面板
 */
public class MixunMessagePane extends Label {
	public MixunMessagePane(String message, TextAlignment textAlignment) {
		super(message);
		setId("message");
		setTextAlignment(textAlignment);
		setWrapText(true);
		setTextOverrun(OverrunStyle.ELLIPSIS);
	}

	public MixunMessagePane(String message, TextAlignment textAlignment, double wrappingWidth) {
		this(message,textAlignment);
		setPrefWidth(wrappingWidth);
	}


}
