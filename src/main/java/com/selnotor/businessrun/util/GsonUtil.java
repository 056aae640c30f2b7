/*
 * Thin wrappers over one shared Gson instance, parsing JSON text either into a generic map or into
 * a given class.
 */
package com.selnotor.businessrun.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 工具
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	/**
	 * json 串转成 Map（字符串值仍是 String，对象是 Map，数组是 List）
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> changeGsonToMaps(String json) {
		Map<String, T> map = null;
		if (gson != null) {
			// The cast to T is unchecked. In such maps Gson reads JSON numbers as Double.
			map = (Map<String, T>) gson.fromJson(json, new TypeToken<Map<String, Object>>() {
			}.getType());
		}
		return map;
	}

	/**
	 * json 串转成实体类
	 */
	public static <T> T jsonToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
