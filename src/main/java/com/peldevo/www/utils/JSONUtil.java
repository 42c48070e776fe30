package com.peldevo.www.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Each value is kept as its text. A null object gives null.
	 */
	public static HashMap<String, String> Json2Map(JSONObject json) {
		if (json == null) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			map.put(key, json.optString(key));
		}
		return map;
	}
}
