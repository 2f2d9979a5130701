package com.drasatro.javafx.aspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 使被标记的方法按固定间隔在javafx线程中重复执行
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXRunOnFxSchedule {
	/**
	 * @return 目前为方法签名作为管理者，注意同一个方法不要被多次调用否则有可能出现异常或者意料之外效果
	 */
	String value();//类似taskId的作用，暂时用方法签名代替
	/**
	 * @return 时间间隔
	 */
	long period();
}
