/*
 * Serves statistics on real-name authentication calls as JSON over GET or POST, answering with an
 * object that holds a success flag and a result. The request parameter type picks one of three
 * computations: a call total, a four-way split by authentication method, or a large-screen data
 * set. Each computation takes the optional startTime and endTime parameters and keys a shared
 * HealthShBean in the HealthShCacheManager singleton as startTime_endTime. It returns its part of
 * the bean when that part is already set; otherwise it queries the auth-log service for the apps
 * of one industry and stores the result back under the same key. The three computations fill
 * different fields of the same bean for a given key.
 */
package com.garlator.controller.sp.web.count;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.healthsh.HealthShBean;
import com.garlator.common.healthsh.HealthShCacheManager;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.ParameterValidate;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.sp.MultiSourceCntResponse;
import com.garlator.webutil.ServiceBeanUtil;
import com.garlator.webutil.WebUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class HealthSHCountServlet extends HttpServlet{
	
	private static Logger logger = Logger.getLogger(HealthSHCountServlet.class);

	private String INTERFACE_TYPE_TOTAL="1";//实名认证服务调用总量（图表）
	
	private String INTERFACE_TYPE_AUTH_PROPORTION="2";//认证方式占比数据
	
	private String INTERFACE_TYPE_H5="3";//实名认证H5大屏
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET is handled exactly like POST, so the same parameters work in a query string or a
		// form body.
		this.doPost(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The request encoding must be set before the first getParameter call, or non-ASCII
		// parameter values may be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        JSONObject jsonObject = null;
		try {
			String type = request.getParameter("type");
			String startTime = request.getParameter("startTime");
			String endTime = request.getParameter("endTime");
			jsonObject = new JSONObject();
			// success starts false and is set true only after a branch finishes, so a missing or
			// unknown type, or an exception escaping a computation, yields a response with success
			// false and no result.
			jsonObject.put("success", false);
			// The constant is the receiver of equals, so a null type matches no branch instead of
			// throwing.
			if(INTERFACE_TYPE_TOTAL.equals(type)) {
				int count = this.statisRealNameCount(startTime,endTime);
				jsonObject.put("success", true);
				jsonObject.put("result", count);
			}else if(INTERFACE_TYPE_AUTH_PROPORTION.equals(type)) {
				Map<String, Integer> map = this.statisAuthProportion(startTime,endTime);
				jsonObject.put("success", true);
				jsonObject.put("result", map);
			}else if(INTERFACE_TYPE_H5.equals(type)){
				MultiSourceCntResponse multiSourceCntResponse = this.statisBigScreenData(startTime, endTime);
				jsonObject.put("success", true);
				jsonObject.put("result", multiSourceCntResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        String msg = jsonObject.toString();
        this.writeResponse(response, msg);
	}
	
    private int statisRealNameCount(String startTime,String endTime){
    	int total = 0;
    	try {
            // String.valueOf and append turn a missing parameter into the text null, so a request
            // with start S and no end uses the key S_null, and one with neither uses null_null.
            String key = new StringBuilder(String.valueOf(startTime)).append("_").append(endTime).toString();
            HealthShBean shBean = HealthShCacheManager.getInstance().get(key);
            // A bean can exist for this key without a total, for example one created by another
            // type; that case falls through to a fresh query instead of returning.
            if(shBean != null && shBean.getTotal() != null){//cache exist, read cache data    	
        		logger.debug(new StringBuilder("countAuthTotal cache time:").append(shBean.getCreateTime()).toString());
        		total = shBean.getTotal();
        		return total;
        	}
            // A new bean is registered with its query flag true before the slow queries run, and
            // the flag is cleared only once a result is stored.
            if(shBean == null){
            	shBean =  new HealthShBean();            	
            	shBean.setCreateTime(new Date());
            	shBean.setQuery(true);
            	HealthShCacheManager.getInstance().put(key, shBean);
            }
            
			IAuthLogService authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			// Each row is a map whose APP_ID value is collected, so the count covers every app the
			// service returns for this industry.
			List appinfos = appInfoService.queryAllAppIdByIndustry(DictionaryConstant.APP_INFO_INDUSTRY_ID_WEIJIWEI);
			List<Integer> appIds = new ArrayList<Integer>();
			for(Iterator i= appinfos.iterator();i.hasNext();) {
				Map map = (Map) i.next();
				try {
					appIds.add((Integer)map.get("APP_ID"));
				}catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
			AuthLogQryVO authLogQryVO = new AuthLogQryVO();
			authLogQryVO.setAppIds(appIds);
			// A time bound is set only when ParameterValidate.validateNull accepts it; otherwise
			// the query object is left without that bound.
			if(ParameterValidate.validateNull(startTime)) {
				authLogQryVO.setBeginTime(startTime);
			}
			if(ParameterValidate.validateNull(endTime)) {
				authLogQryVO.setEndTime(endTime);
			}
			total = authLogService.queryCountAuthByIndustryId(authLogQryVO);
			// createTime is set only when missing, so a bean made by an earlier request keeps its
			// original creation time.
			if(shBean.getCreateTime() == null) {
				shBean.setCreateTime(new Date());
			}
			shBean.setTotal(total);
			shBean.setQuery(false);
			HealthShCacheManager.getInstance().put(key, shBean);
		} catch (ServiceException e) {
			logger.error("statisRealNameCount",e);
		}
		return total;
    }
    
    /**
     * Folds per-type call counts into the keys wechat, idCard, mobile and other. For example, rows
     * (REALNAME, 5), (MOBILE, 3) and (MOBILE_SMS, 2) give idCard 5, mobile 5, wechat 0 and other
     * 0.
     */
    private Map<String, Integer> statisAuthProportion(String startTime,String endTime){
    	Integer wechatCount = 0;
		Integer idCardCount = 0;
		Integer mobileCount = 0;
		Integer othersCount = 0;
		try {
			String key = new StringBuilder(String.valueOf(startTime)).append("_").append(endTime).toString();
            HealthShBean shBean = HealthShCacheManager.getInstance().get(key);
            // A cached map is returned as the same object held by the bean.
            if(shBean != null && shBean.getAuthProMap() != null){//cache exist, read cache data    	
        		logger.debug(new StringBuilder("countAuthTotal cache time:").append(shBean.getCreateTime()).toString());
        		return shBean.getAuthProMap();
        	}
            if(shBean == null){
            	shBean =  new HealthShBean();            	
            	shBean.setCreateTime(new Date());
            	shBean.setQuery(true);
            	HealthShCacheManager.getInstance().put(key, shBean);
            }
			IAuthLogService authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			List appinfos = appInfoService.queryAllAppIdByIndustry(DictionaryConstant.APP_INFO_INDUSTRY_ID_WEIJIWEI);
			List<Integer> appIds = new ArrayList<Integer>();
			for(Iterator i= appinfos.iterator();i.hasNext();) {
				Map map = (Map) i.next();
				try {
					appIds.add((Integer)map.get("APP_ID"));
				}catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
			AuthLogQryVO authLogQryVO = new AuthLogQryVO();
			authLogQryVO.setAppIds(appIds);
			if(ParameterValidate.validateNull(startTime)) {
				authLogQryVO.setBeginTime(startTime);
			}
			if(ParameterValidate.validateNull(endTime)) {
				authLogQryVO.setEndTime(endTime);
			}

			List<AuthLogVO> authTypeCountList = authLogService.queryCountAuthType(authLogQryVO);
			HashMap tmpMap = new HashMap();
			for(Iterator i = authTypeCountList.iterator();i.hasNext();){
				AuthLogVO authLogVO = (AuthLogVO) i.next();
				Integer authType = null;
				try { 
					// The column name carries the numeric auth type; a row whose name does not
					// parse is logged and skipped, so it adds to no bucket, not even other.
					authType = Integer.parseInt(authLogVO.getColumnName());
				}catch(NumberFormatException e) {
					logger.error("statisAuthProportion",e);
					continue;
				}
				// Six WeChat-family types add to wechat, the real-name type to idCard, the two
				// mobile types to mobile, and every remaining parsed type to other.
				if(authType == DictionaryConstant.AUTH_TYPE_WECHAT || authType == DictionaryConstant.AUTH_TYPE_YOUTU || authType == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE || authType == DictionaryConstant.AUTH_TYPE_WXSCAN || authType == DictionaryConstant.AUTH_TYPE_UNION_WX || authType == DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE) {
					wechatCount += authLogVO.getSum();
				}else if(authType == DictionaryConstant.AUTH_TYPE_REALNAME) {
					idCardCount += authLogVO.getSum();
				}else if(authType == DictionaryConstant.AUTH_TYPE_MOBILE || authType == DictionaryConstant.AUTH_TYPE_MOBILE_SMS) {
					mobileCount += authLogVO.getSum();
				}else {
					othersCount += authLogVO.getSum();
				}
			}
			Map<String, Integer> authProMap = new HashMap<String, Integer>();
			authProMap.put("wechat", wechatCount);
			authProMap.put("idCard", idCardCount);
			authProMap.put("mobile", mobileCount);
			authProMap.put("other", othersCount);
			shBean.setAuthProMap(authProMap);
			if(shBean.getCreateTime() == null) {
				shBean.setCreateTime(new Date());
			}
			// updateTime is set to the value DateFormater.addMinute gives for 720 minutes (12*60)
			// and the current time.
			shBean.setUpdateTime(DateFormater.addMinute(12*60, new Date()));
			shBean.setQuery(false);
			HealthShCacheManager.getInstance().put(key, shBean);
			return authProMap;
		} catch (ServiceException e) {
			logger.error("statisAuthProportion",e);
		}
		// Reached only after a ServiceException, so the caller then sends a null result.
		return null;
    }
    
    /**
     * Builds the large-screen payload: a grand total, calls per auth type, per result, failures
     * per type, per-app counts and per-app-and-type counts, with numeric codes given readable
     * names from servlet-context dictionaries.
     */
    private MultiSourceCntResponse statisBigScreenData(String startTime,String endTime) {
    	MultiSourceCntResponse multiSourceCntReponse = new MultiSourceCntResponse();
    	try {
    		String key = new StringBuilder(String.valueOf(startTime)).append("_").append(endTime).toString();
            HealthShBean shBean = HealthShCacheManager.getInstance().get(key);
            if(shBean != null && shBean.getMultiSourceCntResponse() != null){//cache exist, read cache data    	
        		logger.debug(new StringBuilder("statisBigScreenData cache time:").append(shBean.getCreateTime()).toString());
        		multiSourceCntReponse = shBean.getMultiSourceCntResponse();
        		return multiSourceCntReponse;
        	}
            if(shBean == null){
            	shBean =  new HealthShBean();            	
            	shBean.setCreateTime(new Date());
            	shBean.setQuery(true);
            	HealthShCacheManager.getInstance().put(key, shBean);
            }
            
			IAuthLogService authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			List appIDs = appInfoService.queryAllAppIdByIndustry(DictionaryConstant.APP_INFO_INDUSTRY_ID_WEIJIWEI);
			AuthLogQryVO qryvo = new AuthLogQryVO();
			List<Integer> appIdlist=new ArrayList<Integer>();
			Map<String,Object> map=null;
			// Same app-ID collection as the other methods, without a guard around the cast.
			for(int i=0;i<appIDs.size();i++) {
				map=(Map<String,Object>)appIDs.get(i);
				Integer appId=(Integer)map.get("APP_ID");
				appIdlist.add(appId);
			}
			qryvo.setAppIds(appIdlist);
			if(ParameterValidate.validateNull(startTime)) {
				qryvo.setBeginTime(startTime);
			}
			if(ParameterValidate.validateNull(endTime)) {
				qryvo.setEndTime(endTime);
			}
			
			AuthLogVO authVO=null;
			Long total=0L;
			//获取认证调用总量
			List<AuthLogVO> app2AuthTotal=authLogService.queryCountApp(qryvo);
			
			// The grand total is the sum of every per-app sum from the unfiltered query; a null
			// list leaves it at 0.
			if(app2AuthTotal!=null) {
				for(int i=0;i<app2AuthTotal.size();i++) {
					authVO=app2AuthTotal.get(i);
					total=total+authVO.getSum();
				}
			}
			//1、查询渠道接口服务调用占比
			List<UserStatisticVO> authTypeCntList = authLogService.queryCountAndAuthType(qryvo);
			if(authTypeCntList==null){
				authTypeCntList=new ArrayList<UserStatisticVO>();
			}
			UserStatisticVO userVo = null;
			// The AUTH_TYPE context attribute is the dictionary used to turn each numeric auth
			// type into a display name through WebUtil.locateValueOfkey.
			List<DictInfoVO> iDPTypes=(List<DictInfoVO>)getServletContext().getAttribute("AUTH_TYPE");
			for(int i=0;i<authTypeCntList.size();i++){
				userVo = authTypeCntList.get(i);
				// Rows with no auth type keep their group name unset rather than stopping the
				// loop.
				if(userVo.getAuthType()!= null){
					userVo.setGroupName(WebUtil.locateValueOfkey(iDPTypes, userVo.getAuthType().intValue()));
				}
			}
			
			//2、查询渠道接口服务成功、失败总量占比
			List<DictInfoVO> iDPResult=(List<DictInfoVO>)getServletContext().getAttribute(DictionaryConstant.RESULT);
			List<AuthLogVO> authResultCntList=authLogService.queryCountAuthResult(qryvo);
			if(authResultCntList==null){
				authResultCntList=new ArrayList<AuthLogVO>();
			}
			for(int i=0;i<authResultCntList.size();i++){
				authVO=authResultCntList.get(i);
				if(authVO.getResult()!= null){
					authVO.setResultName(WebUtil.locateValueOfkey(iDPResult, authVO.getResult().intValue()));
				}
			}
			
			//3、按认证类型查询失败数详情
			qryvo.setResult(DictionaryConstant.RESULT_FAILURE);
			List<AuthLogVO> authRsFailedTypeList=authLogService.queryCountAuthByResult(qryvo);
			if(authRsFailedTypeList==null){
				authRsFailedTypeList=new ArrayList<AuthLogVO>();
			}
			for(int i=0;i<authRsFailedTypeList.size();i++){
				authVO=authRsFailedTypeList.get(i);
				if(authVO.getResult()!= null){
					authVO.setResultName(WebUtil.locateValueOfkey(iDPResult, authVO.getResult().intValue()));
				}
				if(authVO.getAuthType()!=null) {
					authVO.setAuthTypeName(WebUtil.locateValueOfkey(iDPTypes, authVO.getAuthType().intValue()));
				}
			}
			
			
			// This per-app list goes into appTop10Data as returned; unlike the other lists, it is
			// not replaced by an empty list when null.
			List<AuthLogVO> app2AuthCnts=authLogService.queryCountApp(qryvo);
			List<AuthLogVO> authTypeCntByAppID=authLogService.queryCountAuthByAppIDAndAuthType(qryvo);
			if(authTypeCntByAppID==null){
				authTypeCntByAppID=new ArrayList<AuthLogVO>();
			}
			for(int i=0;i<authTypeCntByAppID.size();i++){
				authVO=authTypeCntByAppID.get(i);
				
				if(authVO.getAuthType()!=null) {
					authVO.setAuthTypeName(WebUtil.locateValueOfkey(iDPTypes, authVO.getAuthType().intValue()));
				}
			}
			
			if(shBean.getCreateTime() == null) {
				shBean.setCreateTime(new Date());
			}
			shBean.setUpdateTime(DateFormater.addMinute(12*60, new Date()));
			shBean.setQuery(false);
			
			// The response fields are filled only here, so a ServiceException thrown earlier
			// leaves the returned object empty.
			multiSourceCntReponse.setTotal(total);					
			multiSourceCntReponse.setAuthTypeData(authTypeCntList);
			multiSourceCntReponse.setAuthResultData(authResultCntList);
			multiSourceCntReponse.setAuthResultFailedTypeData(authRsFailedTypeList);
			multiSourceCntReponse.setAppTop10Data(app2AuthCnts);
			multiSourceCntReponse.setAuthTotalData(authTypeCntByAppID);
			// The payload is stored on the bean and the bean is put back under the same key, so
			// later requests for this range read it from the cache.
			shBean.setMultiSourceCntResponse(multiSourceCntReponse);
			HealthShCacheManager.getInstance().put(key, shBean);
			return multiSourceCntReponse;
		} catch (ServiceException e) {
			logger.error("statisAuthProportion",e);
		}
    	return multiSourceCntReponse;
    }
    
    /**
     * Writes the JSON text in one call and closes the writer, so nothing more can be written to
     * this response.
     */
    public void writeResponse(HttpServletResponse response, String msg)
            throws IOException {
        PrintWriter writer = response.getWriter();
        writer.print(msg);
        writer.close();
    }

	/**
	 * Adds nothing to the inherited lifecycle; the servlet keeps no resources of its own to
	 * release.
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Only stores the config through the parent class, which the getServletContext calls during
	 * requests rely on.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
    
}
