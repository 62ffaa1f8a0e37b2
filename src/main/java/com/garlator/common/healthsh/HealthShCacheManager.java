/*
 * Keeps authentication statistics for the apps of one industry in Redis and refreshes them on a
 * background daemon thread. getInstance lazily builds the single manager, and its constructor
 * starts ReadRealNameCntTask. That thread wakes every 30 minutes, computes a one-month window
 * ending today, and uses "begin_end" as the Redis key. The stored bean's query flag and updateTime
 * are shared state: the thread sets query to true before it recomputes, fills in counts and a
 * MultiSourceCntResponse from the auth-log services, then stores the bean with query false. put
 * stamps the expiry and get reads it back, and neither touches Redis when it is unavailable.
 */
package com.garlator.common.healthsh;

import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.ParameterValidate;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.sp.MultiSourceCntResponse;
import com.garlator.webutil.ServiceBeanUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class HealthShCacheManager {


    private static final Logger logger = Logger.getLogger(HealthShCacheManager.class);

    /**
     * Volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a manager whose constructor has not finished.
     */
    private static volatile HealthShCacheManager healthShCacheManager = null;

    private static Map<String, HealthShBean> healthShBeanMap = new ConcurrentHashMap<String, HealthShBean>();

    /**
     * 缓存时间 单位分钟
     */
    public final static int CACHE_TIME = 12 * 60;

    /**
     * The background refresher owned by this manager; because only one manager is ever built, only
     * one refresher runs per class loader.
     */
    private ReadRealNameCntTask worker = null;

    private HealthShCacheManager() {
        // A new instance always has a null worker here, so each construction starts exactly one
        // thread.
        if (worker == null) {
            worker = new ReadRealNameCntTask();
            // A daemon thread does not keep the JVM alive at shutdown, and the loop in run never
            // ends on its own.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from building two managers and starting two
     * refreshers.
     */
    public static HealthShCacheManager getInstance() {
        if (healthShCacheManager == null) {
            synchronized (HealthShCacheManager.class) {
                if (healthShCacheManager == null) {
                    healthShCacheManager = new HealthShCacheManager();
                }
            }
        }
        return healthShCacheManager;
    }


    public void put(String key, HealthShBean shBean) {

        // updateTime is a due-time, not a write time: now plus 720 minutes. run treats a bean as
        // stale only once the current time is after it, so every put pushes the next refresh 12
        // hours out.
        shBean.setUpdateTime(DateFormater.addMinute(CACHE_TIME, new Date()));

        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
        if (redisShardedCache.isAvailable()) {
            // The expiry passed is the 720-minute lifetime times 60 (43200), matching the minute
            // constant to seconds. When Redis is unavailable the bean is dropped without any
            // error.
            redisShardedCache.setObjectToRedis(key, shBean, CACHE_TIME * 60, Constant.REDIS_INDEX_SP_HEALTH_BEAN);
        }
    }

    public HealthShBean get(String key) {
        HealthShBean bean = null;
        RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
           // Returns null both when Redis is unavailable and when the key is absent, so callers
           // cannot tell the two apart; run treats either as a missing entry and creates a new
           // bean.
           if (redisShardedCache.isAvailable()) {
               bean = redisShardedCache.getObjectFromRedis(key, Constant.REDIS_INDEX_SP_HEALTH_BEAN, HealthShBean.class);
               return bean;
           }
        return null;
    }


    /**
     * An inner, non-static class, so it calls the enclosing manager's get and put directly and
     * shares its Redis entries.
     */
    class ReadRealNameCntTask extends Thread {
        private IAuthLogService authLogService;
        private IAppInfoService appInfoService;

        @Override
        public void run() {
            // 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes, used both as the normal pause
            // between passes and as the back-off after a failure.
            int sleepTime = 30 * 60 * 1000;
            authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
            appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");

            // This first window is replaced at the top of every loop pass, and qryvo is reused
            // across passes, so fields set later (appIds) persist between them.
            AuthLogQryVO qryvo = new AuthLogQryVO();
            Date date = new Date();

            String endDateStr = DateFormater.dateToString("yyyy-MM-dd", date);

            Date startDate = DateFormater.addMonth(-1, date);

            qryvo.setBeginTime(DateFormater.dateToString("yyyy-MM-dd", startDate));
            qryvo.setEndTime(endDateStr);

            // The window is recomputed at the start of every pass, so the "yyyy-MM-dd_yyyy-MM-dd"
            // key follows the current date, with the start one month before the end.
            while (true) {
                try {
                    Date now = new Date();
                    qryvo.setBeginTime(DateFormater.dateToString("yyyy-MM-dd", DateFormater.addMonth(-1, now)));
                    qryvo.setEndTime(DateFormater.dateToString("yyyy-MM-dd", now));
                    // cache key: beginTime_endTime
                    String key = qryvo.getBeginTime() + "_" + qryvo.getEndTime();

                    HealthShBean shBean = null;
                    // In all three branches below, control goes on to the statistics queries
                    // afterwards; the branches only decide the flag written first and whether a
                    // 30-minute wait comes before the recomputation.
                    shBean = get(key);
                    if (shBean != null) {
                        if (!shBean.isQuery()) {
                            Date updateDate = shBean.getUpdateTime();
                            Date nowTime = new Date();
                            // Stale means updateTime, set by the last put to 12 hours after it,
                            // has passed; the bean is then stored with query true before any query
                            // runs, so a reader of the same key sees a refresh in progress.
                            if (nowTime.after(updateDate)) {
                                shBean.setQuery(true);
                                put(key, shBean);
                            } else {
                                // The cached bean is still fresh, so the pass waits 30 minutes
                                // before continuing.
                                Thread.sleep(sleepTime);
                            }
                        } else {
                            // query is already true, meaning a refresh of this key was marked as
                            // started and has not stored its result.
                            Thread.sleep(sleepTime);
                        }
                    } else {
                        // A first pass for a new window starts from an empty bean marked as
                        // querying, so there is something to store before the slow queries finish.
                        shBean = new HealthShBean();
                        shBean.setCreateTime(new Date());
                        shBean.setQuery(true);
                        put(key, shBean);
                    }


                    logger.debug("start token cache refresh thread -----------");
                    // Each row is expected to be a map holding an Integer under "APP_ID"; a row of
                    // another shape fails the cast and drops the whole pass through the catch
                    // below.
                    List appIds = appInfoService.queryAllAppIdByIndustry(DictionaryConstant.APP_INFO_INDUSTRY_ID_WEIJIWEI);

                    Map<String, Object> map = null;
                    List<Integer> appIdlist = new ArrayList<Integer>();
                    for (int i = 0; i < appIds.size(); i++) {
                        map = (Map<String, Object>) appIds.get(i);
                        Integer appId = (Integer) map.get("APP_ID");
                        appIdlist.add(appId);
                    }
                    qryvo.setAppIds(appIdlist);

                    // The total is written into the bean now but only reaches Redis with the final
                    // put, after every later query has succeeded.
                    int count = authLogService.queryCountAuthByIndustryId(qryvo);
                    shBean.setTotal(count);

                    Integer wechatCount = 0;
                    Integer idCardCount = 0;
                    Integer mobileCount = 0;
                    Integer othersCount = 0;
                    List<AuthLogVO> authTypeCountList = authLogService.queryCountAuthType(qryvo);
                    for (AuthLogVO vo : authTypeCountList) {
                        Integer authType = null;
                        try {
                            // The type code arrives as a string column; a non-numeric value is
                            // logged and that row is skipped, so its sum lands in no bucket.
                            authType = Integer.parseInt(vo.getColumnName());
                        } catch (NumberFormatException e) {
                            logger.error("statisAuthProportion", e);
                            continue;
                        }
                        // Six WeChat-related types count as "wechat", the real-name type as
                        // "idCard", the two mobile types as "mobile", and any other parsed type as
                        // "other". For example, two mobile rows with sums 3 and 4 give mobile = 7.
                        if (authType == DictionaryConstant.AUTH_TYPE_WECHAT || authType == DictionaryConstant.AUTH_TYPE_YOUTU || authType == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE
                                || authType == DictionaryConstant.AUTH_TYPE_WXSCAN || authType == DictionaryConstant.AUTH_TYPE_UNION_WX || authType == DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE) {
                            wechatCount += vo.getSum();
                        } else if (authType == DictionaryConstant.AUTH_TYPE_REALNAME) {
                            idCardCount += vo.getSum();
                        } else if (authType == DictionaryConstant.AUTH_TYPE_MOBILE || authType == DictionaryConstant.AUTH_TYPE_MOBILE_SMS) {
                            mobileCount += vo.getSum();
                        } else {
                            othersCount += vo.getSum();
                        }
                    }

                    // The four keys are always present, each 0 when no row fell into it.
                    Map<String, Integer> authProMap = new HashMap<String, Integer>();
                    authProMap.put("wechat", wechatCount);
                    authProMap.put("idCard", idCardCount);
                    authProMap.put("mobile", mobileCount);
                    authProMap.put("other", othersCount);
                    shBean.setAuthProMap(authProMap);
                    // createTime records when these statistics were computed, overwriting the
                    // value set when the bean was first created.
                    shBean.setCreateTime(new Date());

                    // Gets the same window as the counts above, so all figures in the bean cover
                    // one period.
                    MultiSourceCntResponse multiSourceCntReponse = statisBigScreenData(qryvo.getBeginTime(), qryvo.getEndTime());
                    shBean.setMultiSourceCntResponse(multiSourceCntReponse);

                    // Clearing the flag before the final put marks the refresh as finished; that
                    // put also stamps a new updateTime 12 hours ahead.
                    shBean.setQuery(false);

                    put(key, shBean);

                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    // An interrupt during any sleep ends the thread, with the interrupt status
                    // restored for the caller.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // Any other failure waits a full interval before logging, and leaves the
                    // stored bean as last written, which can still be marked as querying.
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    logger.error("ReadRealNameCntTask", e);
                }
            }
        }



        /**
         * This only catches ServiceException. Other exceptions reach the loop in run, which drops
         * the whole pass. A ServiceException is logged and rethrown unchecked, so the pass is
         * dropped as well.
         */
        private MultiSourceCntResponse statisBigScreenData(String startTime, String endTime) {
            MultiSourceCntResponse multiSourceCntReponse = new MultiSourceCntResponse();
            try {
                // Looks up its own service beans and rebuilds the app ID list, instead of using
                // the task's fields or its qryvo.
                IAuthLogService authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
                IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");

                List appIDs = appInfoService.queryAllAppIdByIndustry(DictionaryConstant.APP_INFO_INDUSTRY_ID_WEIJIWEI);
                AuthLogQryVO qryvo = new AuthLogQryVO();
                List<Integer> appIdlist = new ArrayList<Integer>();
                Map<String, Object> map = null;
                for (int i = 0; i < appIDs.size(); i++) {
                    map = (Map<String, Object>) appIDs.get(i);
                    Integer appId = (Integer) map.get("APP_ID");
                    appIdlist.add(appId);
                }
                qryvo.setAppIds(appIdlist);


                // Each bound is set only when ParameterValidate.validateNull accepts it; otherwise
                // qryvo keeps that time unset.
                if (ParameterValidate.validateNull(startTime)) {
                    qryvo.setBeginTime(startTime);
                }
                if (ParameterValidate.validateNull(endTime)) {
                    qryvo.setEndTime(endTime);
                }
                AuthLogVO authVO = null;

                /**
                 * 医疗行业总认证次数
                 */
                Long total = 0L;
                // The total is the sum of the per-app sums in the window, kept as a Long; a null
                // result leaves it at 0.
                List<AuthLogVO> app2AuthTotal = authLogService.queryCountApp(qryvo);
                if (app2AuthTotal != null) {
                    for (int i = 0; i < app2AuthTotal.size(); i++) {
                        authVO = app2AuthTotal.get(i);
                        total += authVO.getSum();
                    }
                }

                /**
                 * 医疗行业各认证类型的认证次数
                 */
                List<UserStatisticVO> authTypeCntList = authLogService.queryCountAndAuthType(qryvo);
                // A null result is replaced by an empty list, so the response never carries null
                // for this data.
                if (authTypeCntList == null) {
                    authTypeCntList = new ArrayList<>();
                }
                UserStatisticVO userVo = null;
                // Type names come from the auth-type table converted to dictionary entries, and
                // lookup is by the row's auth type as key.
                List<DictInfoVO> authTypeVOS = getAuthTypeDict();
                for(int i = 0 ; i < authTypeCntList.size() ; i++){
                    userVo=authTypeCntList.get(i);
                    if(userVo.getAuthType() != null){
                        userVo.setGroupName(WebUtil.locateValueOfkey(authTypeVOS, userVo.getAuthType()));
                    }
                }

                /**
                 * 认证结果占比
                 */
                List<AuthLogVO> authResultCntList = authLogService.queryCountAuthResult(qryvo);
                if (authResultCntList == null) {
                    authResultCntList = new ArrayList<>();
                }
                List<DictInfoVO> authResultVOS = getAuthResultDict();
                for(int i = 0 ; i < authResultCntList.size() ; i++){
                    authVO = authResultCntList.get(i);
                    if(authVO.getResult() != null){
                        authVO.setResultName(WebUtil.locateValueOfkey(authResultVOS, authVO.getResult()));
                    }
                }

                /**
                 * 认证失败的认证类型次数
                 */
                qryvo.setResult(DictionaryConstant.RESULT_FAILURE);
                // The failure filter set on qryvo just above stays set for every later query in
                // this method, including the per-app ranking and the per-app type counts, so
                // reordering these steps changes their input.
                List<AuthLogVO>  authRsFailedTypeList = authLogService.queryCountAuthByResult(qryvo);
                if(authRsFailedTypeList == null){
                    authRsFailedTypeList = new ArrayList<AuthLogVO>();
                }
                for(int i = 0 ; i < authRsFailedTypeList.size() ; i++){
                    authVO = authRsFailedTypeList.get(i);
                    if(authVO.getResult() != null){
                        authVO.setResultName(WebUtil.locateValueOfkey(authResultVOS, authVO.getResult()));
                    }
                    if(authVO.getAuthType() != null){
                        authVO.setAuthTypeName(WebUtil.locateValueOfkey(authTypeVOS,authVO.getAuthType()));
                    }
                }

                /**
                 * 接口调用排行榜
                 */
                List<AuthLogVO> app2AuthCnts = authLogService.queryCountApp(qryvo);
                /**
                 * 请求总次数
                 * 包含各类型认证次数
                 * 使用list 统一返回
                 */
                List<AuthLogVO> authTypeCntByAppID=authLogService.queryCountAuthByAppIDAndAuthType(qryvo);
                // app2AuthCnts, unlike the other lists, is passed on without a null check, so the
                // response can hold null for it.
                if(authTypeCntByAppID == null){
                    authTypeCntByAppID = new ArrayList<AuthLogVO>();
                }
                for(int i = 0 ; i < authTypeCntByAppID.size() ; i++){
                    authVO = authTypeCntByAppID.get(i);
                    if(authVO.getAuthType() != null){
                        authVO.setAuthTypeName(WebUtil.locateValueOfkey(authTypeVOS,authVO.getAuthType()));
                    }
                }


                // Each list has been enriched in place with display names before being placed in
                // the response.
                multiSourceCntReponse.setTotal(total);
                multiSourceCntReponse.setAuthTypeData(authTypeCntList);
                multiSourceCntReponse.setAuthResultData(authResultCntList);
                multiSourceCntReponse.setAuthResultFailedTypeData(authRsFailedTypeList);
                multiSourceCntReponse.setAppTop10Data(app2AuthCnts);
                multiSourceCntReponse.setAuthTotalData(authTypeCntByAppID);
            } catch (ServiceException e) {
                logger.error("statisAuthProportion", e);
                // Wrapping in an unchecked exception lets the failure reach run's catch without a
                // throws clause.
                throw new RuntimeException(e);
            }
            return multiSourceCntReponse;
        }

        /**
         * Returns the result dictionary, or an empty list when the service throws, so later name
         * lookups find nothing rather than failing.
         */
        private List<DictInfoVO> getAuthResultDict(){
            List<DictInfoVO> dictInfoVOS = new ArrayList<>();
            try {
                IDictInfoService dictInfoService = (IDictInfoService) ServiceBeanUtil.getBean("dictInfoService");
                dictInfoVOS = dictInfoService.queryByHeadId(DictionaryConstant.RESULT);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            return dictInfoVOS;
        }

        /**
         * Builds dictionary entries from every auth type so WebUtil.locateValueOfkey can use one
         * format for both types and results.
         */
        private List<DictInfoVO> getAuthTypeDict(){
            List<DictInfoVO> dictInfoVOS = new ArrayList<>();
            IAuthTypeInfoService authTypeInfoService = (IAuthTypeInfoService) ServiceBeanUtil.getBean("authTypeInfoService");
            try {
                AuthTypeInfoVO vo = new AuthTypeInfoVO();
                List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(vo);
                if (atilist != null && atilist.size() > 0) {
                    for (AuthTypeInfoVO atiVO : atilist) {
                        DictInfoVO diVO = new DictInfoVO();
                        diVO.setHeadId("AUTH_TYPE");
                        diVO.setName(atiVO.getAuthName());
                        // The value is the type id as a string, e.g. id 5 becomes "5", which is
                        // the key that the lookups above match.
                        diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                        diVO.setDesc(atiVO.getDes());
                        dictInfoVOS.add(diVO);
                    }
                } else {
                    // An empty or null query result gives an empty list, the same as a
                    // ServiceException does.
                    return dictInfoVOS;
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            return dictInfoVOS;
        }


        /**
         * Edits the given map in place, dropping each entry whose createTime is not on the same
         * day as date.
         */
        private void removeExpiredData(Map<String, HealthShBean> map, Date date) {
            Iterator<Map.Entry<String, HealthShBean>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HealthShBean> entry = it.next();
                HealthShBean healthShBean = entry.getValue();
                Date createDate = healthShBean.getCreateTime();
                if (!DateFormater.isSameDay(date, createDate)) {
                    // Removing through the iterator keeps the iteration valid while the map
                    // shrinks.
                    it.remove();
                }

            }
        }

    }
}
