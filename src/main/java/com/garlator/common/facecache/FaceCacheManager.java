/*
 * Caches FaceBean records by token in a process-local ConcurrentHashMap and, when the sharded
 * Redis cache reports itself available, in a mirrored Redis hash with a matching TTL. Callers
 * obtain the shared instance through getInstance, store with put and read with get or getUnRemove;
 * reads look locally first and fall back to Redis, rebuilding a FaceBean from the hash's string
 * fields. A local read takes the entry away: get from both stores, getUnRemove from the local map
 * only. A daemon thread sweeps the static map every five minutes, dropping entries whose endTime
 * has passed.
 */
package com.garlator.common.facecache;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 人脸缓存管理
 * 
 */
public class FaceCacheManager {
	
	private static final Logger logger = Logger.getLogger(FaceCacheManager.class);
	
	/**
	 * Double-checked locking in getInstance depends on this field being volatile, so another
	 * thread never sees a partly built instance.
	 */
	private static volatile FaceCacheManager faceCacheManager = null;
	
	/**
	 * Static, so every instance and every sweeper thread share one map; ConcurrentHashMap lets
	 * put, get and the sweep run at the same time without locking.
	 */
	private static Map<String, FaceBean> faceCacheMap = new ConcurrentHashMap<String, FaceBean>();
	
	/** 缓存存活间隔，默认5分钟 */
	private static final int CACHE_TIME = 5;
	
	private RemoveTimeoutThread worker = null;
	
	/**
	 * worker is always null when the constructor runs, so each new FaceCacheManager starts its own
	 * sweeper over the same static map; setDaemon must come before start or Thread throws
	 * IllegalThreadStateException.
	 */
	public FaceCacheManager() {
		if(worker == null) {
			worker = new RemoveTimeoutThread();
			worker.setDaemon(true);
			worker.start();
		}
	}

	public static FaceCacheManager getInstance() {
		if (faceCacheManager == null) {
			synchronized (FaceCacheManager.class) {
				if (faceCacheManager == null) {
					faceCacheManager = new FaceCacheManager();
				}
			}
		}
		
		return faceCacheManager;
	}

	/**
	 * put
	 */
	public void put(String token, FaceBean tokenBean) {
		// endTime is five minutes after the call, e.g. a put at 10:00 gets endTime 10:05; the
		// Redis TTL below, CACHE_TIME*60, is the same 300 seconds.
		tokenBean.setCreateTime(new Date());
		tokenBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
		// The local map is written before Redis is checked, so the local put happens even when
		// Redis is unavailable; an earlier entry under the same token is replaced.
		faceCacheMap.put(token, tokenBean);
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()) {
			logger.info("get cache from redis server ： " + tokenBean);
			Map<String, String> map = new HashMap<String, String>();
			// String concatenation turns a null resultDesc or bizNo into the text "null"; get and
			// getUnRemove read that text back as null. Only basePhoto is mapped to "".
			map.put("authType", tokenBean.getAuthType() + "");
			map.put("userId", tokenBean.getUserId() + "");
			map.put("faceSource", tokenBean.getFaceSource() + "");
			map.put("basePhoto", tokenBean.getBasePhoto() == null ? "" : tokenBean.getBasePhoto());
			map.put("resultCode", tokenBean.getResultCode() + "");
			map.put("resultDesc", tokenBean.getResultDesc() + "");
			map.put("bizNo", tokenBean.getBizNo() + "");
			redisShardedCache.setHashMap(token, map, CACHE_TIME*60, Constant.REDIS_INDEX_SP_FACE_PHOTO);
		}
	}
	
	/**
	 *  put   自定义 缓存存活时间
	 */
	public void put(String token, FaceBean tokenBean,int cacheTime) {
		// Both the Redis TTL and the local entry follow cacheTime, so with cacheTime 10 Redis
		// keeps it 600 seconds and the local copy ends after 10 minutes.
		tokenBean.setCreateTime(new Date());
		tokenBean.setEndTime(DateFormater.addMinute(cacheTime, new Date()));
		faceCacheMap.put(token, tokenBean);
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()) {
			logger.info("get cache from redis server ： " + tokenBean);
			Map<String, String> map = new HashMap<String, String>();
			map.put("authType", tokenBean.getAuthType() + "");
			map.put("userId", tokenBean.getUserId() + "");
			map.put("faceSource", tokenBean.getFaceSource() + "");
			map.put("basePhoto", tokenBean.getBasePhoto() == null ? "" : tokenBean.getBasePhoto());
			map.put("resultCode", tokenBean.getResultCode() + "");
			map.put("resultDesc", tokenBean.getResultDesc() + "");
			map.put("bizNo", tokenBean.getBizNo() + "");
			redisShardedCache.setHashMap(token, map, cacheTime*60, Constant.REDIS_INDEX_SP_FACE_PHOTO);
		}
	}

	/**
	 * remove
	 */
	public void remove(String token) {
		faceCacheMap.remove(token);
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()) {
			redisShardedCache.del(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
		}
	}

	/**
	 * get
	 */
	public FaceBean get(String token) {
		// A local hit removes both the local entry and the Redis copy, so a second get for the
		// same token finds nothing.
		FaceBean tokenBean = faceCacheMap.get(token);
		if(tokenBean != null) {
			remove(token);
			
			return tokenBean;
		}
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()) {
			Map<String, String> map = redisShardedCache.getHashMap(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
			// A Redis hash missing any of the four numeric fields makes Integer.parseInt throw
			// NumberFormatException out of this method; basePhoto comes back as an empty string
			// when it was stored from null.
			if(map != null) {
				tokenBean = new FaceBean();
				tokenBean.setAuthType(Integer.parseInt(map.get("authType")));
				tokenBean.setUserId(Integer.parseInt(map.get("userId")));
				tokenBean.setFaceSource(Integer.parseInt(map.get("faceSource")));
				tokenBean.setBasePhoto(map.get("basePhoto"));
				tokenBean.setResultCode(Integer.parseInt(map.get("resultCode")));
				tokenBean.setResultDesc("null".equals(map.get("resultDesc")) ? null : map.get("resultDesc"));
				tokenBean.setBizNo("null".equals(map.get("bizNo")) ? null : map.get("bizNo"));
				
				// The Redis copy's expiry is set to 0 rather than deleted through del, and the
				// rebuilt bean is not added to the local map.
				redisShardedCache.expire(token, 0, Constant.REDIS_INDEX_SP_FACE_PHOTO);
				
				return tokenBean;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取人脸缓存 不删除 redis 中的缓存
	 */
	public FaceBean getUnRemove(String token) {
		FaceBean tokenBean = faceCacheMap.get(token);
		if(tokenBean != null) {
			// Only the local entry is removed; the Redis hash stays until its TTL runs out, so a
			// later call for the token falls through to Redis and can still find it.
			faceCacheMap.remove(token);
			
			return tokenBean;
		}
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()) {
			Map<String, String> map = redisShardedCache.getHashMap(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
			if(map != null) {
				tokenBean = new FaceBean();
				tokenBean.setAuthType(Integer.parseInt(map.get("authType")));
				tokenBean.setUserId(Integer.parseInt(map.get("userId")));
				tokenBean.setFaceSource(Integer.parseInt(map.get("faceSource")));
				tokenBean.setBasePhoto(map.get("basePhoto"));
				tokenBean.setResultCode(Integer.parseInt(map.get("resultCode")));
				tokenBean.setResultDesc("null".equals(map.get("resultDesc")) ? null : map.get("resultDesc"));
				tokenBean.setBizNo("null".equals(map.get("bizNo")) ? null : map.get("bizNo"));
				
				return tokenBean;
			}
		}
		
		return null;
	}

	public FaceBean get(String token, boolean isRemove) {
		if (isRemove) {
			return get(token);
		}
		else {
			return getUnRemove(token);
		}
	}
	

	/**
	 * Counts local entries only, including any already past endTime that the sweeper has not yet
	 * reached.
	 */
	public int getCacheSize() {
		return faceCacheMap.size();
	}
	
	class RemoveTimeoutThread extends Thread {

		@Override
		public void run() {
			// get and getUnRemove never check endTime, so an entry lives until a sweep finds it
			// expired: with CACHE_TIME 5, a put just after a sweep is not yet past endTime at the
			// next sweep and is dropped only by the second, about ten minutes later.
			int sleepTime = 300*1000;  //5分钟清除一次
			
			while (true) {
				try {
					Thread.sleep(sleepTime);
					
					logger.debug("start token cache refresh thread -----------");
		
					Iterator<Entry<String, FaceBean>> iter = faceCacheMap.entrySet().iterator();
		
					while (iter.hasNext()) {
						Map.Entry<String, FaceBean> entry = iter.next();
						FaceBean tokenBean = entry.getValue();
		
						Date endTime = tokenBean.getEndTime();
		
						if ((new Date()).after(endTime)) {
							logger.info("remove token cache userId = " + tokenBean.getUserId());
							// Removing through the map while iterating is allowed because
							// ConcurrentHashMap iterators are weakly consistent and never throw
							// ConcurrentModificationException.
							faceCacheMap.remove(entry.getKey());
						}
					}
					
					logger.debug("end token cache refresh thread -------------");
					logger.debug("token cache size = " + faceCacheMap.size());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
