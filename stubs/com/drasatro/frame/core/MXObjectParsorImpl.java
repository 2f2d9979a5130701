// Replaces the maker's library com.drasatro.frame, which no registry serves; see README.
package com.drasatro.frame.core;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * JSON转换，交给Gson处理
 */
public class MXObjectParsorImpl {
	private static final Gson gson = new Gson();

	public static String toJSONString(Object object) {
		return gson.toJson(object);
	}

	public static <T> T parseObject(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
