/*
 * Counts uses per app ID and auth type pair in a process-wide map and refuses a use once the count
 * reaches a caller-given maximum. record increments and removeRecord decrements. Both are
 * synchronized on the singleton, so check-then-update is atomic. The key joins the two numbers
 * with "&", e.g. app 12 and auth type 3 give "12&3".
 */
package com.garlator.common.ratelimit;

import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class RateCacheManager {

    private static final Logger logger = Logger.getLogger(RateCacheManager.class);

    private static volatile RateCacheManager rateCacheManager;
    private static Map<String, RateBean> rateCacheMap = new ConcurrentHashMap<String, RateBean>();


    /**
     * The bean's invalidTime is moved one minute ahead on each accepted record.
     */
    private static final int CACHE_TIME = 1;//缓存时间1分钟

    public static RateCacheManager getInstance() {
        if (rateCacheManager == null) {
            synchronized (RateCacheManager.class) {
                if (rateCacheManager == null) {
                    rateCacheManager = new RateCacheManager();
                }
            }
        }
        return rateCacheManager;
    }

    //记录使用次数，达到 maxRate 时返回 false
    public synchronized boolean record(int appId, int authType, int maxRate) {
        //根据 appid&authType 记录每个接口的访问频率

        RateBean rateBean = rateCacheMap.get(appId + "&" + authType);
        if (rateBean == null)
            rateBean = new RateBean();
        // Example with maxRate 2: the first two calls raise size to 1 then 2 and return true; the
        // third sees 2 >= 2 and returns false without touching the bean. A maxRate of 0 or less
        // refuses every call.
        if (rateBean.getSize() >= maxRate) return false;

        rateBean.setSize(rateBean.getSize() + 1);
        rateBean.setInvalidTime(DateFormater.addMinute(CACHE_TIME, new Date()));
        // Needed for a newly created bean; for an existing one it re-stores the same object.
        rateCacheMap.put(appId + "&" + authType, rateBean);
        return true;
    }


    //移除使用次数
    public synchronized void removeRecord(int appId, int authType) {
        RateBean rateBean = rateCacheMap.get(appId + "&" + authType);
        if (rateBean != null) {
            // A count above zero is decremented and kept, even when it reaches 0; only a call that
            // finds it already at 0 removes the entry. A key that was never recorded is ignored.
            if (rateBean.getSize() > 0) {
                rateBean.setSize(rateBean.getSize() - 1);
                rateCacheMap.put(appId + "&" + authType, rateBean);
            } else
                rateCacheMap.remove(appId + "&" + authType);
        }
    }
}
