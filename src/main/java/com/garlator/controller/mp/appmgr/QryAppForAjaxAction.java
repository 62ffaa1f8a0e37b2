/*
 * Answers AJAX requests for application pick lists by writing a JSON array of id and name objects
 * straight to the response and returning null. findAppsBySession lists all applications, or with a
 * non-zero authType only those enabled for it through findAppSelect. For non-administrators it
 * keeps only the apps that the operator's own lookup also returns. findAppsBySession2 has no
 * operator filter and, when authType is set, takes its list from the authorization log service.
 * authType is a request parameter in which 0 means no filter.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class QryAppForAjaxAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryAppForAjaxAction.class);
	
	private IAppInfoService appInfoService;
	private int authType;
	private IAuthLogService authLogService;
	
	
	private static Map<Integer,List<AppInfoVO>> appInfosMap = new HashMap<Integer,List<AppInfoVO>>();

	@SuppressWarnings("rawtypes")
	public String findAppsBySession() throws Exception {
		logger.info("find appinfos by authType");
		
		JSONArray array1 = new JSONArray(); 
		JSONObject obj = null;
		
		List<AppInfoVO> appInfos = null;
		if(authType==0){
			appInfos = appInfoService.findAppsByArea(0, 0, 1);
		}else{
			appInfos = findAppSelect();			
		}
		
		//sessionMap中得到用户信息
		Map sessionMap = ActionContext.getContext().getSession(); 
		// Reads the operator straight from the session under OPERATOR_SESSION and stores it in the
		// inherited operatorInfoSession field.
		operatorInfoSession = (OperatorInfoVO) sessionMap.get("OPERATOR_SESSION");
		if (operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN) {
			// Non-administrators see only apps also returned for their own operator id; when that
			// lookup is empty the result is cleared and the response is the empty array [].
			List<AppInfoVO> list = appInfoService.findAppsByArea(operatorInfoSession.getOperatorId(), 0,1);
			if (list != null && list.size() > 0) {
				if (appInfos != null && appInfos.size() > 0) {
					Iterator<AppInfoVO> iterator = appInfos.iterator();
					while (iterator.hasNext()) {
						AppInfoVO appInfoVO = iterator.next();
						// An app is removed only after the scan reaches the last operator entry
						// without a matching appId; e.g. with operator apps A and B, app C fails
						// at i=0 and again at i=1, the last index, so it is removed.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getAppId().equals(appInfoVO.getAppId())) {
								break;
							} else if (i == list.size() - 1) {
								iterator.remove();
							}
						}
					}
				}
			}else{
				appInfos = null;
			}
				
		}
		
		if (appInfos != null && appInfos.size() > 0) {
			for (AppInfoVO appInfoVO: appInfos) {
				obj = new JSONObject();
				obj.put("id", appInfoVO.getAppId());
				obj.put("name",appInfoVO.getAppName());
				array1.add(obj);	
			}
		}
		String res = array1.toString();
		
		logger.debug("应用系统查询结果："+res);
		// The array is sent as text/html in UTF-8, and null is returned so no result view is
		// rendered.
		WebUtil.printOut(res,"text/html","UTF-8");
		return null;
	}
	

	public String findAppsBySession2() throws Exception {
		logger.info("find appinfos by organization");
		List<AppInfoVO> appInfos = null;
		JSONArray array1 = new JSONArray(); 
		JSONObject obj = null;
		
		//sessionMap中得到用户信息
		OperatorInfoVO vo =(OperatorInfoVO) ActionContext.getContext().getSession().get("OPERATOR_SESSION");
		if(authType==0){
			int org1 = 0;
			appInfos = appInfoService.findAppsByArea(0, org1, 1);
		}else{
			// A non-zero authType takes the list from the authorization log service rather than
			// from the applications' own authType field.
			appInfos = authLogService.findAppByAuthType(authType);
		}
		
		if(appInfos!=null&&appInfos.size()>0){
			for (AppInfoVO appInfoVO: appInfos) {
				obj = new JSONObject();
				obj.put("id", appInfoVO.getAppId());	
				obj.put("name",appInfoVO.getAppName());
				array1.add(obj);	
			}
		}
		String res = array1.toString();
		
		logger.info("应用系统查询结果："+res);
		WebUtil.printOut(res,"text/html","UTF-8");
		return null;
	}
	
	/**
	 * 
	 * 描述：根据授权方式查询应用系统列表
	 * 
	 * @return ListAppInfoVO 根据授权方式查询应用系统列表
	 * @throws Exception
	 */
	public List<AppInfoVO> findAppSelect() throws Exception {
		logger.info("find QryAppForAjaxAction by findAppSelect");
		try { 
			
			List<AppInfoVO> appInfosSelect = null;
			List<AppInfoVO> reslist = null;
			// Starts from the full application list and keeps apps whose comma-separated authType
			// holds authType as an exact token, so 4 matches "1,4" but not "14" or "1, 4".
			appInfosSelect = appInfoService.findAppsByArea(0, 0, 1);
			if(appInfosSelect !=  null &&appInfosSelect.size() > 0){
				reslist = new ArrayList<AppInfoVO>();
				for(int i = 0;i < appInfosSelect.size(); i ++){
					if(appInfosSelect.get(i).getAuthType() != null){
							String str [] = appInfosSelect.get(i).getAuthType().split(",");
							
							if(Arrays.asList(str).contains(String.valueOf(authType))){
								
								// Matches are copied into new objects carrying only id, name and
								// code.
								AppInfoVO vo = new AppInfoVO();
								vo.setAppId(appInfosSelect.get(i).getAppId());
								vo.setAppName(appInfosSelect.get(i).getAppName());
								vo.setAppCode(appInfosSelect.get(i).getAppCode());
								reslist.add(vo);								
								vo = null;
							}
						
					}
					
				}
				
				// Returns an empty list when no app matches, but null when the base lookup is null
				// or empty; any exception is logged and rethrown wrapped.
				return reslist;
			}
		} catch (Exception e) {
			logger.error("Exception in findAppSelect of QryAppForAjaxAction:", e);
			throw new Exception("Exception in findAppSelect of QryAppForAjaxAction:", e);
		}		
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String execute(Map sessionMap) throws Exception {
		// Only the named AJAX methods do any work; execute renders nothing.
		return null;
	}
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}
	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
	public static Map<Integer, List<AppInfoVO>> getAppInfosMap() {
		return appInfosMap;
	}
	public static void setAppInfosMap(Map<Integer, List<AppInfoVO>> appInfosMap) {
		QryAppForAjaxAction.appInfosMap = appInfosMap;
	}
	
}
