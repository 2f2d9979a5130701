/*
 * Assembles a dialog layout and shows it in a pooled MXDialog. Setters fill in optional left and
 * right images, a message or custom content node, and buttons. On show, preshow lays these into
 * contentPane as a body row, followed by a separator and button row only when buttons exist, and
 * the pane becomes the scene root. close clears contentPane and returns the dialog to its pool,
 * after which the same builder can be shown again.
 */
package com.drasatro.javafx.view.dialog;

import com.drasatro.javafx.manager.MXResourcesManager;
import com.drasatro.javafx.view.MixunButton;
import com.drasatro.javafx.view.MixunMessagePane;

import java.io.InputStream;
import java.net.URL;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

/**
 * 对话框生成器
 */
public class MXDialogBuilder {
	private VBox contentPane;
	private HBox bodyBox;
	private HBox bottomBox;
	private Image imageLeft = null;
	private Image imageRight = null;
	private Node content = null;
	private MXDialog dialog;
	
	public MXDialogBuilder(){
		contentPane = new VBox();
		// getCssURL must find the dialog stylesheet; a null URL here throws NullPointerException
		// before any layout exists.
		URL url = MXResourcesManager.getCssURL("dialog");
		//添加公用dialog样式
		contentPane.getStylesheets().add(url.toExternalForm());
		//添加底画布
		bodyBox = new HBox();
		bottomBox = new HBox();
		bodyBox.setId("bodyBox");
		bottomBox.setId("bottomBox");
	}
	//对话框生成器 
	public static MXDialogBuilder getNewdialogBuilder(){
		return new MXDialogBuilder();
	}
	
	public MXDialogBuilder transparentMode(){
		contentPane.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
		bodyBox.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
		bottomBox.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
		return this;
	}
	
	//添加css样式到contentPane
	public MXDialogBuilder initCss(String path){
		contentPane.getStylesheets().add(path);
		return this;
	}
	//为对话框添加图像左图片
	public MXDialogBuilder setImageViewLeft(InputStream imageStream){
		imageLeft = new Image(imageStream);
		return this;
	}
	//为对话框添加图像右图片
	public MXDialogBuilder setImageViewRight(InputStream imageStream){
		imageRight = new Image(imageStream);
		return this;
	}
	//初始化对话框信息显示
	public MXDialogBuilder setMessage(String message, double wrappingWidth){
		content = new MixunMessagePane(message,TextAlignment.LEFT,wrappingWidth);
		return this;
	}
	

	public MXDialogBuilder setMessage(String message, double wrappingWidth, TextAlignment textAlignment){
		content = new MixunMessagePane(message,textAlignment,wrappingWidth);
		return this;
	}
	//替换信息显示内容
	public MXDialogBuilder setMessageText(String text){
		// Does nothing until a message pane exists, unlike setMessage(String), which creates one
		// with left alignment.
		if(content != null){
			((MixunMessagePane)content).setText(text);
		}
		return this;
	}
	
	public MXDialogBuilder setMessage(String message){
		if(content == null){
			content = new MixunMessagePane(message,TextAlignment.LEFT);
		}else{
			((MixunMessagePane)content).setText(message);
		}
		return this;
	}
	//设置内边距
	public MXDialogBuilder setPadding(Insets padding){
		// This and the other message styling setters assume content is a MixunMessagePane: with no
		// content they throw NullPointerException, and after setContentPane with another node they
		// throw ClassCastException.
		MixunMessagePane text = (MixunMessagePane)content;
		text.setPadding(padding);
		return this;
	}
	//设置文本填充
	public MXDialogBuilder setTextFill(Paint fill){
		MixunMessagePane text = (MixunMessagePane)content;
		text.setTextFill(fill);
		return this;
	}
	//设置style
	public MXDialogBuilder setTextStyle(String style){
		MixunMessagePane text = (MixunMessagePane)content;
		text.setStyle(style);
		return this;
	}
	//设置最小宽度
	public MXDialogBuilder setMessageMinWidth(double minWidth){
		((MixunMessagePane) content).setMinWidth(minWidth);
		return this;
	}
	
	public MXDialogBuilder setMessageMinHeight(double minHeight){
		((MixunMessagePane) content).setMinHeight(minHeight);
		return this;
	}
	//替换信息显示内容
	public MXDialogBuilder setContentPane(Node content){
		this.content = content;
		return this;
	}
	//获取信息显示内容
	public Node getContent(){
		return content;
	}
	//获取对话框内容面板
	public VBox getContentPane() {
		return contentPane;
	}
	//添加对话框按钮
	public MXDialogBuilder addButton(Button button){
		bottomBox.getChildren().add(button);
		return this;
	}
	//初始化对话框按钮
	public MXDialogBuilder addButton(String name,EventHandler<ActionEvent> event){
		MixunButton button = new MixunButton(name);
		button.setOnAction(event);
		addButton(button);
		button.requestFocus(); //按钮获得焦点
		return this;
	}
	//添加css样式表
	public void addStylesheet(String path){
		contentPane.getStylesheets().add(path);
	}
	//清空css样式表
	public void clearStylesheet(){
		contentPane.getStylesheets().clear();
	}
	
	/**
	 * 对话框独占窗口
	 * @param owner
	 */
	public void show(Stage owner){
		// Does nothing while a dialog from an earlier show is still held; only close resets it.
		if(dialog==null){
			preshow();
			dialog = MXDialog.createDialog(owner);
			// After a previous show, contentPane is still the root of that scene, and a node can
			// be the root of only one scene, so the existing scene is reused.
			if(contentPane.getScene() != null){
				dialog.setScene(contentPane.getScene());
			}else{
				dialog.setScene(new Scene(contentPane));
				dialog.getScene().setFill(null);
			}
			dialog.showDialog();
			// Runs after showDialog has centred the dialog on its owner, so this window-modal
			// dialog ends up centred on the screen instead.
			dialog.centerOnScreen();
		}
	}
	/**
	 * 对话框非独占窗口 适用于window的子窗口
	 * @param owner
	 */
	public void showNone(Stage owner){
		// Unlike show, this leaves the dialog centred on its owner or the main stage, and a null
		// owner takes the ownerless pool.
		if(dialog==null){
			preshow();
			if(owner == null){
				dialog = MXDialog.createDialogNone();
			}else{
				dialog = MXDialog.createDialogNone(owner);
			}
			if(contentPane.getScene() != null){
				dialog.setScene(contentPane.getScene());
			}else{
				dialog.setScene(new Scene(contentPane));
				dialog.getScene().setFill(null);
			}
			dialog.showDialog();
		}
	}
	
	public MXDialog getDialog(){
		return dialog;
	}
	
	//向窗口添加对话面板
	private void preshow() {
		// The body row is built once and kept across shows, so images and content set after the
		// first show are not laid out.
		if(bodyBox.getChildren().isEmpty()){
			if(imageLeft!=null){
				bodyBox.getChildren().add(new ImageView(imageLeft));
			}
			bodyBox.getChildren().add(content);
			if(imageRight!=null){
				bodyBox.getChildren().add(new ImageView(imageRight));
			}
		}
		// close empties contentPane, so adding the rows again here on each show does not duplicate
		// them.
		contentPane.getChildren().add(bodyBox);
		if(bottomBox.getChildren().size()>0){
			Separator separator = new Separator();
			contentPane.getChildren().add(separator);
			contentPane.getChildren().add(bottomBox);
		}
		
	}
	
	public boolean isShowing(){
		if(dialog!=null&&dialog.isShowing()){
			return true;
		}
		return false;
	}
	//对话框关闭
	public void close(){
		// Only a dialog that is still showing is closed and released; the cleared contentPane lets
		// the next preshow rebuild the layout.
		if(dialog!=null&&dialog.isShowing()){
			contentPane.getChildren().clear();
			dialog.close();
			dialog = null;
		}
	}
	
}
