/*
 * A single static Gson instance, which is thread-safe, serves every conversion of objects to JSON
 * text and back by class.
 */
package com.pelretor.util;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
