/*
 * Marks a method whose body runs only when each named field that can be read has non-empty text
 * and the method has not run within interval milliseconds; otherwise a toast is shown.
 */
package com.drasatro.javafx.aspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXCheckText {
	/**
	 * @return 要检测不允许为空字段的变量名字段
	 */
	String[] value();//TextField,TextArea...
	/**
	 * @return 当存在字段,输入字符为空时需要显示的提示字符,
	 * 若没有对应位置的提示则显示第一个,所以最后一定要设置全
	 */
	String[] message() default {"输入内容不允许为空"};
	/**
	 * @return 提示显示时长
	 */
	int toast() default 1;
	/**
	 * @return 检查间隔毫秒值,注意按照方法签名，在此时间段内不会重复执行
	 */
	long interval() default 1000;
	/**
	 * @return 在检查间隔期间弹出显示信息
	 */
	String intervalMsg() default "";
	
}
