/*
 * Keeps a process-wide, in-memory map from a hashed request parameter string to a cached response
 * string, so callers can answer a repeated request without redoing the work. Keys are the Base64
 * text of SoftHash.sha1Digest over the parameter's bytes in the platform default charset, so put,
 * get and remove meet only when given the exact same string. A Timer started in the constructor
 * clears the whole map daily, and put stops adding once the map reaches MAX_SIZE.
 */
package com.garlator.controller.sp.openapi.common.util;

import com.garlator.common.util.DateFormater;
import com.garlator.security.algorithm.imple.soft.SoftHash;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class APIErrorCacheManager {
	
	private static final Logger logger = Logger.getLogger(APIErrorCacheManager.class);
	
	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	private volatile static APIErrorCacheManager errorCacheManager; 
	
	private static Map<String, String> errorCacheMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * At this many entries put drops new results silently until the next daily clear empties the
	 * map.
	 */
	private static final int MAX_SIZE = 200000;
	

	public APIErrorCacheManager() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				logger.info(DateFormater.dateToString(new Date())+":清空错误记录……");
				errorCacheMap.clear();
			}
		};
		Timer timer = new Timer();
		Calendar calendar = Calendar.getInstance();
		// The first run is 01:00:00 today; if that time has already passed, Timer runs the clear
		// at once and then about every 24 hours.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date date = calendar.getTime();
		long intevalPeriod = 1 * 24 * 60 * 60 * 1000;
		//早上1点，每天启动一次
		timer.schedule(task, date, intevalPeriod);
		logger.info("清空错误记录定时任务启动……");
	}
	
	public static APIErrorCacheManager getInstance(){
		if(errorCacheManager == null){
			synchronized (APIErrorCacheManager.class) {
				if(errorCacheManager == null){
					errorCacheManager = new APIErrorCacheManager();
				}
			}
		}
		return errorCacheManager;
	}
	
	public void put(String param,String result){
		if(errorCacheMap.size()<MAX_SIZE){
			SoftHash hash=new SoftHash();
			String hashData=new String(Base64.encode(hash.sha1Digest(param.getBytes())));
			errorCacheMap.put(hashData, result);
		}
	}
	
	public void remove(String param) {
		SoftHash hash=new SoftHash();
		String hashData=new String(Base64.encode(hash.sha1Digest(param.getBytes())));
		errorCacheMap.remove(hashData);
	}
	
	public String get(String param) {
		SoftHash hash=new SoftHash();
		String hashData=new String(Base64.encode(hash.sha1Digest(param.getBytes())));
		return  errorCacheMap.get(hashData);
	}
	
	public int getCacheSize(){
		return errorCacheMap.size();
	}
	
	public static void main(String[] args) {
		String result= APIErrorCacheManager.getInstance().get("1111111111");
		System.out.println(result);
	}
	
}
