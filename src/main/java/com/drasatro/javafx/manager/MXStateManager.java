/*
 * Holds a static, process-wide map from keys to MXSceneManager, one per Stage, with the lookups
 * using "main" for the primary stage. Stages are registered by addStage or created on demand by
 * findOrAddStage, then looked up by key. clearStage prunes those no longer showing, and
 * removeState or exit shuts them down.
 */
package com.drasatro.javafx.manager;

import com.drasatro.javafx.config.MXAppConfig;
import com.drasatro.javafx.screen.MXScreenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * 舞台管理器<br>
 * 记录stage所对应的场景都是什么，且维护当前场景
 */
public class MXStateManager {
	
	private static HashMap<String, MXSceneManager> managerMap = new HashMap<>();
	
	
	public static MXSceneManager findSceneManager(String key) {
		if(managerMap.containsKey(key)) {
			return managerMap.get(key);
		}else {
			return null;
		}
	}
	
	public static MXSceneManager findMainSceneManager() {
		return findSceneManager("main");
	}
	
	public static Stage findStage(String key) {
		if(managerMap.containsKey(key)) {
			return managerMap.get(key).getStage();
		}else {
			return null;
		}
	}
	
	public static Stage findOrAddStage(String key) {
		if(managerMap.containsKey(key)) {
			return managerMap.get(key).getStage();
		}else {
			// A Stage must be constructed on the JavaFX application thread, so this path must be
			// called from there.
			Stage stage = new Stage();
			addStage(key, stage);
			return stage;
		}
	}
	
	public static Stage findMainStage() {
		if(managerMap.containsKey("main")) {
			return managerMap.get("main").getStage();
		}else {
			return null;
		}
	}
	
	public static List<MXSceneManager> findActiveStage() {
		List<MXSceneManager> managers = new ArrayList<>();
		managerMap.values().stream().filter(manager -> manager.getStage().isShowing())
				.forEach(manager -> managers.add(manager));
		return managers;
	}
	
	/**
	 * 清除并退出所有未显示的舞台，为提高内存空间效率
	 */
	public static void clearStage() {
		// The keys are copied first so entries can be removed inside the loop without a
		// ConcurrentModificationException.
		Set<String> keySet = managerMap.keySet();
		String[] keys = new String[keySet.size()];
		keySet.toArray(keys);
		for(String key : keys) {
			MXSceneManager manager = managerMap.get(key);
			if(!manager.getStage().isShowing()) {
				managerMap.remove(key);
				manager.exit();
			}
		}
	}
	
	public static MXSceneManager addStage(String key, Stage stage) {
		MXSceneManager manager = new MXSceneManager(stage);
		// An existing manager under the same key is replaced without being exited.
		managerMap.put(key, manager);
		return manager;
	}
	
	public static MXSceneManager addMainStage(Stage stage) {
		return addStage("main", stage);
	}
	
	public static void addPrimaryResolutionListener(Stage stage) {
		MXScreenListener.addPrimaryResolutionListener((width, height) -> Platform.runLater(() -> {
			// Runs later on the JavaFX thread. The new limits come from MXAppConfig, not from the
			// listener's width and height.
			stage.setMaxWidth(MXAppConfig.getScreenWidth());
			stage.setMaxHeight(MXAppConfig.getScreenHeight());
			MXSceneManager manager = findMainSceneManager();
			// Skipped until the main stage has a scene initialised.
			if(manager != null && manager.getCurrentRootManager() != null) {
				manager.getCurrentRootManager().initAllCss();
			}
		}));
	}
	
	public static void removeState(String key) {
		// The key must be registered; otherwise sceneManager is null and the exit call throws
		// NullPointerException.
		MXSceneManager sceneManager = managerMap.get(key);
		managerMap.remove(key);
		sceneManager.exit();
	}
	
	public static void exit() {
		for(MXSceneManager manager : managerMap.values()) {
			manager.exit();
		}
		// Cleared only after every manager has exited, so later lookups return null.
		managerMap.clear();
	}
	
	
}
