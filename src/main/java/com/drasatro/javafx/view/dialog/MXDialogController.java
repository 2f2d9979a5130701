/*
 * Base controller for FXML dialogs. show puts the controller's root into a window-modal pooled
 * MXDialog, attaches itself for lifecycle callbacks and records itself in the static showing list.
 * close returns the dialog to the pool and removes that entry.
 */
package com.drasatro.javafx.view.dialog;

import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.core.MXPaneFactory;
import com.drasatro.javafx.manager.MXStateManager;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Dialog Controller
 * defines show and close methods
 */
public class MXDialogController extends MXController{
	public static final List<MXDialogController> showing = new ArrayList<>();
	private MXDialog dialog;
	
	@FXML
	public void close(){
		if(dialog != null){
			dialog.close();
			dialog = null;
			// The removal is posted to the JavaFX application thread rather than done immediately.
			Platform.runLater(()->
			showing.remove(this)
			);
		}
	}
	
	public void show(){
		show(MXStateManager.findMainStage());
	}
	
	public void show(Stage owner){
		if(dialog == null){
			dialog = MXDialog.createDialog(owner);
			// A root already inside a scene, as on a second show, keeps that scene.
			if(getRoot().getScene() == null){
				dialog.setScene(new Scene(getRoot()));
			}else{
				dialog.setScene(getRoot().getScene());
			}
			dialog.getScene().setFill(null);
			dialog.setController(this);
			dialog.showDialog();
			showing.add(this);
		}
	}
	
	public MXDialog getDialog(){
		return dialog;
	}
	
	/**
	 * True from show until close, whether or not the window is currently visible.
	 */
	public boolean isShowing(){
		if(dialog != null){
			return true;
		}
		return false;
	}
	
	public static <T extends MXDialogController> T loadController(String name){
		return (T) MXPaneFactory.createPaneByFxmlName(name);
	}
	
	public static <T extends MXDialogController> T loadController(Parent root){
		return (T) root.getUserData();
	}

}
