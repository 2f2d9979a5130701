/*
 * A transparent, non-resizable Stage that is pooled for reuse: close hides it, drops its
 * controller and scene, and pushes it onto a stack chosen by owner and modality, and the static
 * create methods pop from the matching stack before building a new dialog. showDialog drives an
 * attached controller, calling onComplete on the first show and onShow afterwards, while hide
 * calls onHide.
 */
package com.drasatro.javafx.view.dialog;

import com.drasatro.javafx.manager.MXStateManager;

import java.io.InputStream;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * 对话框，关闭后缓存以便复用
 */
public class MXDialog extends Stage {
	private MXDialogController controller = null;
	private MXDialog(Stage owner) {
		initStyle(StageStyle.TRANSPARENT);
		if (owner != null) {
			initOwner(owner);
		}
		setResizable(false);// 设置对话框不能缩放
	}

	public MXDialog(Stage owner, InputStream iconStream) {
		this(owner);
		setIcon(iconStream);
	}

	public void setIcon(InputStream iconStream) {
		if (iconStream != null) {
			getIcons().clear();
			getIcons().add(new Image(iconStream));
		}
	}

	public MXDialog(Stage owner, InputStream iconStream, String title, Scene scene) {
		this(owner, iconStream);
		setTitle(title);
		setScene(scene);
	}

	public void transparentMode() {
		getScene().setFill(Color.TRANSPARENT);
	}

	/**
	 * show Dialog and center it on its owner (or the main stage)
	 */
	void showDialog() {
		if(controller!=null){
			if(controller.isFirst()){
				controller.onComplete();
				controller.setFirst(false);
			}else{
				controller.onShow();
			}
		}
		show();
		// Without an owner the dialog is centred on the main stage found by MXStateManager
		// instead.
		Stage parent = (Stage) getOwner() ;
		if (parent == null) {
			parent = MXStateManager.findMainStage();
		}
		MXDialogHelper.centerOnParent(this, parent);
	}

	/**
	 * Waiting...<br>
	 * Display at center of screen
	 */
	public void showDialogWait() {
		centerOnScreen();
		showAndWait();
	}
	
	public <T extends MXDialogController> T getController(){
		// Unchecked cast: the caller chooses the type, so asking for the wrong subclass fails with
		// ClassCastException where the result is assigned.
		return (T) controller;
	}
	public void setController(MXDialogController controller){
		this.controller = controller;
	}
	
	/**
	 * 隐藏并缓存到缓存栈中，注意，controller将被清空。<br>
	 * 自动缓存至回收池中
	 */
	@Deprecated
	@Override
	public void close() {
		// super.close goes through hide, so the controller still receives onHide before it is
		// cleared below.
		super.close();
		setController(null);
		setScene(null);
		Stack<MXDialog> stack;
		if(getOwner() == null){
			stack = stageNone;
		}else{
			// Window-modal dialogs come from createDialog and the others from createDialogNone, so
			// returning each to the map its factory reads keeps reused dialogs at the modality
			// they were created with.
			if(getModality() == Modality.WINDOW_MODAL){
				stack = stageWindowMap.get(getOwner());
			}else{
				stack = stageNoneMap.get(getOwner());
			}
			if(stack == null){
				stack = new Stack<MXDialog>();
				if(getModality() == Modality.WINDOW_MODAL){
					stageWindowMap.put(getOwner(), stack);
				}else{
					stageNoneMap.put(getOwner(), stack);
				}
			}
		}
		stack.push(this);
	}
	
	@Override
	public void hide() {
		if(controller != null){
			controller.onHide();
		}
		super.hide();
	}
	
	private static ConcurrentHashMap<Window, Stack<MXDialog>> stageWindowMap = new ConcurrentHashMap<Window, Stack<MXDialog>>();
	private static ConcurrentHashMap<Window, Stack<MXDialog>> stageNoneMap = new ConcurrentHashMap<Window, Stack<MXDialog>>();
	private static Stack<MXDialog> stageNone = new Stack<MXDialog>();
	
	public synchronized static MXDialog createDialog(Stage owner){
		MXDialog result;
		Stack<MXDialog> stack = stageWindowMap.get(owner);
		// Pooled dialogs already have their modality; initModality is only called on a fresh one,
		// before it is ever shown.
		if(stack != null && !stack.isEmpty()){
			result = stack.pop();
		}else{
			result = new MXDialog(owner);
			result.initModality(Modality.WINDOW_MODAL);
		}
		return result;
	}
	
	public synchronized static MXDialog createDialogNone(Stage owner){
		MXDialog result;
		Stack<MXDialog> stack = stageNoneMap.get(owner);
		if(stack != null && !stack.isEmpty()){
			result = stack.pop();
		}else{
			result = new MXDialog(owner);
		}
		return result;
	}
	
	public synchronized static MXDialog createDialogNone(){
		MXDialog result;
		if(!stageNone.isEmpty()){
			result = stageNone.pop();
		}else{
			result = new MXDialog(null);
		}
		return result;
	}
	
	/**
	 * Only the per-owner pools are emptied; dialogs pooled without an owner in stageNone are kept.
	 */
	public synchronized static void clear(){
		stageWindowMap.clear();
		stageNoneMap.clear();
	}
}
