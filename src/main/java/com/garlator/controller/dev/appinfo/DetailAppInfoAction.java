/*
 * Loads one app for display and, when it has stored auth types, builds a JSON permission tree in
 * authTypeJson for the page. The id is range-checked, the app is fetched and ownership is tested
 * through the inherited ownsApp. The full list of auth types is then reloaded from
 * authTypeInfoService and cached in the application-scope map as "AUTH_TYPE". That list is walked
 * to emit one parent node per auth type, followed by child nodes for its IDP types. A node's "st"
 * is "1" when the app's comma-separated authType string names it, else "0".
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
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

public class DetailAppInfoAction extends BaseAction {

	private Logger logger = Logger.getLogger(DetailAppInfoAction.class);

	private int id;

	private IDeveloperAppInfoService developerAppInfoService;

	private IAuthTypeIdpService authTypeIdpService;

	private IAuthTypeInfoService authTypeInfoService;

	private AppInfoVO appInfoVO;

	private String authTypeJson;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailAppInfoAction");

		// Zero or negative ids, including an absent parameter that leaves the int at 0, are
		// rejected before any lookup.
		if (id <= 0) {
			logger.info("\u67e5\u8be2\u53c2\u6570\u9519\u8bef");
			addActionMessage("\u67e5\u8be2\u53c2\u6570\u9519\u8bef");
			return "error";
		}

		appInfoVO = developerAppInfoService.findById(id);

		// The null test comes first, so ownsApp only runs for an app that exists; a missing app
		// and one ownsApp rejects give the same message.
		if (appInfoVO == null || !ownsApp(id)) {
			logger.info("\u67e5\u8be2\u7684\u5e94\u7528\u7cfb\u7edf\u4fe1\u606f\u4e0d\u5b58\u5728");
			addActionMessage("\u67e5\u8be2\u7684\u5e94\u7528\u7cfb\u7edf\u4fe1\u606f\u4e0d\u5b58\u5728");
			return "error";
		}

		Map appMap = ActionContext.getContext().getApplication();

		// With no stored auth types no tree is built; authTypeJson is not set here and the result
		// is still "success".
		if (appInfoVO.getAuthType() == null || "".equals(appInfoVO.getAuthType().trim())) {

			return "success";

		} else {
			List<DictInfoVO> authTypes = new ArrayList<DictInfoVO>();
			try {
				// An empty condition object is passed; each returned auth type becomes a
				// DictInfoVO with head "AUTH_TYPE", its name, its id as a string value and its
				// description.
				AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
				List<AuthTypeInfoVO> atilist = this.authTypeInfoService.findAllByCondition(tempVO);
				if (atilist != null && atilist.size() > 0) {
					for (AuthTypeInfoVO atiVO : atilist) {
						DictInfoVO diVO = new DictInfoVO();
						diVO.setHeadId("AUTH_TYPE");
						diVO.setName(atiVO.getAuthName());
						diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
						diVO.setDesc(atiVO.getDes());
						authTypes.add(diVO);
					}
				}
				// The application-scope entry is replaced on every request that reaches this
				// point, even with an empty list, so later readers of "AUTH_TYPE" see this load.
				appMap.put("AUTH_TYPE", authTypes);
			} catch (Exception e) {
				// A load failure ends with "error" but, unlike the checks above, adds no action
				// message.
				logger.error("\u66f4\u65b0\u7f13\u5b58\u4e2d\u7684AUTH_TYPE\u5931\u8d25\uff01", e);
				return "error";
			}

			// This action only reads "IDP_TYPE", so child display names depend on whatever another
			// part of the program stored there.
			List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
			String saveAuthTypes[] = appInfoVO.getAuthType().split(",");

			JSONArray array = new JSONArray();
			for (int i = 0; i < authTypes.size(); i++) {

				DictInfoVO authTypeDictInfoVO = authTypes.get(i);
				String permissionname = authTypeDictInfoVO.getName();
				// The suffix added to the display name depends on which group of
				// DictionaryConstant ids this auth type falls in; an id in none of the groups
				// keeps its plain name.
				if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_REALNAME) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK)) {
					permissionname = permissionname + "\uff08Openapi\u3001mobile sdk\u3001Web Oauth\u3001H5 Oauth\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ALIPAY) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WECHAT)
						|| (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE)) {
					permissionname = permissionname + "\uff08mobile sdk\u3001Web Oauth\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU)) {
					permissionname = permissionname + "\uff08H5 Oauth\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRCODE) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WXSCAN)) {
					permissionname = permissionname + "\uff08Web Oauth\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_EID) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH)) {
					permissionname = permissionname + "\uff08mobile sdk\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRYIDPHOTO) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_SMS)) {
					permissionname = permissionname + "\uff08Openapi\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_CERT)) {
					permissionname = permissionname + "\uff08Openapi\u3001Web Oauth\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH)) {
					permissionname = permissionname + "\uff08\u5185\u90e8\u63a5\u53e3\uff09";
				} else if ((Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK_SMS) || (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE_SMS)) {
					permissionname = permissionname + "\uff08Web Oauth\u3001H5 Oauth\uff09";
				}

				// Parent nodes use the auth type id as permissionid and fatherpermission 0; st is
				// "1" only when the id is a whole entry in the app's list, so "3-2" alone does not
				// select parent "3".
				JSONObject firstObject = new JSONObject();
				firstObject.put("permissionid", "" + authTypeDictInfoVO.getValue());
				firstObject.put("permissionname", permissionname);
				firstObject.put("fatherpermission", 0);
				if (containsAuthType(appInfoVO.getAuthType(), "" + authTypeDictInfoVO.getValue())) {
					firstObject.put("st", "1");
				} else {
					firstObject.put("st", "0");
				}
				array.add(firstObject);

				int authType = Integer.valueOf(authTypeDictInfoVO.getValue());
				// Child nodes appear only when the service returns IDP types for this auth type;
				// the app's list names a selected child as "<authType>-<idpType>".
				List<IDPInfoVO> idpInfos = authTypeIdpService.queryIpdInfoByAuthType(authType);
				String[] values = ParameterValidate.trim(appInfoVO.getAuthType()).split(",");
				if (values != null && values.length > 0 && idpInfos != null && idpInfos.size() > 0) {
					List<IDPInfoVO> idpInfosContain = new ArrayList<IDPInfoVO>();
					// Example: for app list "3,3-2" with IDP types 1 and 2 under auth type 3, this
					// yields child "3-2" with st "1" here, then "3-1" with st "0" below; selected
					// children follow the order of the app's list.
					for (String value : values) {
						for (IDPInfoVO idpInfo : idpInfos) {
							if (value.equals(authType + "-" + idpInfo.getIdpType())) {

								JSONObject secondObject = new JSONObject();
								secondObject.put("permissionid", authType + "-" + idpInfo.getIdpType());
								secondObject.put("permissionname", WebUtil.locateValueOfkey(idpTypes, idpInfo.getIdpType()));
								secondObject.put("fatherpermission", authType + "");
								secondObject.put("st", "1");
								array.add(secondObject);
								idpInfosContain.add(idpInfo);
							}
						}
					}
					// removeAll takes the matched entries out of the list the service returned, so
					// the loop below emits only unselected IDP types, each with st "0".
					idpInfos.removeAll(idpInfosContain);
					for (int j = 0; j < idpInfos.size(); j++) {
						JSONObject secondObject = new JSONObject();
						secondObject.put("permissionid", authTypeDictInfoVO.getValue() + "-" + idpInfos.get(j).getIdpType());
						secondObject.put("permissionname", WebUtil.locateValueOfkey(idpTypes, idpInfos.get(j).getIdpType()));
						secondObject.put("fatherpermission", authTypeDictInfoVO.getValue() + "");
						secondObject.put("st", "0");
						array.add(secondObject);
					}
				}
			}
			// Parents and children go into one flat array linked by fatherpermission, in the auth
			// type order the service returned.
			authTypeJson = array.toString();
		}
		return "success";
	}

	private boolean containsAuthType(String authTypes, String authType) {
		// Only the whole string goes through ParameterValidate.trim; entries are not trimmed
		// individually, so with "1, 2" the entry " 2" does not equal "2".
		String[] values = ParameterValidate.trim(authTypes).split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(authType)) {
				return true;
			}
		}
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}

	public String getAuthTypeJson() {
		return authTypeJson;
	}

	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}

	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}
}
