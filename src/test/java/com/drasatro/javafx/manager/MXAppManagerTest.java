/*
 * Drives MXAppManager and MXPaneFactory against a real main stage and against FXML files written
 * before the tests, and checks the lifecycle calls each controller records. Recorder logs
 * onCreate, onStart, onShow, onHide and onBackShow in call order, so tests compare whole call
 * lists. The tests share the static stage and the controller registry behind
 * MXController.getController, so pane names differ from test to test and each test sets the scene
 * it starts from. Other cases cover observers on a controller, where FXML and CSS files are looked
 * up, stage bookkeeping in MXStateManager, and refresh.
 */
package com.drasatro.javafx.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.frame.observer.MXDataObservable;
import com.drasatro.frame.reflection.MXClassReflection;
import com.drasatro.javafx.FxTest;
import com.drasatro.javafx.config.MXAppConfig;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.core.MXPaneFactory;
import com.drasatro.javafx.core.MXWindowController;
import com.drasatro.javafx.database.MixunTableData;
import com.drasatro.javafx.observer.MXDataObserverFx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MXAppManagerTest {

	public static class Recorder extends MXController {
		public final List<String> calls = new CopyOnWriteArrayList<>();

		@Override
		protected void onCreate() {
			super.onCreate();
			calls.add("onCreate");
		}

		@Override
		protected void onStart() {
			super.onStart();
			calls.add("onStart");
		}

		@Override
		public void onShow() {
			super.onShow();
			calls.add("onShow");
		}

		@Override
		public void onHide() {
			calls.add("onHide");
			super.onHide();
		}

		@Override
		public void onBackShow() {
			super.onBackShow();
			calls.add("onBackShow");
		}
	}

	public static class Second extends Recorder {
		/**
		 * Matches the FXML name written for Second in writePanes, so the controller can be found
		 * both by class and by this name.
		 */
		public static final String PANE_NAME = "second";
	}

	public static class Window extends MXWindowController {
		/**
		 * Set in onDestroy so the test can see that switching away from a window pane destroys it.
		 */
		public boolean destroyed;

		@Override
		public void onDestroy() {
			super.onDestroy();
			destroyed = true;
		}
	}

	public static class Custom {
		/**
		 * Filled from the fx:id label in custom.fxml when createCustomPane loads it.
		 */
		@FXML
		public Label label;
	}

	public static class Row extends MixunTableData {
		public Row() {
			// A row with no fields of its own, used only as list content in the observer test.
			super(new MXClassReflection(Row.class));
		}
	}

	static Stage stage;

	@BeforeAll
	static void writePanes() {
		stage = FxTest.mainStage();
		// Each name gets an empty FXML bound to Recorder. Names are per test so that controllers
		// looked up by name do not carry over between tests.
		for (String name : List.of("job_first", "job_root", "job_child", "observed", "observed_other", "styled", "refreshed")) {
			FxTest.writeFxml(name, Recorder.class, "");
		}
		FxTest.writeFxml(Second.PANE_NAME, Second.class, "");
		FxTest.writeFxml("job_window", Window.class, "");
		// Written into the data folder with a Label reading data, so firstLabel returning data
		// proves that the data-folder copy was used.
		FxTest.writeFxml("both", Recorder.class, "<Label text=\"data\"/>");
	}

	private static void show(String name) {
		// The empty FxTest.run after showScene lets the switch finish on the FX thread before the
		// caller inspects the stage.
		MXAppManager.showScene(name);
		FxTest.run(() -> {
		});
	}

	@Test
	void scenesAndPanesSwitchWithLifecycleCalls() {
		FxTest.run(() -> MXAppManager.initMainScene("job_first"));
		Recorder first = MXController.getController("job_first");
		// A first scene gets onCreate and onStart but no onShow.
		assertEquals(List.of("onCreate", "onStart"), first.calls);
		assertSame(first.getRoot(), stage.getScene().getRoot());

		show("second");
		Second second = MXController.getController(Second.class);
		assertSame(second, MXController.getController("second"));
		// Switching to second hides the first scene and records job_first as second's last tag.
		assertEquals(List.of("onCreate", "onStart", "onHide"), first.calls);
		assertEquals(List.of("onCreate", "onStart"), second.calls);
		assertEquals("job_first", second.getLastTag());
		assertSame(second.getRoot(), stage.getScene().getRoot());

		// Going back gives job_first onBackShow rather than onShow. Showing second again gives it
		// onShow, because it was already created.
		MXAppManager.backScene("job_first");
		show("second");
		assertEquals(List.of("onCreate", "onStart", "onHide", "onBackShow", "onHide"), first.calls);
		assertEquals(List.of("onCreate", "onStart", "onHide", "onShow"), second.calls);

		// initRootPaneByFxmlName makes job_root the stage root and hides second, which is second's
		// fifth call.
		Recorder root = FxTest.call(() -> MXAppManager.initRootPaneByFxmlName("job_root"));
		assertSame(root.getRoot(), stage.getScene().getRoot());
		assertEquals("onHide", second.calls.get(4));
		// changePane hands the new pane's node to the consumer, which nests it under job_root
		// here.
		FxTest.run(() -> MXAppManager.changePane("job_child", node -> root.getRoot().getChildren().add(node)));
		Recorder child = MXController.getController("job_child");
		assertEquals(List.of("onCreate", "onStart"), child.calls);
		assertSame(root.getRoot(), child.getRoot().getParent());

		show("job_window");
		Window window = (Window) MXAppManager.getRootController();
		// The window controller is not in the name registry, so it is reached through
		// getRootController. Leaving the window destroys it.
		assertFalse(MXController.hasController("job_window"));
		show("job_first");
		assertTrue(window.destroyed);
		// job_first is reached here through showScene, so its last call is onShow and not
		// onBackShow.
		assertEquals("onShow", first.calls.get(first.calls.size() - 1));
	}

	@Test
	void observersGetTheListOnALaterShowUntilDestroyed() {
		FxTest.run(() -> MXAppManager.initMainScene("observed"));
		Recorder observed = MXController.getController("observed");
		List<List<Row>> heard = new ArrayList<>();
		MXDataObservable<Row> observable = new MXDataObservable<>(new ArrayList<>(List.of(new Row())));
		MXDataObserverFx<Row> observer = heard::add;
		observed.addObservable(observable, observer);

		// The observer is registered while observed is showing. It is not called at once or while
		// another scene shows, but on the next show of observed, and then with the one-row list.
		show("observed_other");
		assertTrue(heard.isEmpty());
		show("observed");
		assertEquals(1, heard.size());
		assertEquals(1, heard.get(0).size());

		// After onDestroy, new data reaches no observer, so heard keeps its single entry.
		observed.onDestroy();
		observable.dataAdded(new Row());
		assertEquals(1, heard.size());
	}

	private static String firstLabel(String pane) {
		// Reads the text of the first child of the created pane's root, so the FXML must have a
		// Label first.
		return FxTest.call(() -> ((Label) MXPaneFactory.createPaneByFxmlName(pane).getRoot().getChildren().get(0)).getText());
	}

	@Test
	void fxmlIsFoundInTheDataFolderFirstThenOnTheClasspath() {
		// No test writes res_only, so it must come from the classpath. both is read from the data
		// folder.
		assertEquals("res only", firstLabel("res_only"));
		assertEquals("data", firstLabel("both"));
		// a name starting with "/" is a full path
		assertEquals("data", firstLabel(new File("data/fxml/both.fxml").getAbsolutePath()));

		// An fx:root FXML. createCustomPane loads it into the given VBox with a new Custom as
		// controller and sets that controller as the root's user data.
		FxTest.writeData("fxml/custom.fxml", "<?import javafx.scene.control.Label?><fx:root type=\"javafx.scene.layout.VBox\""
				+ " xmlns:fx=\"http://javafx.com/fxml\"><Label fx:id=\"label\" text=\"custom\"/></fx:root>");
		VBox root = new VBox();
		Custom custom = FxTest.call(() -> MXPaneFactory.createCustomPane("custom", root, Custom.class));
		assertEquals("custom", custom.label.getText());
		assertSame(custom, root.getUserData());
	}

	@Test
	void resolutionAndStyleStylesheetsAreAdded() {
		// The resolution folder is s followed by the screen width, x and the height; a 1920 by
		// 1080 screen gives s1920x1080.
		String size = String.format("s%dx%d", (int) MXAppConfig.getScreenWidth(), (int) MXAppConfig.getScreenHeight());
		FxTest.writeData("css/" + size + "/styled.css", ".root { -fx-padding: 1; }");
		FxTest.writeData("css/dark/styled.css", ".root { -fx-padding: 2; }");
		FxTest.writeData("css/" + size + "/application.css", ".root { -fx-padding: 3; }");
		// STYTLE selects the style folder. It is reset in finally so that later panes load with no
		// style.
		MXAppConfig.STYTLE = "dark";
		MXController styled;
		try {
			styled = FxTest.call(() -> MXPaneFactory.createPaneByFxmlName("styled"));
		} finally {
			MXAppConfig.STYTLE = "";
		}
		String sizeSheet = MXResourcesManager.getDataCssURL(size + "/styled").toExternalForm();
		List<String> sheets = styled.getRoot().getStylesheets();
		assertTrue(sheets.contains(sizeSheet));
		assertTrue(sheets.contains(MXResourcesManager.getDataCssURL("dark/styled").toExternalForm()));

		// Two sheets from an older resolution folder are added. initAllCss must drop them and add
		// the current size's styled and application sheets.
		FxTest.run(() -> {
			sheets.add("file:///old/s800x600/styled.css");
			sheets.add("file:///old/s800x600/application.css");
			MXPaneFactory.initAllCss(List.of("styled"));
		});
		String applicationSheet = MXResourcesManager.getDataCssURL(size + "/application").toExternalForm();
		// The filter keeps only URLs containing an sNxM folder, so the dark sheet is ignored and
		// exactly the two current resolution sheets must remain, in this order.
		assertEquals(List.of(sizeSheet, applicationSheet), sheets.stream().filter(s -> s.matches(".+s\\d+x\\d+.+")).collect(Collectors.toList()));
	}

	@Test
	void refreshShowsTheCurrentSceneAgainAndClearStageDropsHiddenStages() {
		FxTest.run(() -> MXAppManager.initMainScene("refreshed"));
		Recorder refreshed = MXController.getController("refreshed");
		// the cached pane is already a scene's root, and that scene is used again
		Scene scene = stage.getScene();
		FxTest.run(() -> MXAppManager.initMainScene("refreshed"));
		assertSame(scene, stage.getScene());
		// refresh shows the current scene again, which gives refreshed its first onShow;
		// initMainScene alone gave none.
		MXAppManager.refresh();
		FxTest.waitUntil(() -> refreshed.calls.contains("onShow"));

		// findOrAddStage registers a stage under a name. clearStage drops this never-shown stage
		// but keeps the main stage.
		Stage extra = FxTest.call(() -> MXStateManager.findOrAddStage("extra"));
		assertSame(extra, MXStateManager.findStage("extra"));
		FxTest.run(MXStateManager::clearStage);
		assertNull(MXStateManager.findStage("extra"));
		assertSame(stage, MXStateManager.findMainStage());
	}
}
