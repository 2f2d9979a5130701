/*
 * Manages one stage's current Scene and the panes built for it from FXML names. Scene and root
 * switches follow one lifecycle: hide the old controller, install the new root, then call a show
 * hook. Every pane name created is recorded so that exit and clear can drop those controllers. The
 * scene must first be created by newSceneByFxmlName before any method that reads scene.getRoot().
 */
package com.drasatro.javafx.manager;

import com.drasatro.frame.utils.MXUtilsResources;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.core.MXPaneFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class MXPaneManager {

	/**
	 * Null until newSceneByFxmlName runs; most other methods dereference it without checking.
	 */
	private Scene scene;

	/**
	 * Names of every pane created, without duplicates; used for CSS setup and controller cleanup.
	 */
	private List<String> roots = new ArrayList<>();

	/**
	 * Child pane names recorded per root controller name by changePane.
	 */
	private Map<String, List<String>> childrenMap = new HashMap<>();

	protected ResourceBundle resourceBundle;

	public MXPaneManager() {
		this(null);
	}

	public MXPaneManager(ResourceBundle resourceBundle) {
		// A null bundle falls back to the default bundle, including when the no-argument
		// constructor is used.
		if (resourceBundle == null) {
			this.resourceBundle = MXUtilsResources.getDefaultResourceBundle();
		} else {
			this.resourceBundle = resourceBundle;
		}
	}

	public void addCss(String cssPath) {
		scene.getStylesheets().add(cssPath);
	}

	public void initAllCss() {
		MXPaneFactory.initAllCss(roots);
	}

	@SuppressWarnings("unchecked")
	public <T extends MXController> T createPaneByFxmlName(String name) {
		MXController controller = MXPaneFactory.createPaneByFxmlName(name);
		if (!roots.contains(name)) {
			roots.add(name);
		}
		return (T) controller;
	}

	public <T extends MXController> T initRootPaneByFxmlName(String name) {
		// The old root's controller is hidden before the new pane is built; the scene is kept and
		// only its root changes.
		MXController oldController = (MXController) scene.getRoot().getUserData();
		if (oldController != null) {
			oldController.onHide();
		}
		T controller = createPaneByFxmlName(name);
		scene.setRoot(controller.getRoot());
		// Called after setRoot, so the controller's root is already in the live scene.
		controller.onCompleteShow();
		return controller;
	}

	public void initSceneByFxmlName(String name) {
		MXController oldController = (MXController) scene.getRoot().getUserData();
		MXController controller = createPaneByFxmlName(name);
		// If the factory returns the controller already on screen, nothing changes and no
		// lifecycle hooks fire.
		if (oldController != controller) {
			if (oldController != null) {
				oldController.onHide();
				// The new controller records the previous controller's name, or null when there
				// was none.
				controller.setLastTag(oldController.getName());
			}else {
				controller.setLastTag(null);
			}
			Stage stage = (Stage) scene.getWindow();
			if (controller.getRoot().getScene() != null) {
				scene = controller.getRoot().getScene();
			} else {
				// A new Scene inherits the old scene's width and height, so the window size stays
				// stable.
				scene = new Scene(controller.getRoot(), scene.getWidth(), scene.getHeight());
			}
			// Full-screen state is read before setScene so it can be reapplied after the switch.
			boolean flag = stage.isFullScreen();
			stage.setScene(scene);
			controller.onCompleteShow();
			if (flag) {
				stage.setFullScreen(true);
				stage.setMaximized(true);
			}
		}
	}
	
	public void backSceneByFxmlName(String name) {
		MXController oldController = (MXController) scene.getRoot().getUserData();
		MXController controller = createPaneByFxmlName(name);
		if (oldController != controller) {
			if (oldController != null) {
				oldController.onHide();
			}
			Stage stage = (Stage) scene.getWindow();
			if (controller.getRoot().getScene() != null) {
				scene = controller.getRoot().getScene();
			} else {
				scene = new Scene(controller.getRoot(), scene.getWidth(), scene.getHeight());
			}
			boolean flag = stage.isFullScreen();
			stage.setScene(scene);
			// Same switch as initSceneByFxmlName, but it does not set lastTag and calls onBackShow
			// instead of onCompleteShow.
			controller.onBackShow();
			if (flag) {
				stage.setFullScreen(true);
				stage.setMaximized(true);
			}
		}
	}

	public void newSceneByFxmlName(String name) {
		if (scene != null) {
			MXController controller = (MXController) scene.getRoot().getUserData();
			if (controller != null) {
				controller.onHide();
			}
		}
		MXController controller = createPaneByFxmlName(name);
		// New scene sized by its root, unlike the scene switches, which keep the old size; a root
		// that already has a scene keeps it, since a node can have only one scene.
		if (controller.getRoot().getScene() != null) {
			scene = controller.getRoot().getScene();
		} else {
			scene = new Scene(controller.getRoot());
		}
		controller.onCompleteShow();
	}
	
	public Scene getScene() {
		return scene;
	}

	public void exit() {
		roots.stream().forEach(MXController::delController);
		roots.clear();
	}

	public void clear() {
		MXController controller = (MXController) scene.getRoot().getUserData();
		// Deletes every recorded controller but keeps the current one. For example, with roots [A,
		// B, C] and B on screen, roots becomes [B], and B is re-registered only if it had been
		// registered before.
		boolean flag = MXController.getController(controller.getName()) != null;
		roots.stream().forEach(MXController::delController);
		roots.clear();
		roots.add(controller.getName());
		if (flag) {
			MXController.putController(controller);
		}
		System.gc();
	}

	public void changePane(String name, MXInitPane initPane) {
		MXController rootController = (MXController) scene.getRoot().getUserData();
		// Names are grouped under the current root controller's name; this class only records
		// them.
		List<String> children = childrenMap.get(rootController.getName());
		if (children == null) {
			children = new ArrayList<String>();
			childrenMap.put(rootController.getName(), children);
		}
		if (!children.contains(name)) {
			children.add(name);
		}
		// When getOld returns a node, its userData must be an MXController, and that controller is
		// hidden before the new pane is built.
		Node old = initPane.getOld();
		if (old != null) {
			MXController controller = (MXController) old.getUserData();
			controller.onHide();
		}
		MXController controller = createPaneByFxmlName(name);
		// The caller decides where the new root goes, and only then is onCompleteShow called.
		initPane.onInitPane(controller.getRoot());
		controller.onCompleteShow();
	}
}
