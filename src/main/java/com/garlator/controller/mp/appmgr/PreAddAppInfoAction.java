/*
 * Prepares the data for the "add application system" page and, in a separate call, returns the
 * external apps that are not yet registered. For a super administrator, execute loads approved
 * organizations and puts the operator's own organization first. It then turns the AUTH_TYPE
 * dictionary from application scope into a flat parent/child JSON tree through plug. Each auth
 * type becomes a root node, and its IDP records become children keyed "authType-idpType". Four
 * auth types are also copied into a second tree that sorts reorders. findAppsFromBOSS writes its
 * JSON straight to the response and returns null, so no view is rendered.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.sheca.boss.CABossServiceImpl;
import com.garlator.entity.sheca.boss.ICABossService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * <p>Title:进入添加应用系统页面 </p>
 */
public class PreAddAppInfoAction extends BaseAction{
	private Logger logger = Logger.getLogger(PreAddAppInfoAction.class);
	private IOrganizationInfoService organizationInfoService;  // 机构信息接口
	private IAuthTypeIdpService authTypeIdpService;
	private IAppInfoService appInfoService;
	/**
	 * Filled only on the super administrator path of execute and stays null for other managers, or
	 * when the query returns an empty map.
	 */
	private List<OrganizationInfoVO> organizationInfos; // 超级管理员才需要准备的信息
	private String bossApps;

	@SuppressWarnings("rawtypes")
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 PreAddBusinessInfoAction ");
		
		// Only super administrators get an organization list to choose a parent from; other
		// manager types skip straight to the auth type tree.
		if(operatorInfoSession.getManagerType().intValue()==DictionaryConstant.MANAGER_TYPE_ADMIN){
			logger.info("超级管理员准备添加应用系统");
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			// The query is unpaged, limited to the approved status and limited to the operator's
			// organization id, so the list is the full set in one call.
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);//已经审核通过的状态
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());// 限制它只能看到自己的父管理员
			
			// 查询机构信息
			Map map = this.organizationInfoService.qryForPage(qryVO);
			
			if(map!=null && map.size()>0){
				// The returned list is modified in place: the operator's own organization is
				// inserted at index 0 so the page selects it by default ahead of the queried ones.
				this.organizationInfos = (List<OrganizationInfoVO>)map.get("list");
				this.organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO()); // 默认选中的上级管理员,然后才是其他未被禁用的管理员
			}
		}
		
		// Both dictionaries are read from application scope, so they must have been loaded there
		// before this action runs; a missing AUTH_TYPE entry throws a NullPointerException at
		// authTypes.size().
		Map appMap = ActionContext.getContext().getApplication();
		List<DictInfoVO> authTypes = (List<DictInfoVO>)appMap.get("AUTH_TYPE");		
		List<DictInfoVO> idpTypes = (List<DictInfoVO>)appMap.get("IDP_TYPE");	
		JSONArray arrayAlliance = new JSONArray();
		JSONArray array = new JSONArray();
		for(int i=0;i<authTypes.size();i++){
			DictInfoVO authTypeDictInfoVO = authTypes.get(i);
			String permissionname=authTypeDictInfoVO.getName();
			String permissionid=authTypeDictInfoVO.getValue()+"";
			// Holds the same entry as authTypeDictInfoVO only when the value is "4", "19", "7" or
			// "1", and null otherwise; it is used only under that same condition at the second
			// plug call.
			DictInfoVO allianceDictInfoVO =null;
			if(authTypes.get(i).getValue().equals("4")){
				allianceDictInfoVO = authTypes.get(i);
			}
			if(authTypes.get(i).getValue().equals("19")){
				allianceDictInfoVO = authTypes.get(i);
			}
			if(authTypes.get(i).getValue().equals("7")){
				allianceDictInfoVO = authTypes.get(i);
			}
			if(authTypes.get(i).getValue().equals("1")){
				allianceDictInfoVO = authTypes.get(i);
			}
			// Each value is parsed with Integer.parseInt, so a non-numeric dictionary value throws
			// NumberFormatException. The matched group appends the list of channels that the auth
			// type supports to its label, and values that match no group keep the plain dictionary
			// name.
			if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_REALNAME||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_MOBILE||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_BANK){
				permissionname=permissionname+"（Openapi、mobile sdk、Web Oauth、H5 Oauth）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_FACE||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_ALIPAY||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_WECHAT||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_ESHIMIN){
				permissionname=permissionname+"（mobile sdk、Web Oauth）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_YOUTU){
				permissionname=permissionname+"（H5 Oauth）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_QRCODE||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_WXSCAN){
				permissionname=permissionname+"（Web Oauth）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_EID||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT){
				permissionname=permissionname+"（mobile sdk）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_QRYIDPHOTO||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_SMS){
				permissionname=permissionname+"（Openapi）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_CERT){
				permissionname=permissionname+"（Openapi、Web Oauth）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH){
				permissionname=permissionname+"（内部接口）";
			}else if(Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_BANK_SMS||Integer.parseInt(authTypeDictInfoVO.getValue())==DictionaryConstant.AUTH_TYPE_MOBILE_SMS){
				permissionname=permissionname+"（Web Oauth、H5 Oauth）";
			}					
				// Every auth type goes into the main tree; plug mutates and returns the same
				// array, so the reassignment leaves the reference unchanged.
				array=plug( idpTypes, array, authTypeDictInfoVO,permissionname,permissionid);
				// The four values "4", "19", "7" and "1" are also added to the alliance tree with
				// the same label and id, so they appear in both trees.
				if(authTypes.get(i).getValue().equals("4")||authTypes.get(i).getValue().equals("19")||authTypes.get(i).getValue().equals("7")||authTypes.get(i).getValue().equals("1")){
					arrayAlliance=plug( idpTypes, arrayAlliance, allianceDictInfoVO,permissionname,permissionid);			
				}
		}
			
		 // Both trees are serialized to strings and exposed through getAuthTypeJson and
		 // getAllianceAuth; the alliance tree is reordered first, while the main tree keeps
		 // dictionary order.
		 authTypeJson = array.toString();
		arrayAlliance = sorts(arrayAlliance);
		 allianceAuth = arrayAlliance.toString();
		 logger.info("authTypeJson = "+array);
		 logger.info("allianceAuth = "+arrayAlliance);
		 // The user info attribute choices are a fixed set of four codes rather than a dictionary
		 // lookup.
		 userInfoAttr = new String[] {"1", "2", "3", "4"};
		return "success";
	}
	/**
	 * 联合登录排序
	 * @param jsonSort
	 * @return
	 */
	public static JSONArray  sorts(JSONArray jsonSort){
		// For each key in the order 4, 19, 7, 1, collects the nodes whose permissionid equals the
		// key or whose part before "-" equals it, keeping input order within a key. For example,
		// "19-3" matches key "19" but not "1", because its split prefix is "19". Nodes matching no
		// key are dropped.
		JSONArray returnJsonArray =new JSONArray();
		
		String[] sort ={"4","19","7","1"};
		JSONArray returnJsonArray1 =new JSONArray();
		for(int j=0 ;j<sort.length;j++){				
			for(int i=0 ; i<jsonSort.size();i++){
				String object =jsonSort.getJSONObject(i).getString("permissionid");
				if(object.equals(sort[j])){
					returnJsonArray.add(jsonSort.getJSONObject(i));
				}else{
					String	 [] array =object.split("-");
					if(object.startsWith(sort[j])&&array[0].equals(sort[j])){
						returnJsonArray.add(jsonSort.getJSONObject(i));		
					}
				}				
			}					
		}
		return returnJsonArray;
	}
	
	/**
	 * Appends one root node with fatherpermission 0. If the auth type has any IDP records, it next
	 * appends a "禁用缓存" child with id "authType-0", then one child per IDP named by looking up its
	 * type in the IDP_TYPE dictionary. For example, auth type 4 with IDP types 2 and 5 yields the
	 * ids "4", "4-0", "4-2", "4-5". The passed array is modified and returned.
	 */
	public JSONArray plug(List<DictInfoVO> idpTypes,JSONArray array,DictInfoVO authTypeDictInfoVO,String permissionname,String permissionid) throws ServiceException{
		JSONObject firstObject =  new JSONObject();
		firstObject.put("permissionid", permissionid);
		firstObject.put("permissionname", permissionname);
		firstObject.put("fatherpermission", 0);	
		array.add(firstObject);
		
		int authType = Integer.valueOf(authTypeDictInfoVO.getValue());
		List<IDPInfoVO> idpInfos = authTypeIdpService.queryIpdInfoByAuthType(authType);				
		if(idpInfos!=null&&idpInfos.size()>0){
			JSONObject secondObject = new JSONObject();
			secondObject.put("permissionid", authType+"-"+0);
			secondObject.put("permissionname", "禁用缓存");
			secondObject.put("fatherpermission", authType+"");	
			array.add(secondObject);
		}
		for(int j=0;j<idpInfos.size();j++){
			JSONObject secondObject = new JSONObject();
			secondObject.put("permissionid", authType+"-"+idpInfos.get(j).getIdpType());
			secondObject.put("permissionname", WebUtil.locateValueOfkey(idpTypes,idpInfos.get(j).getIdpType().intValue()));
			secondObject.put("fatherpermission", authType+"");	
			array.add(secondObject);
		}
		
		return array;
	}
	
	/**
	 * Fetches all apps from the BOSS service, removes those whose appCode matches an existing
	 * top-level app (parentId 0, unpaged), and prints the rest as JSON.
	 */
	public String findAppsFromBOSS() throws Exception {
		logger.debug("enter findAppsFromBOSS PreAddAppInfoAction");
		ICABossService boss = new CABossServiceImpl();
		JSONObject obj = new JSONObject();
		// The response starts as "error" and is switched to "success" only once filtering leaves
		// at least one app.
		String result = "error";
		obj.put("result", result);
		
		try {
			ResultVO res = boss.getTPAs(null);
			if(res.getResultCode() == Constant.RESULT_SUCCESS) {
				List<AppInfoVO> bossList = (List<AppInfoVO>)res.getPk();
				
				List<AppInfoVO> pidList = null;
				AppInfoQryVO qryvo = new AppInfoQryVO();
				qryvo.setIsNeedPage(false);//不需要分页
				qryvo.setIsFirst(false);//不管身份如何，只查一级应用系统
				qryvo.setParentId(0);
				Map map = this.appInfoService.queryForPage(qryvo);
				
				AppInfoVO bossvo = null;
				// Iterates backwards so that removing an element never shifts an index the loop
				// has yet to visit.
				for(int i=bossList.size()-1;i>=0;i--){
					bossvo = bossList.get(i);
					if(map != null && !map.isEmpty()) {
						pidList = (List<AppInfoVO>)map.get("list");
						if(pidList != null && !pidList.isEmpty()) {
							for(AppInfoVO pidvo : pidList) {
								if(pidvo.getAppCode().equals(bossvo.getAppCode())) {
									bossList.remove(bossvo);
								}
							}
						}
					}
				}
				// When every BOSS app is already registered, the response keeps result "error" and
				// carries a description saying there is nothing to add.
				if(bossList.isEmpty()) {
					logger.info("no app to add");
					obj.put("desc", "无可添加的应用系统");
					WebUtil.printOut(obj.toString(), "text/html","UTF-8");
					return null;
				}
				result = "success";
				obj.put("result", result);
				// The app list is stored as a JSON string inside the outer object, so the client
				// must parse the "apps" value a second time.
				obj.put("apps", JSONArray.fromObject(bossList).toString());
				WebUtil.printOut(obj.toString(), "text/html","UTF-8");
			} else {
				logger.info("find app from boss error:"+res.getResultDesc());
				obj.put("desc", res.getResultDesc());
				WebUtil.printOut(obj.toString(), "text/html","UTF-8");
			}
		} catch (Exception e) {
			logger.error("",e);
			obj.put("desc", "数据查询异常");
			WebUtil.printOut(obj.toString(), "text/html","UTF-8");
		}
		
		// Returns null because the response body has already been written by WebUtil.printOut.
		return null;
	}
	

	/**
	 * Reports APP_MGR_ADD as this action's privilege code.
	 */
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_ADD;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}
 

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}
	public String getBossApps() {
		return bossApps;
	}
	public void setBossApps(String bossApps) {
		this.bossApps = bossApps;
	}
	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}
 
	public String getAuthTypeJson() {
		return authTypeJson;
	}
	public String[] getUserInfoAttr() {
		return userInfoAttr;
	}
	public String getAllianceAuth() {
		return allianceAuth;
	}

	/**
	 * The three fields below are populated only by execute and are null until it has run.
	 */
	private String authTypeJson;
	private String allianceAuth;
	private  String[] userInfoAttr;
}
