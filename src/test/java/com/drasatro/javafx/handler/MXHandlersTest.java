/*
 * Checks that messages sent through MXHandlers reach handler methods marked with MXBindHandler on
 * a controller, and that an MXAsyncTask runs its load step off the FX thread and its result step
 * on it. Receiver records each delivered call as text in a thread-safe list, because deliveries
 * arrive on the FX thread while the test thread reads them. Each test builds a fresh Receiver, and
 * the AfterEach hook destroys it so that it stops catching messages sent by the next test. The FX
 * toolkit is started once, before any test runs.
 */
package com.drasatro.javafx.handler;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;
import com.drasatro.javafx.core.MXAsyncTask;
import com.drasatro.javafx.core.MXAsyncTasks;
import com.drasatro.javafx.core.MXController;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MXHandlersTest {

	public static class Receiver extends MXController {
		/**
		 * CopyOnWriteArrayList because handlers add entries on the FX thread while the test thread
		 * polls the list's size and contents.
		 */
		final List<String> got = new CopyOnWriteArrayList<>();

		@MXBindHandler(101)
		void message(String text, Integer number) {
			got.add("message " + text + number);
		}

		@MXBindHandler(102)
		private void hard(String text) {
			got.add("hard " + text);
		}

		@MXBindHandler(103)
		void delayed(String text) {
			got.add("delayed " + text);
		}

		@MXBindHandler(104)
		void blocking(String text) {
			got.add("blocking " + text);
		}

		/**
		 * Setting a root and calling onCompleteShow on the FX thread is what these tests treat as
		 * starting the controller. A plain message sent before this is not delivered, while hard
		 * and blocking ones are (see the second test).
		 */
		void start() {
			FxTest.run(() -> {
				setRoot(new Pane());
				onCompleteShow();
			});
		}
	}

	private Receiver receiver;

	@BeforeAll
	static void startFx() {
		FxTest.start();
	}

	@AfterEach
	void destroy() {
		if (receiver != null) {
			receiver.onDestroy();
		}
	}

	/** Messages sent before this call from a plain thread have been delivered once it returns. */
	private static void drainFx() {
		FxTest.run(() -> {
		});
	}

	@Test
	void messagesReachAStartedController() {
		receiver = new Receiver();
		receiver.start();
		MXHandlers.sendMessage(101, "a", 1);
		MXHandlers.sendMessageHard(102, "b");
		MXHandlers.sendDelayMessage(103, 50, "c");
		MXHandlers.sendBlockingMessage(104, "d");
		// The delayed message arrives later than the rest. The test therefore polls until four
		// entries exist and then checks membership, not order.
		FxTest.waitUntil(() -> receiver.got.size() == 4);
		assertTrue(receiver.got.containsAll(List.of("message a1", "hard b", "delayed c", "blocking d")));
	}

	@Test
	void onlyHardAndBlockingMessagesWaitForTheStart() {
		receiver = new Receiver();
		MXHandlers.sendMessage(101, "dropped", 1);
		MXHandlers.sendMessageHard(102, "early");
		MXHandlers.sendBlockingMessage(104, "waits");
		drainFx();
		// Before start, the plain message has been dropped and the blocking one is held, so only
		// the hard message has been handled. It is handled even though the controller has not
		// started.
		assertEquals(List.of("hard early"), receiver.got);

		receiver.start();
		// Starting the controller releases the held blocking message.
		FxTest.waitUntil(() -> receiver.got.contains("blocking waits"));

		receiver.onDestroy();
		// After onDestroy, hard messages must no longer reach this receiver.
		MXHandlers.sendMessageHard(102, "after destroy");
		drainFx();
		assertFalse(receiver.got.contains("hard after destroy"));
	}

	@Test
	void asyncTaskHandsItsResultToTheFxThread() throws Exception {
		CompletableFuture<Boolean> cacheOnFx = new CompletableFuture<>();
		CompletableFuture<String> result = new CompletableFuture<>();
		// onCache must run off the FX thread and onUiThread on it. The marker string makes a wrong
		// thread show up as a failed equality rather than a timeout.
		MXAsyncTasks.start(new MXAsyncTask<String>() {
			@Override
			public String onCache() {
				cacheOnFx.complete(Platform.isFxApplicationThread());
				return "loaded";
			}

			@Override
			public void onUiThread(String t) {
				result.complete(Platform.isFxApplicationThread() ? t : "off the FX thread");
			}
		});
		// The five-second limits keep a task that never calls back from hanging the test.
		assertFalse(cacheOnFx.get(5, TimeUnit.SECONDS));
		assertEquals("loaded", result.get(5, TimeUnit.SECONDS));
	}
}
