// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.reflection;

import com.drasatro.frame.annotations.MXNotReflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的字段与getter、setter，父类字段在前，跳过@MXNotReflection标记的字段。
 * Not generic: the project holds it as a raw type and reads getGetMethodMap().get(name) as a Method.
 */
public class MXClassReflection {
	private final Class<?> clazz;
	private final String[] fieldNameArr;
	private final HashMap<String, Method> getMethodMap = new HashMap<>();
	private final HashMap<String, Method> setMethodMap = new HashMap<>();

	public MXClassReflection(Class<?> clazz) {
		this.clazz = clazz;
		List<Class<?>> classes = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		List<String> names = new ArrayList<>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isSynthetic() && !field.isAnnotationPresent(MXNotReflection.class)) {
					names.add(field.getName());
				}
			}
		}
		fieldNameArr = names.toArray(new String[0]);
		for (String name : fieldNameArr) {
			String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			for (Method method : clazz.getMethods()) {
				if (method.getParameterCount() == 0 && (method.getName().equals("get" + suffix)
						|| (method.getName().equals("is" + suffix) && method.getReturnType() == boolean.class))) {
					getMethodMap.put(name, method);
				} else if (method.getParameterCount() == 1 && method.getName().equals("set" + suffix)) {
					setMethodMap.put(name, method);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public Class getClazz() {
		return clazz;
	}

	public String[] getFieldNameArr() {
		return fieldNameArr;
	}

	public String getFieldNameString() {
		return String.join(",", fieldNameArr);
	}

	public HashMap<String, Method> getGetMethodMap() {
		return getMethodMap;
	}

	public Object getValue(Object object, String name) {
		return invoke(getMethodMap.get(name), object);
	}

	public void setValue(Object object, String name, Object value) {
		invoke(setMethodMap.get(name), object, value);
	}

	private Object invoke(Method method, Object object, Object... args) {
		try {
			return method.invoke(object, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
