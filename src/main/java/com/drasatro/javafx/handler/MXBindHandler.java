/*
 * Runtime-visible method annotation holding one int, readable through reflection on the annotated
 * method.
 */
package com.drasatro.javafx.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MXBindHandler {
	int value();
}
