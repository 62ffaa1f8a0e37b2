/*
 * Prepares the data for the edit page of one application record: it loads the record by id, its
 * extension record and its parent, and turns the authorization-type dictionary held in application
 * scope into two JSON trees for the page. execute walks every dictionary type and skips those the
 * parent does not allow. It labels each remaining type with its channels and hands it to plug,
 * which adds a top node plus child nodes for its identity sources. Types 4, 19, 7 and 1 go through
 * plug a second time against the alliance setting, and sorts then fixes their order.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppExpandInfoService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class PreUpdAppInfoAction extends BaseAction {	
	private Logger logger = Logger.getLogger(PreUpdAppInfoAction.class);
	private IAppInfoService appInfoService;
	
	private IAppExpandInfoService appExpandInfoService;
	
	private IOrganizationInfoService organizationInfoService;
	private List<OrganizationInfoVO> organizationInfos;
	private IAuthTypeIdpService authTypeIdpService;
	
	/**
	 * Request parameter naming the application to edit; null or a value not above zero makes
	 * execute return "error" before any lookup.
	 */
	private Integer id;
	private AppInfoVO appInfoVO;
	private	AppExpandInfoVO expandInfoVO;
	/**
	 * JSON array built by plug from every allowed authorization type, read by the page through
	 * getAuthTypeJson.
	 */
	private String authTypeJson;
	/**
	 * JSON array holding only the alliance types 4, 19, 7 and 1 and their children, grouped in
	 * that order by sorts.
	 */
	private String allianceAuth;
	private String[] userInfoAttr;
	/**
	 * Raw configuration value for how many authorization types may be switched on, handed to the
	 * page as text.
	 */
	private String openAuthCount;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String execute(Map sessionMap) throws Exception {		
		logger.debug("enter into PreUpdAppInfoAction");
		
		if (id == null || id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		
		appInfoVO = appInfoService.findById(id);
		if (appInfoVO == null) {
			logger.info("查询的业务系统信息不存在");
			addActionMessage("查询的业务系统信息不存在");
			return "error";
		}
		// The extension record is looked up with the same id as the application record.
		expandInfoVO = appExpandInfoService.findById(id);
		//为了安全，这里的扩展表信息可能不存在，这时为了页面方便显示，new一个空的
		if (expandInfoVO == null) {
			expandInfoVO = new AppExpandInfoVO();
		}
		
		AppInfoVO parentAppInfo = null;
		// Only a positive parent id counts as a parent; otherwise parentAppInfo stays null and
		// every authorization type is offered.
		if (appInfoVO.getParentId() != null && appInfoVO.getParentId() > 0) {
			parentAppInfo = appInfoService.findById(appInfoVO.getParentId());
		}
		
		// Only administrators get the organization list; for other operators, or when the query
		// map is empty, organizationInfos stays null. The query is unpaged and limited to active
		// entries under the operator's own organization, and that organization is then put first
		// at index 0.
		if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
			logger.info("超级管理员准备添加应用系统");
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			Map map = organizationInfoService.qryForPage(qryVO);
			if (map != null && map.size() > 0) {
				organizationInfos = (List<OrganizationInfoVO>) map.get("list");
				organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
			}
		}
		
		//如果是子应用系统，则可以验证一下授权方式是否超过父应用系统授权方式范围
		Map<String, Integer> baseAuthTypeMap = null;
		// An empty parent authType leaves baseAuthTypeMap null, which compareAuthType treats as no
		// restriction, the same as having no parent.
		if (parentAppInfo !=null && !"".equals(parentAppInfo.getAuthType())) {
			baseAuthTypeMap = sortToMap(parentAppInfo.getAuthType());
		}
		// AUTH_TYPE and IDP_TYPE are dictionary lists that must already be in application scope;
		// IDP_TYPE only supplies display names for identity sources inside plug.
		Map appMap = (Map) ActionContext.getContext().getApplication();
		List<DictInfoVO> authTypes = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
		List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		JSONArray array = new JSONArray();
		JSONArray arrayAlliance = new JSONArray();
		
		for (int i = 0; i < authTypes.size(); i++) {
			DictInfoVO authTypeDictInfoVO = authTypes.get(i);		
			//如果应用系统没有父应用，或者应用系统的父应用的授权方式存在于子授权方式中，则可以设置
			if (compareAuthType(authTypeDictInfoVO.getValue(), baseAuthTypeMap)) {
				String permissionname = authTypeDictInfoVO.getName();
				String permissionid = authTypeDictInfoVO.getValue() + "";
				// Holds the same dictionary entry as authTypeDictInfoVO when its value is one of
				// the alliance types 4, 19, 7 or 1, and null otherwise; it is only read inside the
				// matching alliance branch below.
				DictInfoVO allianceDictInfoVO = null;
				if(authTypes.get(i).getValue().equals("4")){
					allianceDictInfoVO = authTypes.get(i);
				}else if(authTypes.get(i).getValue().equals("19")){
					allianceDictInfoVO = authTypes.get(i);
				}else if(authTypes.get(i).getValue().equals("7")){
					allianceDictInfoVO = authTypes.get(i);
				}else if(authTypes.get(i).getValue().equals("1")){
					allianceDictInfoVO = authTypes.get(i);
				}
				
				// Each value is parsed as an int, so a non-numeric dictionary value throws
				// NumberFormatException. The branches append the channels the type is offered on,
				// e.g. a real-name type named X becomes X（Openapi、mobile sdk、Web Oauth、H5 Oauth）;
				// a type in no group keeps its bare name.
				if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_REALNAME || 
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE ||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK){
					permissionname = permissionname + "（Openapi、mobile sdk、Web Oauth、H5 Oauth）";
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE ||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ALIPAY ||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WECHAT||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN ||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE){
					permissionname = permissionname + "（mobile sdk、Web Oauth）";
					
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE ||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE){
					permissionname =  permissionname+ "（H5 Oauth）";
					
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRCODE||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WXSCAN)	{
					permissionname = permissionname + "（Web Oauth）";
					
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_EID||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPLETE||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE_APPLET_SIMPLE){							
							permissionname = permissionname + "（mobile sdk）";							
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRYIDPHOTO || 
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_SMS||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK||
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE)	{
					permissionname = permissionname + "（Openapi）";
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_CERT){				
					permissionname = permissionname + "（Openapi、Web Oauth）";				
				}else if(Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO|| 
						Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH){
					permissionname = permissionname + "（内部接口）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK_SMS || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE_SMS) {
					permissionname = permissionname + "（Web Oauth、H5 Oauth）";
				}
							
				// The main tree takes its checked state and selected identity sources from the
				// application's authType string.
				array = plug(idpTypes, appInfoVO.getAuthType(), array, authTypeDictInfoVO, permissionname, permissionid);
					
					
					// Alliance entries reuse the labelled name but take their checked state and
					// selected sources from allianceAuth, because plug switches on the trailing
					// "alliance" argument.
					if(authTypes.get(i).getValue().equals("4") || 
							authTypes.get(i).getValue().equals("19") || 
							authTypes.get(i).getValue().equals("7") || 
							authTypes.get(i).getValue().equals("1")){					
						arrayAlliance = plug(idpTypes, appInfoVO.getAllianceAuth(), arrayAlliance, allianceDictInfoVO, permissionname, permissionid,"alliance");
					}				
				
			}
		}
		authTypeJson = array.toString();
		// Only types 4, 19, 7 and 1 and their children were added, so sorts drops nothing here and
		// just regroups them in that fixed order.
		arrayAlliance = sorts(arrayAlliance);
		allianceAuth = arrayAlliance.toString();
		
		logger.info(new StringBuilder("authTypeJson = ").append(authTypeJson).toString());
		logger.info(new StringBuilder("allianceAuth = ").append(allianceAuth).toString());
		
		if(appInfoVO.getUserInfoAttr() != null){
			// A null attribute string leaves userInfoAttr null; otherwise the comma-separated list
			// is split without trimming the tokens.
			userInfoAttr = appInfoVO.getUserInfoAttr().split(",");
		}
		//得到开启授权方式数目
		openAuthCount = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.VERIFY_APP_AUTHTYPE_COUNT);
		
		return SUCCESS;
	}
	
	/**
	 * Appends one top node for the dictionary type and, when the type has identity sources, one
	 * child per source, then returns the same array. Top nodes carry fatherpermission 0 and st "1"
	 * when authTypeStr holds the type's value. Child ids take the form type-idpType, with the
	 * type's value as fatherpermission. Passing "alliance" as the first extra argument makes the
	 * children follow allianceAuth instead of authType.
	 */
	private JSONArray plug(List<DictInfoVO> idpTypes,String authTypeStr,JSONArray array,DictInfoVO authTypeDictInfoVO,String permissionname,String permissionid,String... name) throws ServiceException{
		JSONObject j = new JSONObject();
		j.put("permissionid", permissionid);
		j.put("permissionname", permissionname);
		j.put("fatherpermission", 0);
		if (containsAuthType(authTypeStr, authTypeDictInfoVO.getValue() + "")) {
			j.put("st", "1");
		} else {
			j.put("st", "0");
		}
		
		array.add(j);
		
		// 查询每个授权方式的认证源方式		
		int authType = Integer.valueOf(authTypeDictInfoVO.getValue());
		List<IDPInfoVO> idpInfos = authTypeIdpService.queryIpdInfoByAuthType(authType);
		
		// 需要区分查询的是授权方式,还是结盟列表
		String[] values = null;
		if(name!=null && name.length>0 && name[0].equals("alliance")){
			
			values = ParameterValidate.trim(appInfoVO.getAllianceAuth()).split(",");
		}else{
			values = ParameterValidate.trim(appInfoVO.getAuthType()).split(",");
		}
		
		// String.split returns at least one element, so this branch runs whenever the type has at
		// least one identity source.
		if(values != null && values.length > 0 && idpInfos != null && idpInfos.size() > 0){
			IDPInfoVO idpInfoVO = new IDPInfoVO();
			idpInfoVO.setIdpType(Constant.LOCAL_IDP);
			idpInfoVO.setIdpTypeName("禁用缓存");
			// A local entry is appended so the page also offers 禁用缓存 under every type that has
			// identity sources; the list returned by queryIpdInfoByAuthType is changed in place.
			idpInfos.add(idpInfoVO);
			List<IDPInfoVO> idpInfosContain = new ArrayList<IDPInfoVO>();
			// Selected children come first, in the order they appear in the setting string, and
			// each matched source is recorded. Example: type 4 with sources 2 and 3 and setting
			// "4,4-3" gives 4 (st 1), then 4-3 (st 1), then 4-2 and the local entry (st 0).
			for (String value : values) {
				for (IDPInfoVO idpInfo : idpInfos) {
					if (value.equals(authType + "-" + idpInfo.getIdpType())) {
						JSONObject js = new JSONObject();
						js.put("permissionid", authType + "-" + idpInfo.getIdpType());
						js.put("permissionname", idpInfo.getIdpType() == Constant.LOCAL_IDP ? "禁用缓存": WebUtil.locateValueOfkey(idpTypes, idpInfo.getIdpType()));
						js.put("fatherpermission", authType + "");
						js.put("st", "1");
						array.add(js);
						idpInfosContain.add(idpInfo);
					}
				}
			}
			// Removing the matched sources leaves only the unselected ones, so a matched source is
			// not listed again with st 0.
			idpInfos.removeAll(idpInfosContain);
			
			for (int j1 = 0; j1 < idpInfos.size(); j1++) {
				JSONObject js = new JSONObject();
				js.put("permissionid", authTypeDictInfoVO.getValue()+"-"+idpInfos.get(j1).getIdpType());
				js.put("permissionname",idpInfos.get(j1).getIdpType() == Constant.LOCAL_IDP ? "禁用缓存" : WebUtil.locateValueOfkey(idpTypes, idpInfos.get(j1).getIdpType()));
				js.put("fatherpermission", authTypeDictInfoVO.getValue()+ "");
				js.put("st", "0");
				array.add(js);
			}
				return array;
		}
		return array;
		
	}
	
	/**
	 * 查看字符串中是否存在特定字符。
	 * 
	 * @param authTypes
	 * @param authType
	 * @return
	 */
	private boolean containsAuthType(String authTypes, String authType) {		
		// Compares whole comma-separated tokens after ParameterValidate.trim has been applied to
		// the whole string, so "4" is found in "1,4" but not in "14"; a null list never matches.
		if (authTypes != null) {
			String[] values = ParameterValidate.trim(authTypes).split(",");
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(authType)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	/**
	 * Builds a lookup of the parent's authorization values in which only the keys matter, each
	 * mapped to 1. Tokens are not trimmed, so "1, 4" stores " 4", which does not match the
	 * dictionary value "4".
	 */
	private Map<String, Integer> sortToMap(String baseAuthTypes) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		String[] baseAuthTypeArr = baseAuthTypes.split(",");
		for (int i = 0; i < baseAuthTypeArr.length; i++) {
			map.put(baseAuthTypeArr[i], 1);
		}
		return map;
	}
	private boolean compareAuthType(String authType, Map<String, Integer> baseAuthMap) {
		if (baseAuthMap == null) {
			//如果没有父应用，则不需要比较
			return true;
		}
		
		if (baseAuthMap.get(authType) != null) {
			//如果父应用的认证方式存在，则表示可以设置改认证方式
			return true;
		}
		
		return false;
	}
	@Override
	public int getPrivilegeCode() {
		// Privilege code reported for this action: application update.
		return PrivilegeConstant.APP_MGR_UPDATE;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}
	public String getAuthTypeJson() {
		return authTypeJson;
	}

	
	public String[] getUserInfoAttr() {
		return userInfoAttr;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}

	public String getAllianceAuth() {
		return allianceAuth;
	}

	public String getOpenAuthCount() {
		return openAuthCount;
	}

	public void setOpenAuthCount(String openAuthCount) {
		this.openAuthCount = openAuthCount;
	}
	
	/**
	 * Reorders the alliance array into the groups 4, 19, 7, 1, keeping the input order inside each
	 * group. An entry joins a group when its permissionid equals the key or its part before the
	 * first "-" equals it; entries matching no key are left out. Example: [7, 7-2, 4, 4-3] becomes
	 * [4, 4-3, 7, 7-2], and "19-2" never joins group 1.
	 */
	public static JSONArray sorts(JSONArray jsonSort){
		JSONArray js =new JSONArray();
		String[] sort = {"4","19","7","1"};
		JSONArray returnJsonArray=new JSONArray();
		for(int j=0;j<sort.length;j++){
			for(int i=0;i<jsonSort.size();i++){
				String object=jsonSort.getJSONObject(i).getString("permissionid");
				if(object.equals(sort[j])){
					returnJsonArray.add(jsonSort.getJSONObject(i));
				}else{
					String[] array=object.split("-");
					if(object.startsWith(sort[j])&& array[0].equals(sort[j])){
						returnJsonArray.add(jsonSort.getJSONObject(i));
					}
				}
			}
		}
		return returnJsonArray;
		
		
		
	}

	public AppExpandInfoVO getExpandInfoVO() {
		return expandInfoVO;
	}

	public void setExpandInfoVO(AppExpandInfoVO expandInfoVO) {
		this.expandInfoVO = expandInfoVO;
	}

	public IAppExpandInfoService getAppExpandInfoService() {
		return appExpandInfoService;
	}

	public void setAppExpandInfoService(IAppExpandInfoService appExpandInfoService) {
		this.appExpandInfoService = appExpandInfoService;
	}
	
	
}
