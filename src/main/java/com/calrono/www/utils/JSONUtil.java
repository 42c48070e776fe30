/*
 * Converts org.json data into Java objects and collections. json2Object creates an instance of a
 * given class with its no-argument constructor and fills declared fields whose names match JSON
 * keys, passing nested types to Gson. Map classes instead receive every key with its value copied
 * as a string. The two other helpers flatten a JSONArray into a list of strings and a JSONObject
 * into a string map.
 */
package com.calrono.www.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Only fields declared on cls itself are filled, not inherited ones, and JSON keys with no
	 * matching field are ignored. Returns null for null or empty input; throws on malformed JSON
	 * or a class without an accessible no-argument constructor.
	 */
	public static Object json2Object(String json, Class cls) throws Exception {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		
		JSONObject jsonObj1=new JSONObject(json);
		Field[] fld=cls.getDeclaredFields();
		
		Object obj=cls.newInstance();
		// For a Map class such as HashMap, every value is stored in its string form, so {"n":1}
		// gives the entry n -> "1".
		if (obj instanceof Map) {
			Iterator<String> it=jsonObj1.keys();
		    while(it.hasNext()){  
		    	String key=it.next();
		    	String val=jsonObj1.getString(key);
		    	((Map)obj).put(key, val);
		    }
		    return obj;
		}
		for (Field field : fld) {
			field.setAccessible(true);  
			String name=field.getName();
			// get throws JSONException for a missing key, and that skips the field.
			try{
				jsonObj1.get(name);
			}catch(Exception e){
				continue;
			}
			// Empty text and the text null both skip the field and leave its default value, so a
			// JSON null also leaves the field untouched.
			if(jsonObj1.get(name)==null||TextUtils.isEmpty(jsonObj1.getString(name))||"null".equals(jsonObj1.getString(name))){
				continue;
			}
			// Values are parsed from their string form, so a bad number throws out of the method.
			// Other field types are read by gson.
			if (field.getType().equals(Long.class)||field.getType().equals(long.class)) {
				field.set(obj, Long.parseLong(jsonObj1.getString(name)));
			}else if (field.getType().equals(String.class)) {
				field.set(obj, jsonObj1.getString(name));
			}else if (field.getType().equals(Double.class)||field.getType().equals(double.class)) {
				field.set(obj, Double.parseDouble(jsonObj1.getString(name)));
			}else if (field.getType().equals(Integer.class)||field.getType().equals(int.class)) {
				field.set(obj, Integer.parseInt(jsonObj1.getString(name)));
			}else if (field.getType().equals(Boolean.class)||field.getType().equals(boolean.class)) {
				field.set(obj, Boolean.parseBoolean(jsonObj1.getString(name)));
			}else if (field.getType().equals(Date.class)) {
				// The text goes through the deprecated Date.parse, so it must be a date string
				// that method accepts; any other text throws out of json2Object.
				field.set(obj, new Date(Date.parse(jsonObj1.getString(name))));
			}else {
				// nested objects and lists, such as an ad's img or a list of ads
				field.set(obj, new Gson().fromJson(jsonObj1.get(name).toString(), field.getGenericType()));
			}
		}
		return obj;
	}
	
	
	/**
	 * Each element is added in its string form. A null or empty array gives an empty list, and a
	 * JSONException partway through returns the elements collected so far.
	 */
	public static ArrayList JSONArray2Array(JSONArray jsonArray) {
		ArrayList arr=new ArrayList();
		try {
			if (jsonArray!=null&&jsonArray.length()>0) {
				for (int j = 0; j < jsonArray.length(); j++) {
					arr.add(jsonArray.getString(j));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return arr;
	}
	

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
