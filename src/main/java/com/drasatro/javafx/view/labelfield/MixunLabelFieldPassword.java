/*
 * Same label-over-field layout, built on a PasswordField so the typed characters are masked.
 */
package com.drasatro.javafx.view.labelfield;

import javafx.geometry.Insets;
import javafx.scene.control.PasswordField;

public class MixunLabelFieldPassword  extends MixunLabelField{

	public MixunLabelFieldPassword(Insets padding) {
		super(padding,new PasswordField());	
		
	}
	
	public MixunLabelFieldPassword() {
		this(new Insets(10));
	}
}
