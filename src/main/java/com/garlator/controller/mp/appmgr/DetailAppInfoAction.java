/*
 * Loads one application record by id and prepares it for a detail page. It turns the record's
 * comma-separated auth type and alliance auth codes into flat JSON lists of parent and child
 * permission nodes, and it resolves attribute, OAuth system type and authorize-check codes into
 * display names. Those names come from dictionary lists kept in the application scope. execute
 * runs over every AUTH_TYPE dictionary entry, labels it, and calls plug to append a parent node
 * plus one child node per identity provider; sorts then regroups the alliance list. getSystemImg
 * is a separate entry that exposes the stored icon bytes through inputStream and imgType. Both
 * entries read id and call appInfoService.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * @ClassName: DetailAppInfoAction
 * @Package: com.garlator.controller.mp.appmgr
 * @Description: 查看应用系统详细信息
 */
public class DetailAppInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(DetailAppInfoAction.class);
	private IAppInfoService appInfoService;
	private IAuthTypeIdpService authTypeIdpService;
	private Integer id;
	private AppInfoVO appInfoVO;
	/**
	 * Icon stream filled by getSystemImg; it stays null when the record has no image bytes.
	 */
	private InputStream inputStream;
	/**
	 * Content type sent with the icon; the default applies whenever the record stores no image.
	 */
	private String imgType = "image/gif";
	/**
	 * JSON of the main permission list built by execute; it stays null when the record's auth type
	 * is blank.
	 */
	private String authTypeJson;
	/**
	 * JSON of the alliance permission list, limited to auth values 4, 19, 7 and 1 and ordered by
	 * sorts.
	 */
	private String allianceAuth;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailAppInfoAction");
		// A null, zero or negative id is rejected before any service lookup.
		if (id == null || id <= 0) {
			// 参数错误
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}

		appInfoVO = appInfoService.findById(id);
		if (appInfoVO == null) {
			logger.info("查询的应用系统信息不存在");
			addActionMessage("查询的应用系统信息不存在");
			return "error";
		}

		// The application scope holds the dictionary lists read below under the keys AUTH_TYPE,
		// IDP_TYPE, USER_ATTR, OAUTH_SYSTEM_TYPE and YES_OR_NO.
		Map appMap = ActionContext.getContext().getApplication();
		// The permission lists are built only for a non-blank auth type; otherwise authTypeJson
		// and allianceAuth keep their previous values.
		if (appInfoVO.getAuthType() != null && !"".equals(appInfoVO.getAuthType().trim())) {
			List<DictInfoVO> authTypes = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
			List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
			JSONArray array = new JSONArray();
			JSONArray arrayAlliance = new JSONArray();
			for (int i = 0; i < authTypes.size(); i++) {
				DictInfoVO authTypeDictInfoVO = authTypes.get(i);
				String permissionname = authTypeDictInfoVO.getName();
				// This is set only for values 4, 19, 7 and 1, the same values tested before the
				// alliance call below, so plug never receives it as null.
				DictInfoVO allianceDictInfoVO = null;
				if (authTypes.get(i).getValue().equals("4")) {
					allianceDictInfoVO = authTypes.get(i);
				} else if (authTypes.get(i).getValue().equals("19")) {
					allianceDictInfoVO = authTypes.get(i);
				} else if (authTypes.get(i).getValue().equals("7")) {
					allianceDictInfoVO = authTypes.get(i);
				} else if (authTypes.get(i).getValue().equals("1")) {
					allianceDictInfoVO = authTypes.get(i);
				}

				// Each dictionary value must parse as an int; it picks a suffix listing the access
				// channels, and a value matching no branch keeps its plain name.
				if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_REALNAME || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE
						|| Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK) {
					permissionname = permissionname + "（Openapi、mobile sdk、Web Oauth、H5 Oauth）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_FACE || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ALIPAY
						|| Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WECHAT || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN
						|| Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE) {
					permissionname = permissionname + "（mobile sdk、Web Oauth）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_YOUTU
						|| Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE) {
					permissionname = permissionname + "（H5 Oauth）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRCODE || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_WXSCAN) {
					permissionname = permissionname + "（Web Oauth）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_EID || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH) {
					permissionname = permissionname + "（mobile sdk）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_QRYIDPHOTO || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_SMS) {
					permissionname = permissionname + "（Openapi）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_CERT) {
					permissionname = permissionname + "（Openapi、Web Oauth）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH) {
					permissionname = permissionname + "（内部接口）";
				} else if (Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_BANK_SMS || Integer.parseInt(authTypeDictInfoVO.getValue()) == DictionaryConstant.AUTH_TYPE_MOBILE_SMS) {
					permissionname = permissionname + "（Web Oauth、H5 Oauth）";
				}
				// Every auth type in the dictionary gets a node in the main list, selected or not;
				// "st" marks whether the record contains it.
				array = plug(idpTypes, appInfoVO.getAuthType(), array, authTypeDictInfoVO, permissionname);
				if (authTypes.get(i).getValue().equals("4") || authTypes.get(i).getValue().equals("19") || authTypes.get(i).getValue().equals("7")
						|| authTypes.get(i).getValue().equals("1")) {
					// The alliance list is checked against the record's allianceAuth codes rather
					// than its auth type codes.
					arrayAlliance = plug(idpTypes, appInfoVO.getAllianceAuth(), arrayAlliance, allianceDictInfoVO, permissionname, "alliance");
				}
			}
			authTypeJson = array.toString();

			// Regroups the alliance nodes into the fixed order 4, 19, 7, 1, each parent followed
			// by its children.
			arrayAlliance = sorts(arrayAlliance);
			allianceAuth = arrayAlliance.toString();
			logger.info("authTypeJson = " + authTypeJson);
			logger.info("allianceAuth = " + allianceAuth);
		}

		if (appInfoVO.getUserInfoAttr() != null && !"".equals(appInfoVO.getUserInfoAttr().trim())) {
			List<DictInfoVO> userAttrs = (List<DictInfoVO>) appMap.get("USER_ATTR");
			// For example, "2,5" yields "name2、name5": each code is looked up, joined with "、",
			// and the trailing separator is cut off.
			String[] userInfoAttrArray = appInfoVO.getUserInfoAttr().split(",");
			String userInfoAttrNames = "";
			for (String attr : userInfoAttrArray) {
				// Each item must be numeric, or Integer.valueOf throws a NumberFormatException.
				String userAttrName = WebUtil.locateValueOfkey(userAttrs, Integer.valueOf(attr));
				userInfoAttrNames = userInfoAttrNames + userAttrName + "、";
			}
			// A value made only of commas splits into no items and leaves the string empty, so the
			// cut is skipped.
			if (userInfoAttrNames != null && !"".equals(userInfoAttrNames)) {
				userInfoAttrNames = userInfoAttrNames.substring(0, userInfoAttrNames.length() - 1);
			}
			appInfoVO.setUserInfoAttrNames(userInfoAttrNames);
		}
		if (appInfoVO.getOauthSystemType() != null) {
			List<DictInfoVO> oauthSystemTypes = (List<DictInfoVO>) appMap.get("OAUTH_SYSTEM_TYPE");
			appInfoVO.setOauthSystemTypeName(WebUtil.locateValueOfkey(oauthSystemTypes, appInfoVO.getOauthSystemType()));
		}
		List<DictInfoVO> yesOrNo = (List<DictInfoVO>) appMap.get("YES_OR_NO");
		if (appInfoVO.getAuthorizeCheck() != null) {
			appInfoVO.setAuthorizeCheckName(WebUtil.locateValueOfkey(yesOrNo, appInfoVO.getAuthorizeCheck().intValue()));
		}

		return "success";
	}

	/**
	 * Appends a parent node (permissionid = the auth value, fatherpermission = 0) and then child
	 * nodes with ids of the form "value-idpType", and returns the same array it was given. The
	 * authTypes argument decides only the parent's "st"; the children are checked against
	 * appInfoVO's allianceAuth when kinds starts with "alliance", and against its auth type
	 * otherwise. Example: value 4, codes "4,4-2", IDPs 2 and 3 give parent st 1, child 4-2 st 1,
	 * then 4-3 st 0, then the local child st 0.
	 */
	public JSONArray plug(List<DictInfoVO> idpTypes, String authTypes, JSONArray array, DictInfoVO authTypeDictInfoVO, String permissionname,
			String... kinds) throws ServiceException {
		JSONObject firstObject = new JSONObject();
		firstObject.put("permissionid", authTypeDictInfoVO.getValue() + "");
		firstObject.put("permissionname", permissionname);
		firstObject.put("fatherpermission", 0);
		// The match is exact per comma token, so "4" does not match "14" or "4-2".
		if (containsAuthType(authTypes, authTypeDictInfoVO.getValue() + "")) {
			firstObject.put("st", "1");
		} else {
			firstObject.put("st", "0");
		}
		array.add(firstObject);
		

		int authType = Integer.valueOf(authTypeDictInfoVO.getValue());
		List<IDPInfoVO> idpInfos = authTypeIdpService.queryIpdInfoByAuthType(authType);
		String values[] = null;
		// The "alliance" marker switches the child selection to the allianceAuth codes.
		if (kinds.length > 0 && kinds[0].equals("alliance")) {
			values = ParameterValidate.trim(appInfoVO.getAllianceAuth()).split(",");
		} else {
			values = ParameterValidate.trim(appInfoVO.getAuthType()).split(",");
		}
		// When the auth type has no IDPs, only the parent node is added and no local child is
		// created.
		if (values != null && values.length > 0 && idpInfos != null && idpInfos.size() > 0) {
			IDPInfoVO idpInfoVO = new IDPInfoVO();
			idpInfoVO.setIdpType(Constant.LOCAL_IDP);
			idpInfoVO.setIdpTypeName("禁用缓存");
			// Adds a pseudo-IDP typed Constant.LOCAL_IDP to the list the service returned, so it
			// is listed as a child of every auth type that has IDPs.
			idpInfos.add(idpInfoVO);
			List<IDPInfoVO> idpInfosContain = new ArrayList<IDPInfoVO>();
			for (String value : values) {
				for (IDPInfoVO idpInfo : idpInfos) {
					// Matched children are emitted in the order of the record's codes, each with
					// st 1.
					if (value.equals(authType + "-" + idpInfo.getIdpType())) {
						JSONObject secondObject = new JSONObject();
						secondObject.put("permissionid", authType + "-" + idpInfo.getIdpType());
						secondObject.put("permissionname", idpInfo.getIdpType() == Constant.LOCAL_IDP ? "禁用缓存" : WebUtil.locateValueOfkey(idpTypes, idpInfo.getIdpType()));
						secondObject.put("fatherpermission", authType + "");
						secondObject.put("st", "1");
						array.add(secondObject);
						idpInfosContain.add(idpInfo);
					}
				}
			}

			// Takes out the matched IDPs so the loop below emits each remaining one once, with st
			// 0.
			idpInfos.removeAll(idpInfosContain);
			for (int j = 0; j < idpInfos.size(); j++) {
				JSONObject secondObject = new JSONObject();
				secondObject.put("permissionid", authTypeDictInfoVO.getValue() + "-" + idpInfos.get(j).getIdpType());
				secondObject.put("permissionname", idpInfos.get(j).getIdpType() == Constant.LOCAL_IDP ? "禁用缓存" : WebUtil.locateValueOfkey(idpTypes, idpInfos.get(j).getIdpType()));
				secondObject.put("fatherpermission", authTypeDictInfoVO.getValue() + "");
				secondObject.put("st", "0");
				array.add(secondObject);
			}

			return array;
		} else {
			return array;
		}
	}

	/**
	 * Looks up the record again by id and, when it has image bytes, exposes them with the record's
	 * own content type.
	 */
	public String getSystemImg() {
		try {
			appInfoVO = appInfoService.findById(id);
			if (appInfoVO == null) {
				logger.info("查询的应用系统信息不存在");
				addActionMessage("查询的应用系统信息不存在");
				return "error";
			}
			if (appInfoVO.getAppImg() != null) {
				inputStream = new ByteArrayInputStream(appInfoVO.getAppImg());
				imgType = appInfoVO.getAppImgType();
			}
		} catch (Exception e) {
			logger.error("Exception in getSystemImg of DetailBusinessInfoAction:", e);
			addActionMessage("应用系统图标读取失败");
			return "error";
		} finally {
			// Closing a ByteArrayInputStream has no effect, so the stream can still be read after
			// this method returns.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error("Exception in getSystemImg of DetailBusinessInfoAction:", e);
					addActionMessage("应用系统图标读取失败");
					return "error";
				}
			}
		}
		return "success";
	}

	/**
	 * Trims the list, splits it on commas, and returns true on the first token equal to authType.
	 */
	private boolean containsAuthType(String authTypes, String authType) {
		String values[] = ParameterValidate.trim(authTypes).split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(authType)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_DETAIL;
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

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getAuthTypeJson() {
		return authTypeJson;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}

	public String getAllianceAuth() {
		return allianceAuth;
	}

	/**
	 * Builds a new array grouped by the keys 4, 19, 7 and 1 in that order. For each key it takes
	 * the node whose id equals the key, then the nodes whose id part before "-" equals the key,
	 * keeping the input order within a group. For example, "19-3" starts with "1" but its prefix
	 * "19" differs, so it lands only under 19. Nodes matching none of the keys are dropped.
	 */
	public static JSONArray sorts(JSONArray jsonSort) {
		JSONArray jsonArraySort = new JSONArray();
		// 排序用到的数组
		String[] sort = { "4", "19", "7", "1" };

		JSONArray returnJsonArray = new JSONArray();
		for (int j = 0; j < sort.length; j++) {
			for (int i = 0; i < jsonSort.size(); i++) {
				String object = jsonSort.getJSONObject(i).getString("permissionid");
				if (object.equals(sort[j])) {
					returnJsonArray.add(jsonSort.getJSONObject(i));
				} else {
					String[] array = object.split("-");
					if (object.startsWith(sort[j])) {
						if (array[0].equals(sort[j])) {
							returnJsonArray.add(jsonSort.getJSONObject(i));
						}
					}
				}
			}
		}
		return returnJsonArray;
	}

}
