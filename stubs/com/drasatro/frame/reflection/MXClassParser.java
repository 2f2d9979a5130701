// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.reflection;

public class MXClassParser {
	/**
	 * 通过无参构造方法创建实例
	 */
	public static <T> T createInstance(Class<T> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
