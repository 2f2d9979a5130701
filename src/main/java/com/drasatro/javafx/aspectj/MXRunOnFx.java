/*
 * value delays the call by that many milliseconds before it is posted to the JavaFX thread.
 */
package com.drasatro.javafx.aspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 使被标记方法运行在javafx线程中
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXRunOnFx {
	long value() default 0;
}
