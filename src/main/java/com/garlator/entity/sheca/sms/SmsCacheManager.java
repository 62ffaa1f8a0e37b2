/*
 * Keeps SMS verification codes keyed by mobile phone number. Each put writes to an in-process map
 * and, when the sharded Redis cache reports itself available, also to a Redis hash that expires
 * after the configured SMS_SLEEP_TIME. Reads use Redis whenever it is available and fall back to
 * the local map only when it is not. A daemon thread started by the constructor periodically drops
 * local entries whose end time has passed.
 */
package com.garlator.entity.sheca.sms;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.webutil.ConfigInfoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SmsCacheManager {
	
	private static final Logger logger = Logger.getLogger(SmsCacheManager.class);
	
	/**
	 * Volatile so the double-checked locking in getInstance hands threads that skip the lock a
	 * fully constructed instance.
	 */
	private volatile static SmsCacheManager smsCacheManager;
	
	/**
	 * Static, so every instance and its sweeper thread share this one map; ConcurrentHashMap lets
	 * the sweeper remove entries while callers put and get.
	 */
	private static Map<String, SmsCodeBean> smsCacheMap = new ConcurrentHashMap<String, SmsCodeBean>();
	
	private RemoveTimeoutThread worker = null;
	
	/**
	 * Each construction starts its own daemon sweeper, which does not keep the JVM alive;
	 * getInstance creates at most one instance.
	 */
	public SmsCacheManager() {
		if(worker == null){
			worker = new RemoveTimeoutThread();
	    	worker.setDaemon(true);
	    	worker.start();
		}
	}
	
	public static SmsCacheManager getInstance(){
		if(smsCacheManager == null){
			synchronized (SmsCacheManager.class) {
				if(smsCacheManager == null){
					smsCacheManager = new SmsCacheManager();
				}
			}
		}
		return smsCacheManager;
	}
	
	public void put(String mobilePhone, SmsCodeBean smsCodeBean){
		smsCacheMap.put(mobilePhone, smsCodeBean);
		
		//添加缓存到redis
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			logger.info("put cache to redis server ： "+mobilePhone);
			Map<String,String> map = new HashMap<String,String>();
			// The same configured value serves as the Redis expiry here and, multiplied by 1000,
			// as the sweep interval in milliseconds.
			int sleepTime = Integer.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_SLEEP_TIME));
			map.put("code", smsCodeBean.getCode());
			map.put("mobilePhone", smsCodeBean.getMobilePhone());
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Dates are stored as second-precision strings, so milliseconds are lost on a round
			// trip through Redis.
			map.put("createTime", sd.format(smsCodeBean.getCreateTime()));
			map.put("endTime", sd.format(smsCodeBean.getEndTime()));
			redisShardedCache.setHashMap(mobilePhone, map,sleepTime, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}
	
	public void remove(String mobilePhone){
		smsCacheMap.remove(mobilePhone);
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			redisShardedCache.del(mobilePhone,Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}
	
	/**
	 * Returns null when Redis is up but holds no hash for the number, without looking at the local
	 * map.
	 */
	public SmsCodeBean get(String mobilePhone){
		SmsCodeBean smsCodeBean = null;
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			Map<String,String> map = redisShardedCache.getHashMap(mobilePhone, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			if(map != null){
				smsCodeBean = new SmsCodeBean();
				smsCodeBean.setCode(map.get("code"));
				smsCodeBean.setMobilePhone(map.get("mobilePhone"));
				try {
					String time = map.get("createTime");
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sd.parse(time);
					smsCodeBean.setCreateTime(date);
					time = map.get("endTime");
					date = sd.parse(time);
					smsCodeBean.setEndTime(date);
				} catch (ParseException e) {
					logger.error("ParseException",e);
				}
				
				// Deleting right after the read makes each Redis-held code readable once; the
				// local map entry stays until remove or the sweeper drops it.
				redisShardedCache.del(mobilePhone,Constant.REDIS_INDEX_SP_CODE_TOEKN);
			}else {
				return null;
			}
		}else{
			smsCodeBean = smsCacheMap.get(mobilePhone);
		}
		return smsCodeBean;
	}
	

	
	public SmsCodeBean getBankSDKSms(String mobilePhone){
		SmsCodeBean smsCodeBean = null;
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			Map<String,String> map = redisShardedCache.getHashMap(mobilePhone, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			if(map != null){
				int sleepTime = Integer.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_SLEEP_TIME));
				smsCodeBean = new SmsCodeBean();
				smsCodeBean.setCode(map.get("code"));
				smsCodeBean.setMobilePhone(map.get("mobilePhone"));
				try {
					String time = map.get("createTime");
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sd.parse(time);
					smsCodeBean.setCreateTime(date);
					time = map.get("endTime");
					date = sd.parse(time);
					smsCodeBean.setEndTime(date);
				} catch (ParseException e) {
					logger.error("ParseException",e);
				}
				
				// Unlike get, the entry is kept and its expiry restarted, so repeated reads keep
				// finding it as long as each comes within the window.
				redisShardedCache.expire(mobilePhone,sleepTime,Constant.REDIS_INDEX_SP_CODE_TOEKN);
			}else {
				return null;
			}
		}else{
			smsCodeBean = smsCacheMap.get(mobilePhone);
		}
		return smsCodeBean;
	}
	public int getCacheSize(){
		return smsCacheMap.size();
	}
	
	/**
	 * 线程：删除超时Code
	 *
	 */
	class RemoveTimeoutThread extends Thread{

		@Override
		public void run() {
			int sleepTime = Integer.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_SLEEP_TIME)) * 1000;
			while(true){
				try {
					Thread.sleep(sleepTime);
					logger.debug("start sms cache refresh thread -----------");
					// Removing from a ConcurrentHashMap while iterating it does not throw; entries
					// added during a sweep may or may not be visited.
					for (Map.Entry<String, SmsCodeBean> entry : smsCacheMap.entrySet()) {
						Date endTime = entry.getValue().getEndTime();
						if (new Date().after(endTime)) {
							smsCacheMap.remove(entry.getKey());	
						}
					}
					logger.debug("end sms cache refresh thread -------------");
					logger.debug("sms cache size = " + smsCacheMap.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}			
	}
	
	
	/**
	 * Stores one bean under keys "0" to "99", then prints the local map size of 100 and the end
	 * time read back for key "1", ten seconds after creation.
	 */
	public static void main(String[] args) {
		SmsCodeBean smsCodeBean = new SmsCodeBean();
		smsCodeBean.setMobilePhone("10000000000");
		smsCodeBean.setCode("123456");
		Calendar calendar = Calendar.getInstance();
		smsCodeBean.setCreateTime(calendar.getTime());
		calendar.add(Calendar.SECOND, 10);
		smsCodeBean.setEndTime(calendar.getTime());
		for(int i=0; i<100; i++){
			SmsCacheManager.getInstance().put(i+"", smsCodeBean);
		}
		System.out.println(SmsCacheManager.getInstance().getCacheSize());
		System.out.println(SmsCacheManager.getInstance().get("1").getEndTime());
	}
	
}
