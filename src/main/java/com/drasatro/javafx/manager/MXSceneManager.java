/*
 * Keeps, for one Stage, a map from names to MXPaneManager instances and tracks which one is
 * current. initScene picks or creates the manager for a name, has it load the FXML into a new
 * scene, and shows that scene on the stage. clear drops every manager except the current one, and
 * exit shuts all of them down together with the stage.
 */
package com.drasatro.javafx.manager;

import java.util.HashMap;
import java.util.Set;

import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * 场景管理器<br>
 * 记录scene所对应的主面板都是什么，且维护当前主面板
 */
public class MXSceneManager {
	
	
	//-----------------------------------------------Fields-----------------------------------------------//

	private Stage stage;
	private MXPaneManager currentPaneManager;
	private HashMap<String, MXPaneManager> managerMap = new HashMap<>();
	
	
	//-----------------------------------------------Method-----------------------------------------------//
	
	public MXSceneManager(Stage stage) {
		this.stage = stage;
	}

	public MXPaneManager findPaneManager(String name) {
		if(managerMap.containsKey(name)) {
			return managerMap.get(name);
		}else {
			return null;
		}
	}
	
	public MXPaneManager findMainPaneManager() {
		return findPaneManager("main");
	}
	
	public Scene findScene(String name) {
		if(managerMap.containsKey(name)) {
			return managerMap.get(name).getScene();
		}else {
			return null;
		}
	}
	
	/**
	 * 清除已缓存的场景，除了当前显示的场景，为提高内存空间效率
	 */
	public void clear() {
		// Finds, by identity, the key the current manager is stored under. If none matches, the
		// current manager is put back under the empty starting key.
		Set<String> keySet = managerMap.keySet();
		String[] keys = new String[keySet.size()];
		keySet.toArray(keys);
		String currentKey = "";
		for(String key : keys) {
			MXPaneManager manager = managerMap.get(key);
			if(manager == currentPaneManager) {
				currentKey = key;
				break;
			}
		}
		managerMap.clear();
		managerMap.put(currentKey, currentPaneManager);
		System.gc();
	}

	public MXPaneManager getCurrentRootManager() {
		return currentPaneManager;
	}

	public Scene getCurrentScene() {
		// Throws NullPointerException before any initScene call, since no current manager exists
		// yet.
		return currentPaneManager.getScene();
	}
	
	/**
	 * 初始化顶级布局场景，key为main，主要用于重写主场景，触发窗口界面重新定位等
	 * @param fxmlName
	 */
	public MXPaneManager initMainScene(String fxmlName) {
		return initScene("main", fxmlName);
	}
	
	/**
	 * 初始化顶级布局场景，key为fxml文件名
	 * @param fxmlName
	 */
	public MXPaneManager initScene(String fxmlName) {
		return initScene(fxmlName, fxmlName);
	}
	
	/**
	 * 初始化顶级布局场景，key为指定名
	 * @param name
	 * @param fxmlName
	 */
	public MXPaneManager initScene(String name, String fxmlName) {
		
		// An existing manager for the name is reused, but its scene is rebuilt from the FXML each
		// time.
		if(!managerMap.containsKey(name)) {
			currentPaneManager = new MXPaneManager();
			managerMap.put(name, currentPaneManager);
		}else {
			currentPaneManager = managerMap.get(name);
		}
		currentPaneManager.newSceneByFxmlName(fxmlName);
		// A null fill leaves the scene without a background paint.
		currentPaneManager.getScene().setFill(null);
		stage.setScene(currentPaneManager.getScene());
		stage.centerOnScreen();
		return currentPaneManager;
	}

	public Stage getStage() {
		return stage;
	}
	
	public void exit() {
		for(MXPaneManager manager : managerMap.values()) {
			manager.exit();
		}
		stage.close();
		System.gc();
	}
	
}
