/*
 * Prepares the edit form for one existing application. It first checks that id is positive and
 * that ownsApp accepts the loaded application. It then builds the same kind of JSON permission
 * tree as the add form, with an extra st flag on each row that says whether the application
 * already holds that permission. Auth types are reloaded from the auth-type service and cached in
 * application scope under AUTH_TYPE, and IDP display names come from the IDP_TYPE dictionary held
 * there. The application's authType string is a comma-separated list holding both parent ids like
 * "5" and child ids like "5-2", and both the parent check and the child check match against it.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class PreUpdAppInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(PreUpdAppInfoAction.class) ;
	private IAppInfoService appInfoService;
	/**
	 * Id of the application to edit; the int default 0, or any negative value, is rejected before
	 * any lookup.
	 */
	private int id;
	private AppInfoVO appInfoVO;
	private IAuthTypeIdpService authTypeIdpService;
	private IAuthTypeInfoService authTypeInfoService;
	private String[] auths;
	private String authTypeJson;

	@SuppressWarnings("rawtypes")
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreUpdAppInfoAction");
		//获取编辑应用基本信息
		if(id <= 0){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return ERROR;
		}else{
			appInfoVO = appInfoService.findById(id);
			// A missing record and one that ownsApp rejects both end with the same message and an
			// ERROR result.
			if(appInfoVO == null || !ownsApp(id)){
				logger.info("查询的应用信息不存在");
				addActionMessage("查询的应用信息不存在");
				return ERROR;
			}
		}
		
		Map appMap = ActionContext.getContext().getApplication();
		List<DictInfoVO> authTypes = new ArrayList<DictInfoVO>();
		try{
			AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
			List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
			if(atilist != null && atilist.size()>0){
				for (AuthTypeInfoVO atiVO:atilist) {
					DictInfoVO diVO = new DictInfoVO();
					diVO.setHeadId("AUTH_TYPE");
					diVO.setName(atiVO.getAuthName());
					diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
					diVO.setDesc(atiVO.getDes());
					authTypes.add(diVO);
				}
			}
			// Refreshes the shared AUTH_TYPE cache as a side effect, replacing it for every user
			// of the application.
			appMap.put("AUTH_TYPE", authTypes);
		}catch(Exception e){
			logger.error("更新缓存中的AUTH_TYPE失败！", e);
			addActionMessage("查询权限信息失败");
			// A service error is logged and turned into an ERROR result with a user message
			// instead of propagating.
			return ERROR;
		}
		
		List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");


		//判断权限是否勾选
		JSONArray array = new JSONArray();
		for (int i = 0; i < authTypes.size(); i++) {
			DictInfoVO authTypeDictInfoVO = authTypes.get(i);
			String permissionname = authTypeDictInfoVO.getName();
			// Same suffix rule as the add form: the first matching group wins and unmatched ids
			// keep the plain name; here AUTH_TYPE_ESHIMIN_OFFLINE also falls in the mobile sdk and
			// Web Oauth group.
			if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_REALNAME)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK)) {
				permissionname += "（Openapi、mobile sdk、Web Oauth、H5 Oauth）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ALIPAY)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WECHAT)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE)) {
				permissionname += "（mobile sdk、Web Oauth）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU)) {
				permissionname += "（H5 Oauth）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRCODE)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WXSCAN)) {
				permissionname += "（Web Oauth）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_EID)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH)) {
				permissionname += "（mobile sdk）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRYIDPHOTO)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_SMS)) {
				permissionname += "（Openapi）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_CERT)) {
				permissionname += "（Openapi、Web Oauth）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH)) {
				permissionname += "（内部接口）";
			} 
			else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK_SMS)||(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE_SMS)) {
				permissionname += "（Web Oauth、H5 Oauth）";
			} 
			
			JSONObject firstObject = new JSONObject();
			firstObject.put("permissionid",authTypeDictInfoVO.getValue());
			firstObject.put("permissionname", permissionname);
			firstObject.put("fatherpermission", 0);
			// st is "1" when the exact parent id appears as one entry in the stored list, and "0"
			// otherwise; stored "5,5-2" marks parent 5 as checked, while stored "5-2" alone leaves
			// it at "0".
			if (containsAuthType(appInfoVO.getAuthType(), String.valueOf(authTypeDictInfoVO.getValue()))) {
				firstObject.put("st", "1");
			} else {
				firstObject.put("st", "0");
			}
			array.add(firstObject);

			int authType=Integer.valueOf(authTypeDictInfoVO.getValue());
			List<IDPInfoVO> idpInfos = authTypeIdpService.queryIpdInfoByAuthType(authType);
		
			// The stored list is split on commas again for each auth type, and entries are
			// compared as whole strings.
			String[] values = ParameterValidate.trim(appInfoVO.getAuthType()).split(",");
			// When the provider list is null or empty, no child rows are written for this auth
			// type at all.
			if (values != null && values.length > 0 && idpInfos != null && idpInfos.size() > 0) {
				List<IDPInfoVO> idpInfosContain = new ArrayList<IDPInfoVO>();
				// Selected children are emitted in the order the stored list names them, each with
				// st "1", and are collected so they can be removed before the unselected pass. For
				// example, stored "5,5-2" with providers 2 and 3 for type 5 emits "5-2" here.
				for (String value : values) {
					for (IDPInfoVO idpInfo : idpInfos) {
						if (value.equals(authType+ "-" + idpInfo.getIdpType())) {
							JSONObject secondObject = new JSONObject();
							secondObject.put("permissionid",
									authType+ "-" + idpInfo.getIdpType());
							secondObject.put("permissionname",
									WebUtil.locateValueOfkey(idpTypes,
											idpInfo.getIdpType()));
							secondObject.put("fatherpermission", String.valueOf(authType));
							secondObject.put("st", "1");
							array.add(secondObject);
							idpInfosContain.add(idpInfo);
						}
					}
				}

				// removeAll changes the very list the service returned; what remains are the
				// providers the application does not hold.
				idpInfos.removeAll(idpInfosContain);
				// Each remaining provider becomes a child with st "0", so in the example "5-3"
				// follows "5-2"; the id is built from the string value, which gives the same text
				// as the int-based id above.
				for (int j = 0; j < idpInfos.size(); j++) {
					JSONObject secondObject = new JSONObject();
					secondObject.put("permissionid",
							authTypeDictInfoVO.getValue() + "-" + idpInfos.get(j).getIdpType());
					secondObject.put("permissionname", WebUtil.locateValueOfkey(idpTypes,idpInfos.get(j).getIdpType()));
					secondObject.put("fatherpermission", authTypeDictInfoVO.getValue());
					secondObject.put("st", "0");
					array.add(secondObject);
				}
			}
		} 

		authTypeJson = array.toString();
		logger.info("authTypeJson = " + authTypeJson);
		
		return SUCCESS;
	}
	/**
	 * Returns true only when one comma-separated entry equals authType exactly; prefixes do not
	 * count, so "5" is not found in "15,5-2".
	 */
	private boolean containsAuthType(String authTypes,String authType){
		String[] values = ParameterValidate.trim(authTypes).split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(authType)) {
				return true;
			}
		}

		return false;
	}
	
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String[] getAuths() {
		return auths;
	}
	public void setAuths(String[] auths) {
		this.auths = auths;
	}

	public String getAuthTypeJson() {
		return authTypeJson;
	}

	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}

	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}
}
