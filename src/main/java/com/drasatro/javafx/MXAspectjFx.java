/*
 * Binds the four annotation pointcuts declared in MXJavafxAspectj to around advice; each advice
 * passes its join point and bound annotation straight to the matching static method there, which
 * decides whether, when and on which thread the annotated method body runs.
 */
package com.drasatro.javafx;

import com.drasatro.javafx.aspectj.MXCheckText;
import com.drasatro.javafx.aspectj.MXJavafxAspectj;
import com.drasatro.javafx.aspectj.MXLimitMethod;
import com.drasatro.javafx.aspectj.MXRunOnFx;
import com.drasatro.javafx.aspectj.MXRunOnFxSchedule;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 使@MXRunOnFx、@MXRunOnFxSchedule、@MXLimitMethod、@MXCheckText生效的切面
 */
@Aspect
public class MXAspectjFx {
	
	@Around(MXJavafxAspectj.runOnJavafxThread)
	public void runOnJavafxThread(ProceedingJoinPoint joinPoint, MXRunOnFx onFx) {
		MXJavafxAspectj.runOnJavafxThread(joinPoint, onFx);
	}

	@Around(MXJavafxAspectj.runOnJavafxThreadSchedule)
	public void runOnJavafxThreadSchedule(ProceedingJoinPoint joinPoint, MXRunOnFxSchedule onFxSchedule) {
		MXJavafxAspectj.runOnJavafxThreadSchedule(joinPoint, onFxSchedule);
	}

	@Around(MXJavafxAspectj.limitMethod)
	public void limitMethod(ProceedingJoinPoint joinPoint, MXLimitMethod limit) {
		MXJavafxAspectj.limitMethod(joinPoint, limit);
	}

	@Around(MXJavafxAspectj.checkText)
	public void checkText(ProceedingJoinPoint joinPoint, MXCheckText checkText) {
		MXJavafxAspectj.checkText(joinPoint, checkText);
	}
}
