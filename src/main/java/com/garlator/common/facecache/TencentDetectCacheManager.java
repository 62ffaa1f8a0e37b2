/*
 * Keeps face-detection session beans keyed by token in two tiers. One is a process-local
 * ConcurrentHashMap whose entries get a five-minute endTime; the other, when Redis is reachable,
 * is a Redis hash under the same token with a 300-second TTL in the REDIS_INDEX_SP_FACE_PHOTO
 * database. put writes both copies. The readers check the local map first and fall back to Redis,
 * and get consumes whatever it returns. Constructing an instance starts a daemon thread that
 * sweeps expired local entries, and getInstance lazily builds the shared instance with
 * double-checked locking.
 */
package com.garlator.common.facecache;

import com.garlator.common.constant.Constant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class TencentDetectCacheManager {
    private static final Logger logger = Logger.getLogger(TencentDetectCacheManager.class);

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static TencentDetectCacheManager detectCacheManager;

    /**
     * Static, so every instance and its sweeper share one map; ConcurrentHashMap lets the sweeper
     * iterate and remove while request threads put and get, without a
     * ConcurrentModificationException.
     */
    private static Map<String, TencentDetectBean> faceCacheMap = new ConcurrentHashMap<String, TencentDetectBean>();

    /**
     * Minutes added to the current time for endTime in put; the Redis TTL of 5 * 60 seconds in put
     * matches it.
     */
    private static final int CACHE_TIME = 5; // timeout: in 5 minute

    // 启动定时删除过期的Token
    private RemoveTimeoutThread worker = null;

    /**
     * Public, so each direct construction starts another sweeper over the same static map; worker
     * is an instance field and is still null here, so the thread is always started, and as a
     * daemon it does not keep the JVM alive.
     */
    public TencentDetectCacheManager() {

        if (worker == null) {
            worker = new RemoveTimeoutThread();
            worker.setDaemon(true);
            worker.start();
        }
    }

    /***
     * singleton in web service
     *
     * @return
     */
    public static TencentDetectCacheManager getInstance() {
        if (detectCacheManager == null) {
            synchronized (TencentDetectCacheManager.class) {
                if (detectCacheManager == null) {
                    detectCacheManager = new TencentDetectCacheManager();
                }
            }

        }
        return detectCacheManager;
    }

    /**
     * Overwrites createTime and endTime on the passed bean, so putting the same bean again
     * restarts its life: a put at 10:00 sets endTime 10:05 and a Redis TTL of 300 seconds.
     */
    public void put(String token, TencentDetectBean tokenBean) {
        tokenBean.setCreateTime(new Date());
        tokenBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
        faceCacheMap.put(token, tokenBean);
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            logger.info("get cache from redis server ： " + token);
            Map<String,String>map = new HashMap<String,String>();
            // idpType and ruleId are always written as text, while the fields below go in only
            // when non-null, so a missing hash field reads back in get as unset.
            map.put("idpType", tokenBean.getIdpType() + "");
            map.put("ruleId", tokenBean.getRuleId() + "");

            if(tokenBean.getBizNo() != null)
                map.put("bizNo", tokenBean.getBizNo() + "");
            if(tokenBean.getTransactionId() != null)
                map.put("transactionId", tokenBean.getTransactionId());
            if(tokenBean.getOrderNo() != null)
                map.put("orderNo", tokenBean.getOrderNo());
            if(tokenBean.getName() != null)
                map.put("name", tokenBean.getName());
            if(tokenBean.getIdNo() != null)
                map.put("idNo", tokenBean.getIdNo());
            if(tokenBean.getNonceStr() != null)
                map.put("nonceStr", tokenBean.getNonceStr());
            if(tokenBean.getFaceIdToken() != null)
                map.put("faceIdToken", tokenBean.getFaceIdToken());

            redisShardedCache.setHashMap(token,map,5 * 60,Constant.REDIS_INDEX_SP_FACE_PHOTO);
        }
    }

    /**
     * Removing an absent token is harmless; with Redis down only the local map is touched.
     */
    public void remove(String token) {
        faceCacheMap.remove(token);
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            redisShardedCache.del(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
        }
    }

    /**
     * Consumes the entry: a local hit is removed from the map and its Redis copy is deleted too.
     * A Redis hit is read back with a zero-second expiry. No endTime check is made here, so a
     * local entry is still returned until the sweeper drops it, up to about five minutes after
     * endTime.
     */
    public TencentDetectBean get(String token) {
        TencentDetectBean tokenBean = faceCacheMap.get(token);
        if (tokenBean != null) {
            // remove also deletes the Redis hash when Redis is available, so a second get for the
            // same token finds nothing in either tier.
            remove(token);
            return tokenBean;
        } else {
            RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
            if(redisShardedCache.isAvailable()){
                Map<String,String>map = redisShardedCache.getHashMap(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
                // The rebuilt bean is not put back into the local map, so each Redis hit builds a
                // fresh bean from the hash fields.
                if(map != null){
                    tokenBean = new TencentDetectBean();
                    tokenBean.setBizNo(map.get("bizNo"));
                    // idpType is parsed without a null check, unlike ruleId below; put always
                    // writes both.
                    tokenBean.setIdpType(Integer.parseInt(map.get("idpType")));
                    tokenBean.setTransactionId(map.get("transactionId"));
                    if(map.get("ruleId") != null)
                        tokenBean.setRuleId(Integer.parseInt(map.get("ruleId")));
                    if(map.get("idNo") != null)
                        tokenBean.setIdNo(map.get("idNo"));
                    if(map.get("name") != null)
                        tokenBean.setName(map.get("name"));
                    if(map.get("orderNo") != null)
                        tokenBean.setOrderNo(map.get("orderNo"));
                    if(map.get("nonceStr") != null)
                        tokenBean.setNonceStr(map.get("nonceStr"));
                    if(map.get("faceIdToken") != null)
                        tokenBean.setFaceIdToken(map.get("faceIdToken"));
                    redisShardedCache.expire(token, 0, Constant.REDIS_INDEX_SP_FACE_PHOTO);
                    return tokenBean;
                }
            }
        }
        return null;
    }

    /**
     * The local branch drops the map entry but leaves the Redis hash in place, so a later get can
     * still read it there; a Redis hit returns a bean with only bizNo set and every other field at
     * its default.
     */
    public TencentDetectBean getUnRemove(String token) {
        TencentDetectBean tokenBean = faceCacheMap.get(token);
        if (tokenBean != null) {
            faceCacheMap.remove(token);
            return tokenBean;
        } else {
            RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
            if(redisShardedCache.isAvailable()){
                Map<String,String>map = redisShardedCache.getHashMap(token, Constant.REDIS_INDEX_SP_FACE_PHOTO);
                if(map != null){
                    tokenBean = new TencentDetectBean();
                    tokenBean.setBizNo(map.get("bizNo"));
                    return tokenBean;
                }
            }
        }
        return null;
    }

    /**
     * true takes the consuming get, false takes getUnRemove.
     */
    public TencentDetectBean get(String token, boolean isRemove) {
        if (isRemove) {
            return get(token);
        } else {
            return getUnRemove(token);
        }
    }

    /***
     * get the size of Cache
     *
     * @return
     */
    public int getCacheSize() {
        // Counts local entries only; tokens held just in Redis are not included.
        return faceCacheMap.size();
    }

    /**
     * Sleeps before each sweep, so the first sweep runs five minutes after construction.
     */
    class RemoveTimeoutThread extends Thread {
        public void run() {
            int sleepTime = 300 * 1000; //  5 minute
            while (true) {
                try {
                    Thread.sleep(sleepTime);
                    logger.debug("start token cache refresh thread -----------");
                    // Iterator.remove on this entry set removes from the map itself while other
                    // threads keep using it.
                    Iterator<Map.Entry<String, TencentDetectBean>> tokenTier = faceCacheMap.entrySet().iterator();
                    while (tokenTier.hasNext()) {
                        Map.Entry<String, TencentDetectBean> entry = tokenTier.next();
                        Date timeOut = entry.getValue().getEndTime();
                        Date nowTime = new Date();
                        // An entry with a null endTime makes Date.after throw; the catch below
                        // then ends the round, and the remaining entries wait for the next sweep.
                        if (nowTime.after(timeOut)) {
                            logger.info("remove token cache userId = " + (entry.getValue().getBizNo()));
                            tokenTier.remove();
                        }
                    }

                    logger.debug("end token cache refresh thread -------------");
                    logger.debug("token cache size = " + faceCacheMap.size());
                } catch (Exception e) {
                    // Catching Exception keeps the loop alive; an InterruptedException from sleep
                    // is swallowed here too, so interruption does not stop the thread.
                    e.printStackTrace();
                }
            }
        }
    }
}
