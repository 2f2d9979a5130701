/*
 * Callback that receives the Stage once a watched pane has a window.
 */
package com.drasatro.javafx.core;

import javafx.stage.Stage;

public interface AfterShow {
	void afterShow(Stage stage);
}
