/*
 * Tracks pending foreign-entry identity checks keyed by a code and drives them to a final result.
 * put stores each bean in a local ConcurrentHashMap with a 60-minute endTime. When Redis is
 * reachable, put also writes it as a Redis hash with a one-hour TTL and adds the code to the
 * "foreign_task" set. get reads the local map first, then Redis, and extends the life of what it
 * finds. A daemon thread started by the private singleton constructor runs rounds over the tasks,
 * and execute resolves each one: a pending task has its count bumped and is put again, while a
 * final task gets its result posted to the redirect URI, is removed from both tiers and is written
 * to the auth log.
 */
package com.garlator.common.foreigncheck;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.Constant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class ForeignCheckCacheManager {
    private static final Logger logger = Logger.getLogger(ForeignCheckCacheManager.class);

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static ForeignCheckCacheManager foreignCheckCacheManager;

    /**
     * Static and shared with the poller, which walks it while request threads put and remove;
     * ConcurrentHashMap allows that without a ConcurrentModificationException.
     */
    private static Map<String, ForeignCheckBean> foreignCacheMap = new ConcurrentHashMap<String, ForeignCheckBean>();

    /**
     * Minutes of local life set by put and extended again by get; the Redis TTLs use the matching
     * 60 * 60 seconds.
     */
    private static final int CACHE_TIME = 60; // timeout: in 60 minute

    /**
     * Starts as a count of seconds, but each poller round overwrites it with milliseconds taken
     * from configuration before sleeping on it.
     */
    private int QUERY_CYCLE = 300; // 初始化轮询周期为300秒

    // 启动定时删除过期的Token
    private RemoveTimeoutThread worker = null;

    private IIDPAuthService iidpAuthService = null;

    private IAppInfoService appInfoService = null;

    /**
     * Not set in the constructor; insertAuthLog looks it up from the bean registry on every call.
     */
    private IAuthLogService authLogService;

    /**
     * Both services are fetched before the poller starts, so execute has them from its first
     * round.
     */
    private ForeignCheckCacheManager() {
        iidpAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
        appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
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
    public static ForeignCheckCacheManager getInstance() {
        if (foreignCheckCacheManager == null) {
            synchronized (ForeignCheckCacheManager.class) {
                if (foreignCheckCacheManager == null) {
                    foreignCheckCacheManager = new ForeignCheckCacheManager();
                }
            }

        }
        return foreignCheckCacheManager;
    }

    /**
     * Resets endTime to 60 minutes from now on the passed bean and replaces the local entry; with
     * Redis up it rewrites the whole hash, restarting the one-hour TTL.
     */
    public void put(String code, ForeignCheckBean foreignCheckBean) {
        foreignCheckBean.setCreateTime(new Date());
        foreignCheckBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
        foreignCacheMap.put(code, foreignCheckBean);
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            logger.info("get cache from redis server ： " + code);
            Map<String,String>map = new HashMap<String, String>();
            map.put("appId", String.valueOf(foreignCheckBean.getAppId()));
            map.put("authType", String.valueOf(foreignCheckBean.getAuthType()));
            map.put("transactionID", foreignCheckBean.getTransactionID());
            map.put("ownBizsn", foreignCheckBean.getOwnBizsn());
            // A null queryId is stored as an empty string, so a bean rebuilt from Redis has a
            // non-null queryId.
            map.put("queryId", foreignCheckBean.getQueryId()==null?"":foreignCheckBean.getQueryId());
            map.put("name", foreignCheckBean.getName());
            map.put("idNo", foreignCheckBean.getIdNo());
            map.put("upper", String.valueOf(foreignCheckBean.getUpper()));
            //count
            map.put("count", String.valueOf(foreignCheckBean.getCount()));
            //redirecturi
            map.put("redirectUri", foreignCheckBean.getRedirectUri());
            //idpTypes
            String idpTypes = JSONArray.fromObject(foreignCheckBean.getIdpTypes()).toString();
            // idpTypes is stored as JSON array text, which get parses back element by element.
            map.put("idpTypes", idpTypes);
            //idType
            map.put("idType", foreignCheckBean.getIdType());
            //encType
            map.put("encType", String.valueOf(foreignCheckBean.getEncType()));
            //localSource
            map.put("localSource", String.valueOf(foreignCheckBean.isLocalSource()));
            //verify
            map.put("verify", String.valueOf(foreignCheckBean.getVerify()));
            //desc
            map.put("desc", foreignCheckBean.getDesc());

            // Hash and set member are written together here and removed together in remove. Adding
            // a code already in the set leaves it unchanged, so repeated puts during polling keep
            // one member per code.
            redisShardedCache.setHashMap(code, map, 60 * 60, Constant.REDIS_INDEX_SP_FOREIGN_TASK);
            redisShardedCache.sAdd("foreign_task", Constant.REDIS_INDEX_SP_FOREIGN_TASK, code);
        }
    }

    /**
     * Clearing the set member also stops the poller from finding this code on its Redis path.
     */
    public void remove(String code) {
        foreignCacheMap.remove(code);
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            redisShardedCache.del(code, Constant.REDIS_INDEX_SP_FOREIGN_TASK);
            redisShardedCache.srem("foreign_task", Constant.REDIS_INDEX_SP_FOREIGN_TASK, code);
        }
    }

    /**
     * Both callers and the poller call get, so every read of a live task moves its end time and
     * its Redis TTL another hour forward.
     */
    public ForeignCheckBean get(String code) {
        ForeignCheckBean foreignCheckBean = foreignCacheMap.get(code);
        if(foreignCheckBean != null){
            // Example: an entry with endTime 11:00 read at 10:30 gets endTime 11:30; read at 11:05
            // it is removed from both tiers and the Redis lookup below runs.
            if(foreignCheckBean.getEndTime().after(new Date())){
                foreignCheckBean.setEndTime(DateFormater.addMinute(CACHE_TIME, new Date()));
                // This is the same object as this, since the private constructor runs only through
                // getInstance; put recomputes the same endTime, rewrites the Redis hash and
                // re-adds the set member.
                foreignCheckCacheManager.put(code, foreignCheckBean);
                return foreignCheckBean;
            }else {
                foreignCheckCacheManager.remove(code);
            }
        }
        // Reached on a local miss or after an expired local entry was removed.
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            Map<String,String>map = redisShardedCache.getHashMap(code, Constant.REDIS_INDEX_SP_FOREIGN_TASK);
            // appId, authType, count, upper, encType and verify go through Integer.parseInt, so a
            // hash missing any of them makes get throw NumberFormatException.
            if(map != null){
                foreignCheckBean = new ForeignCheckBean();
                foreignCheckBean.setAppId(Integer.parseInt(map.get("appId")));
                foreignCheckBean.setAuthType(Integer.parseInt(map.get("authType")));
                foreignCheckBean.setTransactionID(map.get("transactionID"));
                foreignCheckBean.setOwnBizsn(map.get("ownBizsn"));
                foreignCheckBean.setQueryId(map.get("queryId"));
                foreignCheckBean.setName(map.get("name"));
                foreignCheckBean.setIdNo(map.get("idNo"));
                foreignCheckBean.setCount(Integer.parseInt(map.get("count")));
                foreignCheckBean.setUpper(Integer.parseInt(map.get("upper")));
                foreignCheckBean.setRedirectUri(map.get("redirectUri"));

                JSONArray jsonArray = JSONArray.fromObject(map.get("idpTypes"));
                Integer[] idpArray = new Integer[jsonArray.size()];
                for(int i=0;i<jsonArray.size();i++){
                    // Each element is cast to Integer to rebuild the array that put serialized
                    // from getIdpTypes.
                    idpArray[i] = (Integer)jsonArray.get(i);
                }
                foreignCheckBean.setIdpTypes(idpArray);
                foreignCheckBean.setIdType(map.get("idType"));
                foreignCheckBean.setEncType(Integer.parseInt(map.get("encType")));
                foreignCheckBean.setLocalSource(Boolean.parseBoolean(map.get("localSource")));
                foreignCheckBean.setVerify(Integer.parseInt(map.get("verify")));
                foreignCheckBean.setDesc(map.get("desc"));
                // The rebuilt bean is not added to the local map, and fields that put does not
                // store in Redis, such as userId and endTime, stay unset; only the Redis TTL
                // restarts at one hour.
                redisShardedCache.expire(code, 60 * 60, Constant.REDIS_INDEX_SP_FOREIGN_TASK);
                return foreignCheckBean;
            }
        }
        return null;
    }

    /***
     * 获取List的长度
     * @param  key
     * @param redisIndex
     * @return
     */
    public Long getListLength(String key,int redisIndex) {
        // null rather than 0 signals either that Redis is down or that the key does not exist.
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            if(redisShardedCache.isExists(key,redisIndex)){
                return redisShardedCache.llen(key,redisIndex);
            }
        }
        return null;
    }
    /**
     * The poller treats a non-null result as the signal to walk the Redis task set instead of the
     * local map.
     */
    public Long getSetLength(String key,int redisIndex) {
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            if(redisShardedCache.isExists(key,redisIndex)){
                return redisShardedCache.scard(key,redisIndex);
            }
        }
        return null;
    }
    /** redis的lrange方法，获取List中的元素，若redis中的List已存在，否则返回null
     * @param  key
     *          String
     * @param start
     *          返回列表的开始索引
     * @param stop
     *          返回列表的结束索引
     * @param redisIndex
     *         select redis database
     * @return
     */
    public List<String>lRange(String key,long start,long stop,int redisIndex){
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            if(redisShardedCache.isExists(key,redisIndex)){
                return redisShardedCache.lRange(key,start,stop, redisIndex);
            }
        }
        return null;
    }
    /** redis的smembers方法，获取所有Set中的元素，若redis中的Set已存在，否则返回null
     * @param  key
     *          String
     * @param redisIndex
     *         select redis database
     * @return
     */
    public Set<String> smembers(String key,int redisIndex){
        // Returns null, not an empty set, when Redis is down or the key is absent.
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if(redisShardedCache.isAvailable()){
            if(redisShardedCache.isExists(key,redisIndex)){
                return redisShardedCache.smembers(key,redisIndex);
            }
        }
        return null;
    }

    /***
     * get the size of Cache
     *
     * @return
     */
    public int getCacheSize() {
        // Counts local entries only; tasks held just in Redis are not included.
        return foreignCacheMap.size();
    }

    /**
     * Each round reads the cycle, processes every known task, then sleeps, so the first round runs
     * as soon as the thread starts.
     */
    class RemoveTimeoutThread extends Thread {
        public void run() {
            while (true) {
                try {
                    //parse int
                    try{
                        // The configured value is in seconds: "60" gives 60 * 1000 = 60000 ms. A
                        // missing value also makes parseInt throw NumberFormatException, which
                        // falls back to 300000 ms.
                        QUERY_CYCLE = Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.CHURUJING_QUERY_CYCLE));
                        QUERY_CYCLE = QUERY_CYCLE * 1000;
                    }catch (NumberFormatException e){
                        QUERY_CYCLE = 300 * 1000;
                    }

                    ForeignCheckBean foreignCheckBean = null;

                    logger.debug("start token cache refresh thread -----------");
                    // Redis takes priority: while the task set exists only its members are
                    // processed, and entries known only locally wait. With Redis down or no set,
                    // the local map is walked instead.
                    Long setLength = getSetLength("foreign_task", Constant.REDIS_INDEX_SP_FOREIGN_TASK);
                    if(setLength != null){
                        Set<String> smembers = smembers("foreign_task", Constant.REDIS_INDEX_SP_FOREIGN_TASK);
                        // continue goes straight back to the loop start, skipping the sleep at the
                        // end of the round.
                        if(smembers == null)
                            continue;
                        for(String code1 : smembers){
                            try {
                                // Going through get extends the task's life, drops an expired
                                // local entry and rebuilds a task known only to Redis before
                                // execute sees it.
                                foreignCheckBean = get(code1);
                                if(foreignCheckBean == null)
                                    continue;
                                execute(foreignCheckBean, code1);
                            } catch (Exception e) {
                                // execute catches its own errors, so what lands here comes from
                                // get or from the log write in execute's finally; the rest of the
                                // round still runs.
                                logger.error("poll " + code1, e);
                            }
                        }
                    }else{
                        // execute may put or remove the entry being visited, which this map's
                        // iterator tolerates.
                        Iterator<Map.Entry<String, ForeignCheckBean>> tokenTier = foreignCacheMap.entrySet().iterator();
                        while (tokenTier.hasNext()) {
                            Map.Entry<String, ForeignCheckBean> entry = tokenTier.next();
                            foreignCheckBean = entry.getValue();
                            try {
                                execute(foreignCheckBean, entry.getKey());
                            } catch (Exception e) {
                                logger.error("poll " + entry.getKey(), e);
                            }
                        }
                    }
                    // Sleeping after processing makes the gap between round starts QUERY_CYCLE
                    // plus the round's own duration.
                    Thread.sleep(QUERY_CYCLE);
                    logger.debug("end token cache refresh thread -------------");
                    logger.debug("token cache size = " + foreignCacheMap.size());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception e) {
                    // Any other failure still waits one cycle before the next round, so a
                    // repeating error does not spin the loop.
                    e.printStackTrace();
                    try {
                        Thread.sleep(QUERY_CYCLE);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (IllegalArgumentException ie) {
                        // negative cycle: next round starts with no pause, as before
                    }
                }
            }
        }

        /**
         * Ends in one of three outcomes: no result leaves the task as it is and writes no log; a
         * pending result bumps the count and puts the task again; a final result sends the
         * callback, removes the task and logs.
         */
        private void execute(ForeignCheckBean foreignCheckBean, String code) {
            IDPAuthResultVO resultVO = null;
            AppInfoVO appInfoVO = null;
            String result = "";
            try {
                // A local-source bean already carries its outcome, so no service call is made; a
                // match reports the stored userId with a fixed description.
                if (foreignCheckBean.isLocalSource()) {
                    resultVO = new IDPAuthResultVO();
                    if (foreignCheckBean.getVerify() == AuthStatusConstant.EQUAL) {
                        resultVO.setUserId(foreignCheckBean.getUserId());
                        resultVO.setVerify(AuthStatusConstant.EQUAL);
                        resultVO.setDesc("实名比对成功");
                    } else {
                        resultVO.setVerify(foreignCheckBean.getVerify());
                        resultVO.setDesc(foreignCheckBean.getDesc());
                    }
                } else {
                    // count and upper come from the bean, and count grows by one for each pending
                    // round.
                    resultVO = iidpAuthService.pollForeignCheck(foreignCheckBean.getName(), foreignCheckBean.getIdNo(),
                            foreignCheckBean.getIdType(), foreignCheckBean.getQueryId(),
                            foreignCheckBean.getCount(), foreignCheckBean.getUpper(), 1,
                            foreignCheckBean.getOwnBizsn(),
                            foreignCheckBean.getAppId(), foreignCheckBean.getIdpTypes(), foreignCheckBean.getAuthType());
                }

                // The task is left untouched for the next round, and the finally block writes no
                // log because resultVO is null.
                if (resultVO == null) {
                    return;
                }

                // Every status other than NO_RESULTS_ASYN is treated as final and leads to the
                // callback.
                if (resultVO.getVerify() != AuthStatusConstant.NO_RESULTS_ASYN){
                    appInfoVO = appInfoService.findById(foreignCheckBean.getAppId());
                    //进行回调
                    String cert = appInfoVO.getAppCert();
                    JSONObject jsonObject = new JSONObject();

                    if (resultVO.getVerify() == AuthStatusConstant.EQUAL) {
                        jsonObject.put("success", true);
                        // On a match, a new token bound to the verified userId is put into
                        // TokenCacheManager and sent to the app as code.
                        String code2 = TokenGenerator.createToken();
                        jsonObject.put("code", code2);
                        TokenBean tokenBean = new TokenBean();
                        tokenBean.setToken(code2);
                        tokenBean.setUserId(resultVO.getUserId());
                        tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);//授权类型：出入境核验
                        TokenCacheManager.getInstance().put(code2, tokenBean);
                        jsonObject.put("verify", AuthStatusConstant.EQUAL);
                        jsonObject.put("msg", "比对一致");
                    } else {
                        jsonObject.put("success", false);
                        jsonObject.put("verify", resultVO.getVerify());
                        jsonObject.put("msg", resultVO.getDesc());
                    }
                    jsonObject.put("transaction_id", foreignCheckBean.getTransactionID());
                    jsonObject.put("bizNo", foreignCheckBean.getOwnBizsn());

                    //加密跳转
                    String message = ReturnMsgUtil.getReturnMsg(true, "success", "success", jsonObject.toString(), cert,foreignCheckBean.getEncType());

                    // The wrapped message, built with the app certificate and the bean's encType,
                    // is a JSON object string and is turned into a Map for HttpClientUtil.send.
                    JSONObject jsonStr = JSONObject.fromObject(message);
                    Map<String, Object> paramMap = (Map) JSONObject.toBean(jsonStr, Map.class);

                    logger.info("redirect url:" + foreignCheckBean.getRedirectUri() + ",query_id = " + foreignCheckBean.getQueryId() + ",TransactionID="
                            + foreignCheckBean.getTransactionID());

                    // The callback is tried once: whether send succeeds or throws, the finally
                    // removes the task from both tiers, and on failure result keeps its initial
                    // value.
                    try {
                        //回调通知
                        result = HttpClientUtil.send(foreignCheckBean.getRedirectUri(), paramMap);
                        logger.info("TransactionID= " + foreignCheckBean.getTransactionID() + ",result =" + result);
                    } catch (Exception e) {
                        logger.error("redirect url:" + foreignCheckBean.getRedirectUri() + ",query_id = " + foreignCheckBean.getQueryId()
                                + ",TransactionID=" + foreignCheckBean.getTransactionID());
                        logger.error("send", e);
                    } finally {
                        //清空map当前缓存
                        logger.info("remove TransactionID=" + foreignCheckBean.getTransactionID());
                        remove(code);
                    }
                }else {
                    //verify为15时，计数加一后更新缓存
                    foreignCheckBean.setCount(foreignCheckBean.getCount() + 1);
                    // put resets endTime to 60 minutes from now and restarts the Redis TTL,
                    // keeping a pending task alive for another hour.
                    put(code, foreignCheckBean);
                }
            } catch (Exception e) {
                logger.error("execute", e);
            } finally {
                // The log is written even when execute failed after getting a result; in the
                // pending branch appInfoVO is still null, so insertAuthLog writes nothing.
                if (resultVO != null) {
                    //记录认证日志
                    insertAuthLog(foreignCheckBean.getName(), foreignCheckBean.getIdNo(), foreignCheckBean.getIdType(),
                            foreignCheckBean.getTransactionID(),
                            result, appInfoVO, resultVO, null, foreignCheckBean.getOwnBizsn());
                }
            }
        }

        private void insertAuthLog(String name, String idNo, String paperType, String bizSN, String sign,
                                   AppInfoVO appInfoVO, IDPAuthResultVO resultVO, String clientIp, String ownBizsn) {
            // Both must be present, which keeps pending rounds and failures before findById out of
            // the log.
            if (appInfoVO != null && resultVO != null) {
                AuthLogVO authLogVO = new AuthLogVO();
                authLogVO.setAppInfoVO(appInfoVO);
                authLogVO.setAppBizsn(bizSN);
                authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
                authLogVO.setAuthTime(new Date());
                authLogVO.setRequestIp(clientIp);
                //result为0且verify为1时记为成功，否则记为失败
                if (resultVO.getResult() == 0 && resultVO.getVerify() == AuthStatusConstant.EQUAL) {
                    authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
                } else {
                    authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
                }
                //外部业务—自有业务流水号
                authLogVO.setOwnBizsn(ownBizsn);

                authLogVO.setResultSource(resultVO.getDataSource());
                //赋值authData
                String authData = "name=" + name + "&idNo=" + idNo + "&idType=" + paperType + "&result=" + sign;
                // sign is the callback response that execute passes as result, recorded next to
                // the name, idNo and idType.
                authLogVO.setAuthData(authData);
                authLogVO.setResultCode(String.valueOf(resultVO.getResult()));
                authLogVO.setResultDesc(resultVO.getDesc());
                //赋值相似度
                authLogVO.setSimilarity(resultVO.getSimilarity());
                //赋值登陆用户
                authLogVO.setUserName(name);
                // Maps idType 1 to 2, 2 to 3, 3 to 4, and anything else to 1. A null or
                // non-numeric idType throws here, inside execute's finally; the round logs it and
                // goes on with the next code.
                int paperType2 = DictionaryConstant.CARD_TYPE_ID;
                int oldPaperType = Integer.parseInt(paperType);
                if(oldPaperType == DictionaryConstant.TEMP_HONG_KONG_MACAO){
                    paperType2 = DictionaryConstant.CARD_TYPE_ID_HONG_KONG_MACAO;
                }else if(oldPaperType == DictionaryConstant.TEMP_TAIWAN){
                    paperType2 = DictionaryConstant.CARD_TYPE_ID_TAIWAN;
                }else if(oldPaperType == DictionaryConstant.TEMP_FOREIGN_NATIONALS){
                    paperType2 = DictionaryConstant.CARD_TYPE_ID_FOREIGN_NATIONALS;
                }
                authLogVO.setPaperType(paperType2);
                authLogVO.setPaperNo(idNo);
                //当前企业点位为app的企业
                authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
                // Looked up again on every call and stored in the field.
                authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
                //记录日志表
                try {
                    logger.info(bizSN + ": insert log before:" + ownBizsn);
                    // Only ServiceException is caught here; any other failure from the insert
                    // leaves execute's finally and reaches the poller's per-code catch.
                    authLogService.insertAuthLogJdbc(authLogVO);
                    logger.info(bizSN + ": insert log after:" + ownBizsn);
                } catch (ServiceException e) {
                    e.printStackTrace();
                    logger.error("记录认证日志失败");
                }
            }
        }
    }
}
