/*
 * Handles web requests for authentication statistics through xwork2 action methods; request values
 * arrive through the setters, and each count method leaves a JSON string in resultData and returns
 * a fixed result name. countMultiSourceAuth reads a JSON params string and finds the industry of
 * the given app code. It then counts authentication logs for every app of that industry, in
 * several groupings, naming each code from dictionary lists kept in application scope.
 * countAuthTotal returns one total for an industry's apps and keeps it in HealthShCacheManager
 * under a fixed key. authMultiSourceFirst only checks that three request fields are present.
 */
package com.garlator.controller.sp.web.count;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.healthsh.HealthShBean;
import com.garlator.common.healthsh.HealthShCacheManager;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.sp.MultiSourceCntResponse;
import com.garlator.webutil.JsonUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MultiSourceCntAction extends BaseAction{
	private Logger logger = Logger.getLogger(MultiSourceCntAction.class);
	private String appID;//应用id
	private String random;//随机串
	private String data;//json数据
	private String params;//前端传递给后台的参数值
	private String resultData;//前端取的数据结果集
	private IAuthLogService authLogService;//认证相关操作服务
	private IAppInfoService appInfoService;
	/**
	 * Set during countMultiSourceAuth from the application-scope map and used there to turn
	 * numeric auth type and result codes into names.
	 */
	private List<DictInfoVO> iDPTypes;
	private List<DictInfoVO> iDPResult;
	/**
	 * Checks appID, random and data in that order; the first null or empty one is logged and gives
	 * "error", and only when all three are present does it return "success", with no further use
	 * of the values.
	 */
	public String authMultiSourceFirst(){
		try{
			logger.info("appID == " + appID);
			logger.info("random == " + random);
			logger.info("data == " + data);
			if(appID==null||appID.equals("")){
				logger.error("appID: 不能为空");
				return "error";
			}
			if(random==null||random.equals("")){
				logger.error("random: 不能为空");
				return "error";
			}
			if(data==null||data.equals("")){
				logger.error("data: 不能为空");
				return "error";
			}
			return "success";
		}catch(Exception e){
			logger.error("authMultiSourceFirst:"+e.getMessage(),e);
			return "error";
		}
	}
	
	/**多源认证统计
	 * @return
	 */
	public String countMultiSourceAuth(){
		// Any exception below, from JSON parsing, a service call or a cast, lands in the catch,
		// which writes a result=false JSON with a failure description, so the result name is the
		// same on success and failure.
		try{
			Map<String,Object> resultMap = new HashMap<String,Object>();
			// The empty-params reply carries only a "result" message and no "false" flag, unlike
			// the other failure replies.
			if (params==null||"".equals(params)) {
				resultMap.put("result","参数不能为空");
				resultData =  JsonUtil.map2json(resultMap);;
				return "countMultiSourceAuth";
			}
			// Slashes become dashes, so a value like yyyy/MM/dd reaches the query as yyyy-MM-dd.
			String startTime = JsonUtil.json2String(params, "startTime").replace("/", "-");
			String endTime = JsonUtil.json2String(params, "endTime").replace("/", "-");
			String appCode = JsonUtil.json2String(params, "appID");
			
			MultiSourceCntResponse multiSourceCntReponse = new MultiSourceCntResponse();
			AuthLogQryVO qryvo = new AuthLogQryVO();
			Map<String,String> resMap = new HashMap<String,String>();
			ActionContext atx = ActionContext.getContext();
			Map appMap = atx.getApplication();
			// Statistics cover every app in the same industry as the given app code, not only that
			// app.
			int indusId = appInfoService.queryIndustryByAppCode(appCode);
			List appIDs = appInfoService.queryAllAppIdByIndustry(indusId);
			if(appIDs == null || appIDs.size() == 0){
				resMap.put("result", "false");
				resMap.put("desc", "未查询到符合条件的数据");
				resultData = JsonUtil.map2json(resMap);
				return "countMultiSourceAuth";
			}
			Map<String,Object> map = null;
			List<Integer> appIdlist = new ArrayList<Integer>();
			// Each row is a map whose "APP_ID" value must be an Integer; any other type throws
			// ClassCastException and ends in the catch branch.
			for(int i=0;i<appIDs.size();i++){
				map = (Map) appIDs.get(i);
				Integer appId = (Integer)map.get("APP_ID");
				appIdlist.add(appId);
			}
			qryvo.setAppIds(appIdlist);
			qryvo.setBeginTime(startTime);
			qryvo.setEndTime(endTime);
			AuthLogVO authVO = null;
			// The total is the sum of getSum over the per-app rows; for example, rows of 3 and 5
			// give 8, and a null list leaves it at 0.
			Long total =0L;
			List<AuthLogVO> app2AuthTotal = authLogService.queryCountApp(qryvo);//认证总量
			if(app2AuthTotal!=null){
				for (int i = 0; i < app2AuthTotal.size(); i++) {
					authVO = app2AuthTotal.get(i);
					total+=authVO.getSum();
				}
			}
			List<UserStatisticVO> authTypeCntList =  authLogService.queryCountAndAuthType(qryvo);//认证各个类型的总量
			// Null lists are swapped for empty ones here and below so that the naming loops run
			// safely and the JSON carries an empty array.
			if(null==authTypeCntList){
				authTypeCntList = new ArrayList<UserStatisticVO>();
			}
			UserStatisticVO userVo = null;
			// Dictionary lists come from application scope; rows whose code is null keep no name,
			// and the lookup itself is left to WebUtil.locateValueOfkey.
			iDPTypes = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
			for(int i = 0; i<authTypeCntList.size(); i++){
				userVo = authTypeCntList.get(i);
				if(userVo.getAuthType()!=null){
					userVo.setGroupName(WebUtil.locateValueOfkey(iDPTypes, userVo.getAuthType().intValue()));
				}
			}
			iDPResult = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
			List<AuthLogVO> authResultCntList = authLogService.queryCountAuthResult(qryvo);//根据result分组统计
			if(null==authResultCntList){
				authResultCntList = new ArrayList<AuthLogVO>();
			}
			for(int i = 0; i<authResultCntList.size(); i++){
				authVO = authResultCntList.get(i);
				if(authVO.getResult()!=null){
					authVO.setResultName(WebUtil.locateValueOfkey(iDPResult, authVO.getResult().intValue()));
				}
			}
			// The result 2 filter goes on its own query object, so the per-app counts at
			// queryCountApp below cover all results, like the total above.
			AuthLogQryVO failedQryvo = new AuthLogQryVO();
			failedQryvo.setAppIds(appIdlist);
			failedQryvo.setBeginTime(startTime);
			failedQryvo.setEndTime(endTime);
			// Only rows whose result equals DictionaryConstant.RESULT_FAILURE are counted; each
			// row gets both a result name and an auth type name.
			failedQryvo.setResult(DictionaryConstant.RESULT_FAILURE);
			List<AuthLogVO>  authRsFailedTypeList = authLogService.queryCountAuthByResult(failedQryvo);
			if( null == authRsFailedTypeList ){
				authRsFailedTypeList = new ArrayList<AuthLogVO>();
			}
			for( int i =0 ; i < authRsFailedTypeList.size() ; i ++ ){
				authVO = authRsFailedTypeList.get(i);
				if(authVO.getResult()!=null){
					authVO.setResultName(WebUtil.locateValueOfkey(iDPResult, authVO.getResult().intValue()));
				}
				if(authVO.getAuthType()!=null){
					authVO.setAuthTypeName(WebUtil.locateValueOfkey(iDPTypes, authVO.getAuthType().intValue()));
				}
			}
			List<AuthLogVO> app2AuthCnts =  authLogService.queryCountApp(qryvo);//前10应用认证量
			
			// Rows are grouped by app and auth type, since one app can have several auth types,
			// and each is named from iDPTypes.
			List<AuthLogVO> authTypeCntByAppID =  authLogService.queryCountAuthByAppIDAndAuthType(qryvo);//同一个应用下可能有多种认证
			if( null == authTypeCntByAppID ){
				authTypeCntByAppID = new ArrayList<AuthLogVO>();
			}
			for ( int i=0 ;i< authTypeCntByAppID.size(); i++){
				authVO = authTypeCntByAppID.get(i);
				if(authVO.getAuthType()!=null){
					authVO.setAuthTypeName(WebUtil.locateValueOfkey(iDPTypes, authVO.getAuthType().intValue()));
				}
			}
			// All six groupings go into one response bean, which is written out as JSON.
			multiSourceCntReponse.setTotal(total);
			multiSourceCntReponse.setAuthTypeData(authTypeCntList);
			multiSourceCntReponse.setAuthResultData(authResultCntList);
			multiSourceCntReponse.setAuthResultFailedTypeData(authRsFailedTypeList);
			multiSourceCntReponse.setAppTop10Data(app2AuthCnts);
			multiSourceCntReponse.setAuthTotalData(authTypeCntByAppID);
			resultData = JsonUtil.bean2json(multiSourceCntReponse);
		}catch(Exception e){
			logger.error("countMultiSourceAuth:"+e.getMessage(),e);
			Map<String,String> errMap = new HashMap<String,String>();
			errMap.put("result", "false");
			errMap.put("desc", "查询失败");
			resultData = JsonUtil.map2json(errMap);
		}
		return "countMultiSourceAuth";
	}

	/**多源认证总量统计
	 * @return
	 */
	public String countAuthTotal(){
		// The empty-params check sits outside the try, so it replies before any cache or service
		// access.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		if (params==null||"".equals(params)) {
			resultMap.put("result","参数不能为空");
			resultData =  JsonUtil.map2json(resultMap);;
			return "countAuthTotal";
		}
		// One fixed key for all requests: while an entry is cached, every call returns its total
		// whatever startTime, endTime or industryId it sends; expiry depends on
		// HealthShCacheManager.
		String key = "healthsh";
		int count=0;
		try{
			HealthShBean healthShBean = HealthShCacheManager.getInstance().get(key);
			if (null==healthShBean) {
				String startTime = JsonUtil.json2String(params, "startTime").replace("/", "-");
				String endTime = JsonUtil.json2String(params, "endTime").replace("/", "-");
				Integer indusId = JsonUtil.json2Integer(params, "industryId");
				AuthLogQryVO qryvo = new AuthLogQryVO();
				// Empty start or end times leave that bound unset on the query.
				if(!"".equals(startTime)){
					qryvo.setBeginTime(startTime);
				}
				if(!"".equals(endTime)){
					qryvo.setEndTime(endTime);
				}
				if(indusId == null){
					//如果为空，默认取行业1
					indusId = 1;
				}
				// A null list from the service throws on size() and ends in the catch branch with
				// "查询失败".
				List appIds = appInfoService.queryAllAppIdByIndustry(indusId);
				Map<String,Object> map = null;
				List<Integer> appIdlist = new ArrayList<Integer>();
				for(int i=0;i<appIds.size();i++){
					map = (Map) appIds.get(i);
					Integer appId = (Integer)map.get("APP_ID");
					appIdlist.add(appId);
				}
				qryvo.setAppIds(appIdlist);
				// The fresh count is cached with its creation time, so the next call takes the
				// else branch.
				count = authLogService.queryCountAuthByIndustryId(qryvo);//根据appid统计
				healthShBean = new HealthShBean();
				healthShBean.setTotal(count);
				healthShBean.setCreateTime(new Date());
				HealthShCacheManager.getInstance().put(key, healthShBean);//将数据放入缓存 
			}else{
				
				logger.debug("countAuthTotal cache time:"+healthShBean.getCreateTime());
				count = healthShBean.getTotal();
			}
			// The success reply has the form {"result":"success","data":count}.
			resultMap.put("result", "success");
			resultMap.put("data", count);
			resultData =  JsonUtil.map2json(resultMap);;
		}catch(Exception e){
			logger.error("countAuthTotal:"+e.getMessage(),e);
			resultMap.put("result", "false");
			resultMap.put("desc", "查询失败");
			resultData =  JsonUtil.map2json(resultMap);
		}
		return "countAuthTotal";
	}
	
	
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		System.out.println(1);
			ActionContext atx = ActionContext.getContext();
			Map appMap = atx.getApplication();
		return null;
	}
	
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getParams() {
		return params;
	}

	/**
	 * JSON text read by both count methods through the keys startTime, endTime, appID and
	 * industryId.
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Holds the JSON written by whichever count method ran last on this instance.
	 */
	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	
	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}
	
}
