// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.object;

import com.drasatro.frame.excetion.MXExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MXObjectContext {

	/**
	 * 调用目标对象的方法，失败的原因交给MXExceptionHandler
	 */
	public static Object proxyMethod(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), e.getCause());
		} catch (IllegalAccessException | IllegalArgumentException e) {
			MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), e);
		}
		return null;
	}

	/**
	 * Plain stand-in: this project registers nothing with the object context, so there is nothing
	 * to inject into the given object.
	 */
	public static void injectThis(Object object) {
	}
}
