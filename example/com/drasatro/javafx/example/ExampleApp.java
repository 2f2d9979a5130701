/*
 * Starts the example app: sets the version and package values in MXAppConfig, registers the
 * primary stage as the main stage, builds its main scene from the fxml named example, then titles
 * and shows it.
 */
package com.drasatro.javafx.example;

import com.drasatro.javafx.config.MXAppConfig;
import com.drasatro.javafx.manager.MXAppManager;
import com.drasatro.javafx.manager.MXStateManager;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * 示例应用：把主舞台交给框架，由data/fxml/example.fxml建立主场景
 */
public class ExampleApp extends Application {

	@Override
	public void start(Stage stage) {
		MXAppConfig.VERSION_NAME = "1.0";
		MXAppConfig.VERSION_CODE = 1;
		MXAppConfig.PACKAGE_NAME = "com.drasatro.javafx.example";
		MXStateManager.addMainStage(stage);
		MXAppManager.initMainScene("example");
		stage.setTitle("com.drasatro.javafx example");
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
