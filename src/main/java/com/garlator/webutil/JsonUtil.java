/*
 * Helpers over json-lib's JSONObject for turning objects into JSON text and reading single values
 * back by key; the typed readers each parse the string that json2String returns.
 */
package com.garlator.webutil;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class JsonUtil {
	
	private static Logger logger = Logger.getLogger(JsonUtil.class);
	
	public static String map2json(Object object)
	{
		JSONObject jsonObject = JSONObject.fromObject(object);
		return jsonObject.toString();
	}
	
	public static String json2String(String json,String key)
	{
		try{
			JSONObject jsonObject = JSONObject.fromObject(json);
			// Any exception, from parsing the text or reading the key, is logged and turned into
			// an empty string.
			return jsonObject.get(key).toString();
			
		}catch(Exception e)
		{
			logger.error("json="+json+",key="+key+","+e.getMessage(),e);
			return "";
		}
	}
	
	public static Integer json2Integer(String json,String key)
	{
		try{
			String str = JsonUtil.json2String(json, key);
			// An empty or non-numeric string makes parseInt throw, and null is returned, so
			// callers must handle a null Integer.
			return Integer.parseInt(str);
		}catch(Exception e)
		{
			logger.error("json="+json+",key="+key+","+e.getMessage(),e);
			return null;
		}
		
	}
	
	public static long json2Long(String json,String key)
	{
		String str = JsonUtil.json2String(json, key);
		// Unlike json2Integer, a failed read reaches parseLong as an empty string and the
		// NumberFormatException propagates to the caller.
		return Long.parseLong(str);
	}
	
	public static boolean json2Boolean(String json,String key)
	{
		String str = JsonUtil.json2String(json, key);
		// parseBoolean yields true only for "true" ignoring case, so a failed read gives false.
		return Boolean.parseBoolean(str);
	}
	public static String bean2json(Object object)
	{
		JSONObject jsonObject = JSONObject.fromObject(object);
		return jsonObject.toString();
	}
	
	
}
