// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.aop;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过方法名反射调用目标对象的公共方法
 */
public class MXProxyHandlerSimple<T> {
	private T target;

	public MXProxyHandlerSimple(T target) {
		this.target = target;
	}

	public Object doMethod(String name, Object... args) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					return method.invoke(target, args);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(e.getCause());
				}
			}
		}
		throw new IllegalArgumentException("no public method " + name + " on " + target.getClass().getName());
	}
}
