/*
 * Builds two key sets for offline authorization and keeps them as Redis hashes: app ids resolved
 * from a comma-separated list of app codes, and auth-type strings taken as they are.
 * getAppletBeanFromCache is the entry point. When Redis is available, it first reloads both hashes
 * from configuration through parseConfigToCache if either key is missing, then reads both back
 * into an OfflineAuthCacheBean. When Redis is unavailable, it builds the same maps straight from
 * configuration on every call. configToMap does the parsing on both paths and uses only map keys,
 * with "" as every value.
 */
package com.garlator.common.appletcache;

import com.garlator.common.constant.Constant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.ParameterValidate;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class OfflineBeanCacheManager {

	private static final Logger logger = Logger.getLogger(OfflineBeanCacheManager.class);
	
	/**
	 * Redis key of the app-id hash; it is public and not final, so reassigning it moves later
	 * reads and writes to another key.
	 */
	public static String OFFLINE_APP_CODE_KEY="offline_auth_app_code";
	
	public static String OFFLINE_AUTH_TYPE_KEY="offline_auth_type";
	
	/**
	 * Multiplied by 60 before being passed to Redis, so the default 60 gives an expiry argument of
	 * 3600.
	 */
	public static Integer CACHE_TIME = 60;


	private static volatile OfflineBeanCacheManager offlineBeanCacheManager=null;
	
	/**
	 * The class holds no instance state, so every instance reads and writes the same static keys.
	 */
	private OfflineBeanCacheManager() {}

	/**
	 * 单例对象
	 */
	public static OfflineBeanCacheManager getInstance() {
		if (offlineBeanCacheManager == null) {
			offlineBeanCacheManager = new OfflineBeanCacheManager();
			return offlineBeanCacheManager;
		}
		return offlineBeanCacheManager;
	}
	
	public void parseConfigToCache(String appCodes,String authTypes){
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		// Both strings are parsed even when Redis is down; the app list costs one appInfoService
		// lookup per code.
		Map<String, String> appCodeMap = configToMap(appCodes, "app");
		Map<String, String> authTypeMap = configToMap(authTypes, "authType");
		if (redisShardedCache.isAvailable()) {
			redisShardedCache.setHashMap(OFFLINE_APP_CODE_KEY, appCodeMap, CACHE_TIME * 60, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			redisShardedCache.setHashMap(OFFLINE_AUTH_TYPE_KEY, authTypeMap, CACHE_TIME * 60, Constant.REDIS_INDEX_SP_CODE_TOEKN);
		}
	}
	
	public OfflineAuthCacheBean getAppletBeanFromCache(){
		
		OfflineAuthCacheBean cacheBean = new OfflineAuthCacheBean();
		
		RedisShardedCache redisShardedCache = RedisShardedCache.getInstance();
		if(redisShardedCache.isAvailable()){
			// A refresh runs if either key is missing, for example after one hash expired, and
			// rewrites both, so a half-present state is repaired on the next read.
			if(!redisShardedCache.isExists(OFFLINE_APP_CODE_KEY, Constant.REDIS_INDEX_SP_CODE_TOEKN)||!redisShardedCache.isExists(OFFLINE_AUTH_TYPE_KEY, Constant.REDIS_INDEX_SP_CODE_TOEKN)){
				String appCodes = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.OFFLINE_APP_CODE);
				String authTypes = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.OFFLINE_AUTH_TYPE);
				parseConfigToCache(appCodes,authTypes);
			}
			Map<String, String> appCodeMap = redisShardedCache.getHashMap(OFFLINE_APP_CODE_KEY, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			cacheBean.setAppIdMap(appCodeMap);
			Map<String, String> authTypes = redisShardedCache.getHashMap(OFFLINE_AUTH_TYPE_KEY, Constant.REDIS_INDEX_SP_CODE_TOEKN);
			cacheBean.setAuthTypes(authTypes);
			return cacheBean;
		}else{
			// Fallback path with no caching: each call reads configuration and queries
			// appInfoService again for every app code.
			String appCodes = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.OFFLINE_APP_CODE);
			String authTypes = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.OFFLINE_AUTH_TYPE);
			
			Map<String, String> appIdMap = configToMap(appCodes,"app");
			Map<String, String> authTypeMap = configToMap(authTypes,"authType");
			cacheBean.setAppIdMap(appIdMap);
			cacheBean.setAuthTypes(authTypeMap);
			return cacheBean;
		}
		
	}
	
	/**
	 * Returns an empty map when ParameterValidate.validateNull rejects the input. Otherwise it
	 * splits on commas with no trimming, so "A, B" yields the code " B" with a leading space. For
	 * type "app", each code is replaced by its app id as text; for example, "A,B" with A at id 12
	 * and B unknown gives the single key "12". Any other type keeps the codes themselves.
	 */
	private Map<String, String> configToMap(String configMsg,String type){
		IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
		
		Map<String, String> map = new HashMap<String,String>();
		if(ParameterValidate.validateNull(configMsg)){
			String[] configMsgArr = configMsg.split(",");
			for (String string : configMsgArr) {
				try {
					if(type.equals("app")){
						AppInfoVO appInfoVO;
						try {
							appInfoVO = appInfoService.findByAppCodeJdbc(string);
							// If the lookup returns null, getAppId throws a NullPointerException,
							// which the generic catch logs, and the code is skipped.
							map.put(String.valueOf(appInfoVO.getAppId()), "");
						} catch (ServiceException e) {
							logger.error("findByAppCodeJdbc",e);
						}catch (Exception e) {
							logger.error("findByAppCodeJdbc",e);
						}
					}else{
						map.put(string, "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return map;
		}else{
			return map;
		}
	}

}
