/*
 * Caches the key/value pairs of resource bundles by bundle name inside a lazily created singleton.
 * The first lookup for a bundle name loads every key of that bundle, and later lookups read only
 * the cache. getInstance and getValueFromFile are synchronized, so the cache is created and filled
 * under a lock.
 */
package com.garlator.common.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ReadPropertiesUtil {
    private static ReadPropertiesUtil singleton;
	//存储所有文件的配置对象
    private HashMap<String, Hashtable<String,String>> properties;

    private  ReadPropertiesUtil(){

    }

	public static synchronized ReadPropertiesUtil getInstance(){
    	if (singleton == null) {
    		singleton = new ReadPropertiesUtil();
        }
    	return singleton;
    }

    private Hashtable<String, String> initConfig(String fileName){
        // If the bundle cannot be found, getBundle throws outside the try block. The exception
        // reaches the caller and nothing is cached for that name.
        ResourceBundle rb = ResourceBundle.getBundle(fileName,Locale.SIMPLIFIED_CHINESE); // 配置文件所在路径
        Hashtable<String, String> confAttris = new Hashtable<String,String>();
        try{
            Enumeration iter = rb.getKeys();
            while (iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                confAttris.put(key, new String(rb.getString(key.toString()).getBytes("UTF-8"), "UTF-8"));
            }
            return confAttris;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return confAttris;
    }

	public synchronized String getValueFromFile(String fileName,String key) {
        //初始化文件属性
        if (properties == null)  {
            properties = new HashMap<String, Hashtable<String,String>>();
        }
        if (!properties.containsKey(fileName)){
        	properties.put(fileName, initConfig(fileName));
        }
        // Returns null when the key is not in the bundle.
        return properties.get(fileName).get(key);
	}
}
