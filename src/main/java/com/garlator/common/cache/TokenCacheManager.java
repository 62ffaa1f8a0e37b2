/*
 * Keeps login tokens in two levels: a static ConcurrentHashMap with a sliding 20-minute end time,
 * and, while Redis is available, one Redis hash per token in index REDIS_INDEX_SP_CODE_TOEKN with
 * expiry CACHE_TIME*60 = 1200. put writes both levels and remove drops both. get serves an
 * unexpired local entry and extends it; otherwise it rebuilds a TokenBean from the Redis hash and
 * extends the Redis expiry. A daemon RemoveTimeoutThread, started once by the first constructed
 * instance, sweeps expired local entries every 10 minutes; the map and thread are static, so all
 * instances share them.
 */
package com.garlator.common.cache;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * token缓存对象
 *
 */
public class TokenCacheManager {

	private static final Logger logger = Logger
			.getLogger(TokenCacheManager.class);

	private static volatile TokenCacheManager tokenCacheManager;

	private static Map<String, TokenBean> tokenCacheMap = new ConcurrentHashMap<String, TokenBean>();

	//缓存时间20分钟
	private static final int CACHE_TIME=20;
	
	private static RemoveTimeoutThread worker = null;

	/**
	 * worker is shared by all instances, so only the first instance starts the daemon cleanup
	 * thread.
	 */
	public TokenCacheManager() {
		synchronized (TokenCacheManager.class) {
			if (worker == null) {
				worker = new RemoveTimeoutThread();
				worker.setDaemon(true);
				worker.start();
			}
		}
	}

	/**
	 * Double-checked locking: the volatile field lets threads that skip the lock see only a fully
	 * constructed instance.
	 */
	public static TokenCacheManager getInstance() {
		if (tokenCacheManager == null) {
			synchronized (TokenCacheManager.class) {
				if (tokenCacheManager == null) {
					tokenCacheManager = new TokenCacheManager();
				}
			}
		}
		return tokenCacheManager;

	}

	/**
	 * Overwrites any createTime and endTime the caller set and stores the caller's own object, so
	 * later changes to that bean show in the local cache.
	 */
	public void put(String token, TokenBean tokenBean) {
		tokenBean.setCreateTime(new Date());
		tokenBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
		tokenCacheMap.put(token, tokenBean);
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) { // 判断缓存服务器是否正常调用
			logger.info("get cache from redis server");
			Map<String, String> map = new HashMap<String, String>();
			// Numbers are written as text and parsed back with Integer.parseInt in get; null text
			// fields are stored as "", so after a Redis round trip a null name comes back as an
			// empty string.
			map.put("authType", tokenBean.getAuthType()+"");
			map.put("userId", tokenBean.getUserId()+"");
			map.put("idType", tokenBean.getIdType()+"");
			map.put("name", tokenBean.getName()==null?"":tokenBean.getName());
			map.put("idNo", tokenBean.getIdNo()==null?"":tokenBean.getIdNo());
			map.put("mobile", tokenBean.getMobile()==null?"":tokenBean.getMobile());
			map.put("bankNo", tokenBean.getBankNo()==null?"":tokenBean.getBankNo());
			// Stored as "true" or "false" to match the equals("true") test in get.
			map.put("isAsynSaveUser", tokenBean.isAsynSaveUser()?"true":"false");
			//缓存20分钟
			redisShardedCache.setHashMap(token, map, CACHE_TIME*60, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}

	public void remove(String token) {
		tokenCacheMap.remove(token);
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) { // 判断缓存服务器是否正常调用
			redisShardedCache.del(token, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}

	public TokenBean get(String token) {
		TokenBean bean = tokenCacheMap.get(token);
		if (bean != null) {
			// Sliding expiry: an entry put at minute 0 ends at minute 20, a get at minute 15 moves
			// the end to minute 35, and a get at minute 25 drops it locally and falls through to
			// Redis.
			if (bean.getEndTime().after(new Date())) {
				bean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
				tokenCacheMap.put(token, bean);
				return bean;
			} else {
				tokenCacheMap.remove(token);
			}
		}
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) { // 判断缓存服务器是否正常调用
			Map<String, String> map = redisShardedCache.getHashMap(token, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			// A null map means Redis has no entry for the token. A bean rebuilt here is not put
			// into the local map, so later gets keep reading Redis until put is called again.
			if (map != null) {
				bean = new TokenBean();
				bean.setAuthType(Integer.parseInt(map.get("authType")));
				bean.setUserId(Integer.parseInt(map.get("userId")));
				bean.setToken(token);
				bean.setIdType(Integer.parseInt(map.get("idType")));
				bean.setName(map.get("name"));
				bean.setIdNo(map.get("idNo"));
				bean.setMobile(map.get("mobile"));
				bean.setBankNo(map.get("bankNo"));
				// A missing flag reads as false, and only the exact text "true" reads as true.
				bean.setAsynSaveUser(map.get("isAsynSaveUser")==null?false:(map.get("isAsynSaveUser").equals("true")?true:false));
				//延迟20分钟
				redisShardedCache.expire(token,CACHE_TIME*60,Constant.REDIS_INDEX_SP_CODE_TOEKN);
				return bean;
			}
		}
		return null;
	}

	/**
	 * Counts local entries only; tokens held just in Redis are not included.
	 */
	public int getCacheSize() {
		return tokenCacheMap.size();
	}

	class RemoveTimeoutThread extends Thread {

		public void run() {
			// 10*60*1000 = 600,000 ms. An expired entry may stay in the map up to about 10 minutes
			// past its end time, but get checks the end time itself and never returns it.
			int sleepTime = 10*60 * 1000;
			while (true) {
				try {
					Thread.sleep(sleepTime);// 等待10分钟后运行
					logger.debug("start token cache refresh thread -----------");
					// The ConcurrentHashMap iterator is weakly consistent, so removing entries
					// through the map while iterating does not throw
					// ConcurrentModificationException.
					Iterator iter = tokenCacheMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						TokenBean bean = (TokenBean) entry.getValue();
						Date endTime = bean.getEndTime();
						// 如果当前日期已经超过端点20minute，则删除掉该缓存
						if ((new Date()).after(endTime)) {
							logger.info("remove token cache userId = "
									+ bean.getUserId());
							tokenCacheMap.remove(entry.getKey());
						}
					}
					logger.debug("end token cache refresh thread -------------");
					logger.debug("token cache size = "+tokenCacheMap.size());
				} catch (InterruptedException e) {
					// An interrupt ends the sweep thread; any other exception is printed and the
					// loop sleeps and sweeps again.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
