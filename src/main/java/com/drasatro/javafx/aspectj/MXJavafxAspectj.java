/*
 * Holds the pointcut strings and the static logic behind them: running an annotated method on the
 * JavaFX thread, after a delay or repeatedly, skipping calls that come too soon after the last one
 * for the same signature, and checking text fields first. The throttle and the text check share
 * signatureMap. Throwables from the proceeded method go to MXExceptionHandler instead of the
 * caller.
 */
package com.drasatro.javafx.aspectj;

import com.drasatro.frame.aop.MXProxyHandlerSimple;
import com.drasatro.frame.excetion.MXExceptionHandler;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.javafx.manager.MXAppManager;
import com.drasatro.javafx.manager.MXStateManager;
import com.drasatro.javafx.view.dialog.MXDialogController;
import com.drasatro.javafx.view.dialog.MXDialogHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;

public interface MXJavafxAspectj {

	/**
	 * Each expression matches execution of a method carrying the annotation and binds that
	 * annotation to the advice parameter of the given name.
	 */
	String runOnJavafxThread = "execution(@com.drasatro.javafx.aspectj.MXRunOnFx * *(..)) && @annotation(onFx)";
	String runOnJavafxThreadSchedule = "execution(@com.drasatro.javafx.aspectj.MXRunOnFxSchedule * *(..)) && @annotation(onFxSchedule)";
	String limitMethod = "execution(@com.drasatro.javafx.aspectj.MXLimitMethod * *(..)) && @annotation(limit)";
	String checkText = "execution(@com.drasatro.javafx.aspectj.MXCheckText * *(..)) && @annotation(checkText)";
	
	/**
	 * Runs on javafx thread.
	 *
	 * @param joinPoint the join point
	 * @param onFx the on fx
	 */
	static void runOnJavafxThread(ProceedingJoinPoint joinPoint,MXRunOnFx onFx){
		// A positive value is a delay in milliseconds: a task from MXThreadManager.executeCached
		// sleeps that long, then posts the call; an interrupted sleep still posts it.
		if (onFx.value()>0) {
			MXThreadManager.executeCached(
					()->{
						try {
							Thread.sleep(onFx.value());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						MXAppManager.runOnUiThread(() -> {
							try {
								joinPoint.proceed(joinPoint.getArgs());
							} catch (Throwable t) {
								t.printStackTrace();
								MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), t);
							}
						});
					}
			);
		}else {
			MXAppManager.runOnUiThread(() -> {
				try {
					joinPoint.proceed(joinPoint.getArgs());
				} catch (Throwable t) {
					t.printStackTrace();
					MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), t);
				}
			});
		}
	}
	
	static void runOnJavafxThreadSchedule(ProceedingJoinPoint joinPoint,MXRunOnFxSchedule onFxSchedule) {
		// The scheduled task only posts the call to Platform.runLater, so the scheduler thread
		// never runs the method body itself.
		MXThreadManager.scheduleWithFixedDelay(onFxSchedule.period(), 
				()->{
					Platform.runLater(() -> {
						try {
							joinPoint.proceed(joinPoint.getArgs());
						} catch (Throwable t) {
							t.printStackTrace();
							MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), t);
						}
					});
				}, onFxSchedule.value());
	}
	
	/**
	 * Last time in milliseconds each signature was allowed to run, written by both limitMethod and
	 * checkText.
	 */
	public static Map<Signature, Long> signatureMap = new HashMap<>();
	
	static void limitMethod(ProceedingJoinPoint joinPoint,MXLimitMethod limit) {
		// An unseen signature counts as last run at time 0, so its first call passes. The
		// comparison is strict: with interval 1000, a run at 5000 blocks calls until 6001.
		long time = 0;
		if (signatureMap.containsKey(joinPoint.getSignature())) {
			time = signatureMap.get(joinPoint.getSignature());
		}
		if (System.currentTimeMillis()-time>limit.interval()) {
			// The time is stored before proceeding, so a call that throws still starts the window.
			signatureMap.put(joinPoint.getSignature(), System.currentTimeMillis());
			try {
				joinPoint.proceed(joinPoint.getArgs());
			} catch (Throwable e) {
				e.printStackTrace();
				MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), e);
			}
		}else {
			if (!limit.value().isEmpty()) {
				Stage stage = null;
				// The toast goes over the first showing dialog named name(), else over the main
				// stage.
				if (!limit.name().isEmpty()&&MXDialogController.showing!=null) {
					for (MXDialogController dialog : MXDialogController.showing) {
						if (dialog!=null&&dialog.isShowing()&&dialog.getName().equals(limit.name())) {
							stage = dialog.getDialog();
							break;
						}
					}
				}
				if (stage==null) {
					stage = MXStateManager.findMainStage();
				}
				MXDialogHelper.showToastDialog(stage, limit.value(), limit.toast());
			}
		}
	}
	
	
	static void checkText(ProceedingJoinPoint joinPoint,MXCheckText checkText) {
		long time = 0;
		if (signatureMap.containsKey(joinPoint.getSignature())) {
			time = signatureMap.get(joinPoint.getSignature());
		}
		if (System.currentTimeMillis()-time>checkText.interval()) {
			signatureMap.put(joinPoint.getSignature(), System.currentTimeMillis());
			goNextCheckText(joinPoint, checkText);
		}else {
			if (!checkText.intervalMsg().isEmpty()) {
				MXDialogHelper.showToastDialog(MXStateManager.findMainStage(), checkText.intervalMsg(), checkText.toast());
			}
		}
	}
	
	static void goNextCheckText(ProceedingJoinPoint joinPoint,MXCheckText checkText){
		// Fields are looked up on the runtime class only; a name that cannot be found or read is
		// printed and skipped, counting as non-empty.
		Class<?> clazz = joinPoint.getThis().getClass();
		String[] keys = checkText.value();
		String[] messages = checkText.message();
		// The first empty field picks its own message by index, falling back to messages[0]; with
		// value {a, b} and message {m}, an empty b shows m.
		String message = messages[0];
		boolean isShow = false;
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			try {
				Field field = clazz.getDeclaredField(key);
				field.setAccessible(true);
				Object control = field.get(joinPoint.getThis());
				String text = (String) new MXProxyHandlerSimple<Object>(control).doMethod("getText");
				if (text.isEmpty()) {
					if (messages.length>i) {
						message = messages[i];
					}
					isShow = true;
					break;
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (isShow) {
			MXDialogHelper.showToastDialog(MXStateManager.findMainStage(), message, checkText.toast());
		}else {
			try {
				joinPoint.proceed(joinPoint.getArgs());
			} catch (Throwable e) {
				MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), e);
			}
		}
	}

}
