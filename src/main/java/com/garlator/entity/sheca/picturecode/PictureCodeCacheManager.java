/*
 * Keeps picture verification codes keyed by transaction id, in Redis when RedisShardedCache
 * reports it available and always in a process-wide local map. put writes to both stores, get
 * reads only Redis when it is available and otherwise the local map, and remove clears both. A
 * daemon thread started by the constructor sweeps the local map every five minutes and drops
 * entries whose end time has passed. getInstance returns a lazily created shared instance.
 */
package com.garlator.entity.sheca.picturecode;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;
import com.garlator.webutil.ConfigInfoUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class PictureCodeCacheManager {
	
	private static final Logger logger = Logger.getLogger(PictureCodeCacheManager.class);
	private static volatile PictureCodeCacheManager pictureCodeCacheManager;
	/**
	 * Static, so every instance and its sweeper share one map; ConcurrentHashMap lets the sweeper
	 * remove entries while other threads read and write.
	 */
	private static Map<String, PictureCodeBean> codeCacheMap=new ConcurrentHashMap<String, PictureCodeBean>();
	/**
	 * Minutes until a local entry's end time, matching the 300-second Redis lifetime used below.
	 */
	private static final int CACHE_TIME=5;
	private RemoveTimeoutThread worker = null;
	public PictureCodeCacheManager(){
		if(worker == null) {
			worker = new RemoveTimeoutThread();
			// Daemon, so the sweeper does not keep the JVM alive.
			worker.setDaemon(true);
			worker.start();
		}
	}
	
	public static PictureCodeCacheManager getInstance()
	{
		// Double-checked locking: the volatile field makes an instance built inside the lock
		// visible to threads that skip the lock.
		if(pictureCodeCacheManager == null)
		{ 
			synchronized (PictureCodeCacheManager.class)
			{ 
				if(pictureCodeCacheManager == null)
					pictureCodeCacheManager = new PictureCodeCacheManager();
			} 
		}		
		return pictureCodeCacheManager;
	}
	
	public void put(String tansactionId,PictureCodeBean codeBean )
	{	
		codeBean.setCreateTime(new Date());
		// End time is creation time plus CACHE_TIME, so an entry put at t ends at t+5 min; the
		// sweeper drops it on its first pass after that, which can be up to about five minutes
		// later.
		codeBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
		codeCacheMap.put(tansactionId, codeBean);
		RedisShardedCache redisShardedCache =  RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()){
			logger.info("put cache to redis server ： "+tansactionId);
			Map<String,String> map = new HashMap<String,String>();
			map.put("code", codeBean.getPictureCode());
			map.put("transactionId", codeBean.getTransactionId());
			// Only code and transactionId go to Redis, with a 300-second lifetime; the key is the
			// argument, which need not equal the bean's own transaction id.
			redisShardedCache.setHashMap(tansactionId, map, 300, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}
	
	/**
	 * Clears the local map and, when Redis is available, expires the Redis entry at once.
	 */
	public void remove(String transactionId)
	{
		codeCacheMap.remove(transactionId);
		RedisShardedCache redisShardedCache =  RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()){
			redisShardedCache.expire(transactionId, 0, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}
	
	public PictureCodeBean get(String transactionId)
	{
		PictureCodeBean pictureCodeBean = null;
		RedisShardedCache redisShardedCache =  RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()){
			Map<String,String> map = redisShardedCache.getHashMap(transactionId, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			if(map!=null){
			Integer.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_SLEEP_TIME));
			pictureCodeBean = new PictureCodeBean();
			pictureCodeBean.setPictureCode(map.get("code"));
			pictureCodeBean.setTransactionId(map.get("transactionId"));
			// Each hit resets the Redis lifetime to 300 seconds, so a code that is read repeatedly
			// stays alive; the returned bean carries only code and transaction id.
			redisShardedCache.expire(transactionId, 300, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			}
			return pictureCodeBean;
		}
		else{
		// This lookup does not check end time, so an expired entry can still be returned until the
		// sweeper removes it.
		pictureCodeBean = codeCacheMap.get(transactionId);	
		return pictureCodeBean;
		}
	}
	public int getCacheSize()
	{
		return codeCacheMap.size();
	}
	
	class RemoveTimeoutThread extends Thread{
		@Override
		public void run() {
			int sleepTime = 300000;
			while(true){
				// Any exception, including an interrupt during sleep, is caught below, so the loop
				// never exits.
				try {
					Thread.sleep(sleepTime);
					logger.debug("start sms cache refresh thread -----------");
					for(Map.Entry<String, PictureCodeBean> entry:codeCacheMap.entrySet()){						
						Date endTime = entry.getValue().getEndTime();
						if(new Date().after(endTime)){
							codeCacheMap.remove(entry.getKey());
						}
					}
					logger.debug("end sms cache refresh thread -------------");
					logger.debug("sms cache size = "+codeCacheMap.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
