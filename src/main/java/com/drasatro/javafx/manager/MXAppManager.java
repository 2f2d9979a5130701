/*
 * Static facade over MXStateManager's main scene manager. Scene and pane calls go to its current
 * root manager, and the show and back variants wrap those calls so they run on the JavaFX thread.
 * refresh re-runs onShow on every active stage's root controller and on every showing dialog.
 * Repeated refresh calls are collapsed by an idle flag.
 */
package com.drasatro.javafx.manager;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.javafx.core.MXController;
import com.drasatro.javafx.handler.MXHandlers;
import com.drasatro.javafx.view.dialog.MXDialogController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

public class MXAppManager {
	
	public static void showScene(String fxmlName, int what, Object... objs){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initSceneByFxmlName(fxmlName);
				// The blocking send polls until the new scene's controller has a task in a started
				// or showing state, so the message is not lost to timing.
				MXHandlers.sendBlockingMessage(what, objs);
			}		
		});
	}
	
	public static void showScene(String fxmlName){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initSceneByFxmlName(fxmlName);
				MXStateManager.findMainStage().centerOnScreen();
			}			
		});
	}
    
    public static void backScene(String fxmlName){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backSceneByFxmlName(fxmlName);
				MXStateManager.findMainStage().centerOnScreen();
			}			
		});
    }
	
	public static void exit(){
		MXStateManager.exit();
		MXThreadManager.release();
		// State is torn down first, then the pool is released, and only then does the JVM stop.
		System.exit(0);
	}
	
	public static void initMainScene(String fxmlName){
		MXStateManager.findMainSceneManager().initMainScene(fxmlName);
	}
	
	public static <T extends MXController> T initRootPaneByFxmlName(String fxmlName){
		return MXStateManager.findMainSceneManager().getCurrentRootManager().initRootPaneByFxmlName(fxmlName);
	}
	
	public static void initSceneByFxmlName(String fxmlName){
		MXStateManager.findMainSceneManager().getCurrentRootManager().initSceneByFxmlName(fxmlName);
	}
	
	public static void backSceneByFxmlName(String fxmlName){
		MXStateManager.findMainSceneManager().getCurrentRootManager().backSceneByFxmlName(fxmlName);
	}
	
	public static void changePane(String fxmlName, MXInitPane initPane){	
		MXStateManager.findMainSceneManager().getCurrentRootManager().changePane(fxmlName, initPane);
	}
	
	public static MXController getRootController(){
		// Assumes the current scene's root carries its MXController as userData; otherwise the
		// cast or a later call fails.
		return (MXController) MXStateManager.findMainSceneManager().getCurrentScene().getRoot().getUserData();
	}
	
	/**
	 * True while no refresh is running; it gates refresh so that overlapping calls are dropped
	 * rather than queued.
	 */
	private static final AtomicBoolean refreshIdle = new AtomicBoolean(true);
	
	public static void refresh() {
		if(refreshIdle.getAndSet(false)) {
			MXThreadManager.executeCached(() -> {
				CountDownLatch count = new CountDownLatch(1);
				Platform.runLater(() -> {
					List<MXSceneManager> managers = MXStateManager.findActiveStage();
					managers.forEach(manager -> {
						MXController controller = (MXController) manager.getCurrentScene().getRoot().getUserData();
						controller.onShow();
					});
					if(!MXDialogController.showing.isEmpty()) {
						MXDialogController.showing.forEach(controller -> controller.onShow());
					}
					count.countDown();
				});
				try {
					// The wait is bounded to 3 seconds. If the UI pass stalls, the flag is still
					// reset afterward.
					count.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					// Holds the flag for an extra 100 ms, so bursts of refresh calls just after a
					// pass are also dropped.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshIdle.set(true);
			});
		}
	}
	
	public static void runOnUiThread(Runnable task) {
		// The same thread-name test as MXHandlers: work runs inline on the JavaFX thread and is
		// queued from any other thread.
		if (Thread.currentThread().getName().startsWith("JavaFX")) {
			task.run();
		} else {
			Platform.runLater(task);
		}
	}
	
}
