/*
 * Keeps OCR photo records keyed by transaction ID in a process-wide in-memory map with a sliding
 * 20-minute lifetime. When Redis is available, it also copies the auth type, ID and the two
 * picture strings into a Redis hash that expires after 1200 seconds. put stamps the times and
 * writes to both stores. get serves from memory while the end time is still ahead, renewing it,
 * and otherwise falls back to Redis, rebuilding a bean and renewing the key's expiry. A daemon
 * thread shared by all instances wakes every ten minutes and drops entries whose end time has
 * passed.
 */
package com.garlator.common.ocrphoto;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class OCRPhotoCacheManager {

    private static final Logger logger = Logger.getLogger(OCRPhotoCacheManager.class);

    /**
     * Lazily created singleton; volatile so the double-checked read in getInstance never sees a
     * half-built object.
     */
    private static volatile OCRPhotoCacheManager ocrPhotoCacheManager;
    /**
     * Static, so every instance shares this map, and the shared sweeper thread prunes it.
     */
    private static Map<String, OCRPhotoBean> photoCacheMap = new ConcurrentHashMap<String, OCRPhotoBean>();

    /**
     * The one sweeper shared by all instances, read and replaced only while holding the class lock
     * in the constructor.
     */
    private static RemoveTimeoutThread sweeper = null;


    /**
     * In minutes for the in-memory end time; the Redis expiry of 20 * 60 seconds used below
     * matches it.
     */
    private static final int CACHE_TIME = 20;//缓存时间20分钟

    private RemoveTimeoutThread worker = null;

    //开启定时移除过期缓存的线程
    public OCRPhotoCacheManager() {

        // All instances share one daemon sweeper thread, started again only if it has stopped.
        if (worker == null) {
            // Locking on the class makes check-and-start atomic, so two instances built at once
            // cannot start two sweepers.
            synchronized (OCRPhotoCacheManager.class) {
                if (sweeper == null || !sweeper.isAlive()) {
                    sweeper = new RemoveTimeoutThread();
                    // Daemon, so the sweeper does not keep the JVM running on shutdown.
                    sweeper.setDaemon(true);
                    sweeper.start();
                }
                worker = sweeper;
            }
        }
    }

    public static OCRPhotoCacheManager getInstance() {
        if (ocrPhotoCacheManager == null) {
            synchronized (OCRPhotoCacheManager.class) {
                if (ocrPhotoCacheManager == null) {
                    ocrPhotoCacheManager = new OCRPhotoCacheManager();
                }
            }
        }
        return ocrPhotoCacheManager;
    }


	public void put(String transactionID, OCRPhotoBean ocrPhotoBean) {
		// Both stamps are reset on every call, including renewals from get, so createTime is the
		// last write, not first insertion: put at 10:00 then get at 10:15 gives createTime 10:15
		// and end 10:35.
		ocrPhotoBean.setCreateTime(new Date());
		ocrPhotoBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));

		// The memory write does not depend on Redis; when Redis is unavailable only this map holds
		// the entry.
		photoCacheMap.put(transactionID, ocrPhotoBean);

		// 向redis插入数据
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			logger.info("get cache from redis server ： " + transactionID);
			Map<String, String> map = new HashMap<String, String>();
			// Hash values are strings: authType is stringified here and parsed back in get, and
			// null pictures become empty strings, so a bean rebuilt from Redis has "" where the
			// original had null.
			map.put("authType", ocrPhotoBean.getAuthType() + "");
			map.put("transactionID", transactionID);
			map.put("frontPic", ocrPhotoBean.getFrontPic() == null ? "" : ocrPhotoBean.getFrontPic());
			map.put("backPic", ocrPhotoBean.getBackPic() == null ? "" : ocrPhotoBean.getBackPic());

			redisShardedCache.setHashMap(transactionID, map, 20 * 60, Constant.REDIS_INDEX_SP_OCR_IDPHOTO);
		}
	}

	/**
	 * Clears both stores; the Redis key is deleted only if Redis is available at this moment.
	 */
	public void remove(String transactionID) {
		photoCacheMap.remove(transactionID);
		// 删除Redis
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			redisShardedCache.del(transactionID, Constant.REDIS_INDEX_SP_OCR_IDPHOTO);
		}
	}

	public OCRPhotoBean get(String transactionID) {
		OCRPhotoBean ocrPhotoBean = photoCacheMap.get(transactionID);
		if (ocrPhotoBean != null) {
			// Strictly after: an entry whose end time equals now counts as expired.
			if (ocrPhotoBean.getEndTime().after(new Date())) {
				ocrPhotoBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
				// Renewal goes through put on the singleton, which rewrites the Redis hash and its
				// 1200-second expiry as well.
				ocrPhotoCacheManager.put(transactionID, ocrPhotoBean);
				return ocrPhotoBean;
			} else {
				// An expired memory entry is also deleted from Redis here, before the Redis lookup
				// below runs.
				ocrPhotoCacheManager.remove(transactionID);
			}
		}

		// 从reids服务器获取
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if (redisShardedCache.isAvailable()) {
			Map<String, String> map = redisShardedCache.getHashMap(transactionID, Constant.REDIS_INDEX_SP_OCR_IDPHOTO);
			if (map != null) {
				// The rebuilt bean has no create or end time and is not put back into the memory
				// map, so later gets for this ID keep going to Redis.
				ocrPhotoBean = new OCRPhotoBean();

				// parseInt throws NumberFormatException if the stored authType is missing or not
				// numeric.
				ocrPhotoBean.setAuthType(Integer.parseInt(map.get("authType")));
				ocrPhotoBean.setTransactionID(map.get("transactionID"));
				ocrPhotoBean.setFrontPic(map.get("frontPic"));
				ocrPhotoBean.setBackPic(map.get("backPic"));


				// Sliding expiry: each Redis hit pushes the key's lifetime back to 1200 seconds.
				redisShardedCache.expire(transactionID, 20 * 60, Constant.REDIS_INDEX_SP_OCR_IDPHOTO);


				return ocrPhotoBean;
			}
		}
		return null;
	}

    /**
     * Counts memory entries only, including expired ones the sweeper has not removed yet.
     */
    public int getCacheSize() {
        return photoCacheMap.size();
    }


    class RemoveTimeoutThread extends Thread {
        @Override
        public void run() {
            int sleepTime = 10 * 60 * 1000;// 10分钟移除一次
            while (true) {
                try {
                    Thread.sleep(sleepTime);
                    logger.debug("start token cache refresh thread -----------");
                    Date date;
                    // ConcurrentHashMap iteration is weakly consistent and tolerates removal
                    // during the loop without ConcurrentModificationException.
                    for (Map.Entry<String, OCRPhotoBean> entry : photoCacheMap.entrySet()) {
                        date = entry.getValue().getEndTime();
                        if (new Date().after(date)) {
                            logger.info("remove token cache userId = " + entry.getValue().getTransactionID());
                            photoCacheMap.remove(entry.getKey());
                        }
                    }
                    logger.debug("end token cache refresh thread -------------");
                    logger.debug("token cache size = " + photoCacheMap.size());
                } catch (InterruptedException e) {
                    // Interruption ends the thread; the next constructor call sees it is dead and
                    // starts a new one.
                    return;
                } catch (Exception e) {
                    // Any other error aborts only the current pass; the loop sleeps and sweeps
                    // again.
                    e.printStackTrace();
                }
            }
        }
    }


}
