/*
 * Loads FXML files into panes, wires each loaded controller to its root and name, and attaches
 * stylesheets chosen by screen size and the configured style folder. createPaneByFxmlName returns
 * a controller already in MXController's registry and loads only when none is found, so
 * preloadController fills that registry in advance. initCss adds sheets found on disk without
 * duplicates. initAllCss swaps the size-specific sheets of registered controllers for those of the
 * current screen size.
 */
package com.drasatro.javafx.core;

import com.drasatro.frame.reflection.MXClassParser;
import com.drasatro.frame.utils.MXUtilsResources;
import com.drasatro.javafx.config.MXAppConfig;
import com.drasatro.javafx.manager.MXResourcesManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

public class MXPaneFactory {
	public static void preloadController(String... fxmlNames) {
		for (String fxmlName : fxmlNames) {
			createPaneByFxmlName(fxmlName);
		}
	}

	public static MXController createPaneByFxmlName(String name, ResourceBundle resourceBundle) {
		MXController controller = MXController.getController(name);
		// Controllers whose saveCached is false are never registered, so each call for them loads
		// a fresh pane.
		if (controller == null) {
			controller = createcPaneByFxmlNameNew(name, resourceBundle);
		}
		return controller;
	}

	public static MXController createcPaneByFxmlNameNew(String name, ResourceBundle resourceBundle) {
		MXController controller = null;
		URL url = MXResourcesManager.getFxmlURL(name);
		try {
			// A missing URL is thrown here and rewrapped below, so every failure inside the try
			// reaches the caller as a RuntimeException.
			if (url == null) {
				throw new Exception("url 不能为空：name不合法(name=" + name + ")");
			}
			FXMLLoader fxmlLoader = new FXMLLoader(url, resourceBundle);
			// The FXML root must be a Pane or the cast fails. The controller's initialize has
			// already run when load returns.
			Pane root = fxmlLoader.load();
			controller = fxmlLoader.getController();
			root.setUserData(controller);// save to userData
			if (controller != null) {
				// setRoot precedes setName, so a controller enters the registry only once it has
				// its root.
				controller.setRoot(root);
				controller.setName(name);
			}
			initCss(name, root);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return controller;
	}

	public static MXController createPaneByFxmlName(String name) {
		return createPaneByFxmlName(name, MXUtilsResources.getDefaultResourceBundle());
	}

	/**
	 * 通过CellPane配置文件加载面板
	 */
	public static Parent createCellPane(String fxmlName) {
		// Uses the data FXML location. The controller is stored in userData but never registered,
		// and on IOException the error is printed and null is returned.
		FXMLLoader fxmlLoader = new FXMLLoader(MXResourcesManager.getDataFxmlURL(fxmlName),
				MXUtilsResources.getDefaultResourceBundle());
		Parent parent = null;
		try {
			parent = fxmlLoader.load();
			parent.setUserData(fxmlLoader.getController());
			initCss(fxmlName, parent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parent;
	}

	public static <T> T createCustomPane(String fxmlName, Object root, Class<T> controller) {
		// The controller is created before loading and given to the loader together with root. A
		// load failure becomes a RuntimeException.
		T controllerInstance = (T) MXClassParser.createInstance(controller);
		FXMLLoader fxmlLoader = new FXMLLoader(MXResourcesManager.getDataFxmlURL(fxmlName),
				MXUtilsResources.getDefaultResourceBundle());
		fxmlLoader.setRoot(root);
		fxmlLoader.setController(controllerInstance);
		try {
			Parent parent = fxmlLoader.load();
			parent.setUserData(controllerInstance);
			initCss(fxmlName, parent);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return controllerInstance;
	}

	/**
	 * 使fxml多目录加载CSS
	 */
	public static void initCss(String fxmlName, Parent root) {
		// Builds the folder name from screen width and height truncated to int: 1366.0 by 768.0
		// gives s1366x768.
		initFolderCss(fxmlName,
				String.format("s%dx%d", Double.valueOf(MXAppConfig.getScreenWidth()).intValue(),
						Double.valueOf(MXAppConfig.getScreenHeight()).intValue()),
				root);
		initFolderCss(fxmlName, MXAppConfig.STYTLE, root);
		// Only the first sheet containing application triggers this. Returning right after the
		// adds keeps the loop from advancing over a list it has just changed.
		for (String css : root.getStylesheets()) {
			if (css.contains("application")) {
				initFolderCss("application",
						String.format("s%dx%d", Double.valueOf(MXAppConfig.getScreenWidth()).intValue(),
								Double.valueOf(MXAppConfig.getScreenHeight()).intValue()),
						root);
				initFolderCss("application", MXAppConfig.STYTLE, root);
				return;
			}
		}

	}

	private static void initFolderCss(String fxmlName, String folder, Parent root) {
		// An empty folder adds nothing. The URL's file path is checked on the local file system,
		// and a sheet already present is not added again, so repeated calls leave one copy.
		if (!folder.isEmpty()) {
			URL folderUrl = MXResourcesManager.getDataCssURL(folder + "/" + fxmlName);
			if (new File(folderUrl.getFile()).exists()) {
				if (!root.getStylesheets().contains(folderUrl.toExternalForm())) {
					root.getStylesheets().add(folderUrl.toExternalForm());
				}
			}
		}
	}

	/**
	 * 使多个目录Css加载css,目前只进行刷新多目录
	 */
	public static void initAllCss(List<String> names) {
		// Every name must belong to a registered controller, and that controller's name is used to
		// find its css file.
		String[] controllerNames = new String[names.size()];
		names.toArray(controllerNames);
		for (int i = 0; i < controllerNames.length; i++) {
			String folder = String.format("s%dx%d", Double.valueOf(MXAppConfig.getScreenWidth()).intValue(),
					Double.valueOf(MXAppConfig.getScreenHeight()).intValue());
			MXController controller = MXController.getController(controllerNames[i]);
			URL folderUrl = MXResourcesManager.getDataCssURL(folder + "/" + controller.getName());
			ArrayList<String> sizeSheets = new ArrayList<>();
			for (String css : controller.getRoot().getStylesheets()) {
				// Matches a sheet path with a size folder inside, such as .../s1280x720/main.css.
				// Matches are collected first and removed in a second loop, not during the first.
				if (css.matches(".+s\\d+x\\d+.+")) {
					sizeSheets.add(css);
				}
			}
			for (String css : sizeSheets) {
				controller.getRoot().getStylesheets().remove(css);
			}
			try {
				if (new File(folderUrl.toURI()).exists()) {
					controller.getRoot().getStylesheets().add(folderUrl.toExternalForm());
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// An application sheet for the old size is replaced by the one for the current size.
			if (sizeSheets.stream().anyMatch(css -> css.contains("application"))) {
				initFolderCss("application", folder, controller.getRoot());
			}
		}

	}

}
