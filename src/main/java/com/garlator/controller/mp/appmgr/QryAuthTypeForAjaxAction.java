/*
 * Answers Ajax requests with a JSON array of authentication types, each written as {"id":
 * authType, "name": authName} straight to the response as UTF-8 text/html. An appId of 0 selects
 * every type through an empty-condition search; any other appId selects the types linked to that
 * app. findAuthAuditTypeByApp further keeps only the types that can be audited. Both methods write
 * only when authTypeMap has no entry for appId, and both return null so no result view is
 * rendered.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.webutil.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class QryAuthTypeForAjaxAction extends BaseAction {

	private Logger logger = Logger.getLogger(QryAuthTypeForAjaxAction.class);
	
	/**
	 * Bound from the request; 0 means types of all apps.
	 */
	private int appId;
	
	private IAuthTypeInfoService authTypeInfoService;
	
	/**
	 * Static, so it is shared by every instance and thread; an entry for an appId makes both
	 * lookup methods skip their query and write nothing.
	 */
	private static Map<Integer,JSONArray> authTypeMap = new HashMap<Integer,JSONArray>();

	public String findAuthTypeByApp() throws Exception{
		logger.info("find appinfos by authType");
		JSONArray array = new JSONArray();
		JSONObject obj = null;
		if(!authTypeMap.containsKey(appId)){
			List<AuthTypeInfoVO> authTypeInfoVOs = null;
			// An empty AuthTypeInfoVO is passed as the condition to fetch every type.
			if(appId==0){
				AuthTypeInfoVO authTypeInfoVO = new AuthTypeInfoVO();
				authTypeInfoVOs = authTypeInfoService.findAllByCondition(authTypeInfoVO);
			}else{
				authTypeInfoVOs = authTypeInfoService.findAuthTypesByAppId(appId);
			}
			//拼装成json形式
			if(authTypeInfoVOs!=null && authTypeInfoVOs.size()>0){
				for(AuthTypeInfoVO authTypeInfoVO:authTypeInfoVOs){
					obj = new JSONObject();
					obj.put("id", authTypeInfoVO.getAuthType());
					obj.put("name", authTypeInfoVO.getAuthName());
					array.add(obj);
				}
			}
			String res = array.toString();
			logger.debug("应用系统查询结果："+res);
			WebUtil.printOut(res, "text/html", "UTF-8");
			// Returning null tells Struts the response was already written, so no result view is
			// rendered.
			return null;
		}
		return null;
	}
	
	/**
	 * 
	 * 描述:所有能进行审核的认证方式;
	 * @return
	 * @throws Exception
	 */
	public String findAuthAuditTypeByApp() throws Exception{
		logger.info("find appinfos by authType");
		JSONArray array = new JSONArray();
		JSONObject obj = null;
		if(!authTypeMap.containsKey(appId)){
			List<AuthTypeInfoVO> authTypeInfoVOs = null;
			if(appId==0){
				AuthTypeInfoVO authTypeInfoVO = new AuthTypeInfoVO();
				authTypeInfoVOs = authTypeInfoService.findAllByCondition(authTypeInfoVO);
			}else{
				authTypeInfoVOs = authTypeInfoService.findAuthTypesByAppId(appId);
			}
			//拼装成json形式
			if(authTypeInfoVOs!=null && authTypeInfoVOs.size()>0){
				for(AuthTypeInfoVO authTypeInfoVO:authTypeInfoVOs){
					obj = new JSONObject();
					int authType = authTypeInfoVO.getAuthType();
					//只保留可以审核的认证方式
					if(authType==DictionaryConstant.AUTH_TYPE_FACE
							||authType==DictionaryConstant.AUTH_TYPE_YOUTU
							||authType==DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE
							||authType==DictionaryConstant.AUTH_TYPE_WXSCAN 
							||authType==DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE
							||authType==DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE) {
						// Only the six auditable types (face, the two YOUTU kinds, the two WeChat
						// kinds and the bank face type) are added; all others are dropped.
						obj.put("id", authType);
						obj.put("name", authTypeInfoVO.getAuthName());
						array.add(obj);						
					}
				}
			}
			String res = array.toString();
			logger.debug("应用系统查询结果："+res);
			WebUtil.printOut(res, "text/html", "UTF-8");
			return null;
		}
		return null;
	}

	@Override
	public String execute(Map sessionMap) throws Exception {
		// Does nothing; output comes only from the two find methods.
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

	/**
	 * @return the appId
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * @return the authTypeInfoService
	 */
	public IAuthTypeInfoService getAuthTypeInfoService() {
		return authTypeInfoService;
	}

	/**
	 * @param authTypeInfoService the authTypeInfoService to set
	 */
	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}

}
