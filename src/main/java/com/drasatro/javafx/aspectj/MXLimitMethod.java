/*
 * Marks a method that runs at most once per interval milliseconds per signature; calls in between
 * are dropped, showing value as a toast when not empty.
 */
package com.drasatro.javafx.aspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXLimitMethod {
	/**
	 * @return 间隔期间内弹出显示信息，注意按照方法签名，在此时间段内不会重复执行
	 */
	String value() default "";
	/**
	 * @return 间隔时间毫秒值
	 */
	long interval() default 1000;
	/**
	 * @return 提示显示时长
	 */
	int toast() default 1;
	
	/**
	 * 在指定了对话框名称同时已显示直接弹出对话框，否则显示在主窗口
	 * @return 显示对话框的名称
	 */
	String name() default "";
	
}
