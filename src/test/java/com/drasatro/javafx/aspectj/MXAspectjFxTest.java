/*
 * Checks the framework's method annotations by calling annotated methods on test instances.
 * MXRunOnFx moves a call onto the JavaFX thread, optionally after a delay. MXRunOnFxSchedule
 * repeats a call there, and MXLimitMethod drops calls inside its interval and shows a toast.
 * MXCheckText runs a method only when the named field has text. The tests wait on latches,
 * counters or the shared toast text, because a woven call can return before its body runs.
 */
package com.drasatro.javafx.aspectj;

import static org.junit.jupiter.api.Assertions.*;

import com.drasatro.javafx.FxTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The annotated methods below are woven at build time by com.drasatro.javafx.MXAspectjFx.
 */
class MXAspectjFxTest {

	@BeforeAll
	static void startFx() {
		// Starts the toolkit and registers a shown main stage before any test runs.
		FxTest.mainStage();
	}

	final CountDownLatch onFx = new CountDownLatch(1);
	final AtomicBoolean onFxThread = new AtomicBoolean();
	final AtomicLong ranAt = new AtomicLong();

	@MXRunOnFx
	void now() {
		onFxThread.set(Platform.isFxApplicationThread());
		onFx.countDown();
	}

	@MXRunOnFx(300)
	void later() {
		ranAt.set(System.currentTimeMillis());
		onFx.countDown();
	}

	@Test
	void runOnFxMovesTheCallToTheFxThreadAfterItsDelay() throws InterruptedException {
		now();
		assertTrue(onFx.await(5, TimeUnit.SECONDS));
		assertTrue(onFxThread.get());

		// A fresh instance has its own latch and ranAt, because now() has already counted down the
		// first latch.
		MXAspectjFxTest delayed = new MXAspectjFxTest();
		long calledAt = System.currentTimeMillis();
		delayed.later();
		// ranAt is still 0 right after the call, so later() returned before its body ran.
		assertEquals(0, delayed.ranAt.get());
		assertTrue(delayed.onFx.await(5, TimeUnit.SECONDS));
		assertTrue(delayed.ranAt.get() - calledAt >= 300);
	}

	final CountDownLatch ticks = new CountDownLatch(3);
	final AtomicInteger offFxTicks = new AtomicInteger();

	@MXRunOnFxSchedule(value = "tick", period = 30)
	void tick() {
		if (!Platform.isFxApplicationThread()) {
			offFxTicks.incrementAndGet();
		}
		ticks.countDown();
	}

	@Test
	void runOnFxScheduleRepeatsOnTheFxThread() throws InterruptedException {
		tick();
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		assertEquals(0, offFxTicks.get());
	}

	final AtomicInteger limitedRuns = new AtomicInteger();

	@MXLimitMethod(value = "稍后再试", interval = 300)
	void limited() {
		limitedRuns.incrementAndGet();
	}

	@Test
	void limitMethodDropsCallsWithinTheIntervalWithAToast() throws InterruptedException {
		limited();
		limited();
		assertEquals(1, limitedRuns.get());
		FxTest.waitUntil(() -> "稍后再试".equals(FxTest.toastText()));
		// Sleeping just past the 300 interval lets the next call through.
		Thread.sleep(310);
		limited();
		assertEquals(2, limitedRuns.get());
	}

	TextField name;
	final AtomicInteger saved = new AtomicInteger();

	@MXCheckText(value = { "name" }, message = { "请输入名称" }, interval = 1)
	void save() {
		saved.incrementAndGet();
	}

	@Test
	void checkTextRunsOnlyWithText() throws InterruptedException {
		FxTest.run(() -> {
			name = new TextField();
			save();
		});
		assertEquals(0, saved.get());
		FxTest.waitUntil(() -> "请输入名称".equals(FxTest.toastText()));

		// Waits longer than the interval set on save before calling it again.
		Thread.sleep(2);
		FxTest.run(() -> {
			name.setText("apple");
			save();
		});
		assertEquals(1, saved.get());
	}
}
