/*
 * Handles two requests that fill resultVO and return a fixed result name; neither uses execute,
 * which returns null. addNewAuthType parses the JSON in authTypeInfo and saves a new auth type
 * through a chain of steps. It adds a matching AUTH_TYPE dictionary row, appends that row to the
 * AUTH_TYPE list in application scope, and binds the type to identity provider types. Each step
 * runs only if the one before returned RESULT_SUCCESS. queryIDPTypeByAuth returns the providers
 * bound to one auth type together with the full IDP_TYPE dictionary list.
 */
package com.garlator.controller.mp.authtypeinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Action:配置认证方式
 */
public class AuthTypeInfoAction extends BaseAction {

	private Logger                 logger = Logger.getLogger(AuthTypeInfoAction.class);
	
	/**
	 * Request value parsed with Integer.parseInt in queryIDPTypeByAuth; non-numeric text throws
	 * NumberFormatException, which the ServiceException handler there does not catch.
	 */
	private String                 authType;

	/**
	 * JSON object text with the keys authType, authName, des, sort and idpTypes.
	 */
	private String authTypeInfo;
	
	private IAuthTypeInfoService authTypeInfoService;

	private IAuthTypeIdpService authTypeIdpService;

	private IDictInfoService dictInfoService;
	/**
	 * Created again on each call and read back by the result through getResultVO.
	 */
	private ResultVO               resultVO;
	
	/**
	 * 添加认证方式，并写入字典信息、绑定认证源
	 * @return
	 */
	public String addNewAuthType() {
		logger.debug("enter into addNewAuthType");
		resultVO = new ResultVO();
		// Failure is the default, so every return that does not set success reports failure.
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			// A null or empty authTypeInfo skips all work and returns failure with no description.
			if (authTypeInfo != null && !"".equals(authTypeInfo)){
				JSONObject jsonObject = JSONObject.parseObject(authTypeInfo);

				Integer authType = jsonObject.getInteger("authType");
				String authName = jsonObject.getString("authName");
				String des = jsonObject.getString("des");
				Integer sort = jsonObject.getInteger("sort");

				JSONArray idpTypeArr = jsonObject.getJSONArray("idpTypes");
				// idpTypes must be present. Its elements are read as JSON strings of digits, so
				// ["1","3"] becomes {1, 3}; a bare number element would not pass the String cast.
				Integer[] idpTypes = new Integer[idpTypeArr.size()];
				for(int i=0;i<idpTypeArr.size();i++){
					idpTypes[i] = Integer.parseInt((String)idpTypeArr.get(i));
				}

				AuthTypeInfoVO authTypeInfoVO = new AuthTypeInfoVO();
				authTypeInfoVO.setAuthType(authType);
				authTypeInfoVO.setAuthName(authName);
				authTypeInfoVO.setDes(des);
				authTypeInfoVO.setSort(sort);

				ResultVO addVo = authTypeInfoService.addAuthTypeInfoByJdbc(authTypeInfoVO);

				if (addVo != null && addVo.getResultCode() == Constant.RESULT_SUCCESS){
					DictInfoVO dictInfoVO = new DictInfoVO();
					dictInfoVO.setHeadId("AUTH_TYPE");
					// The dictionary value is the numeric code as text, so auth type 5 is stored
					// as "5", which is the form code lookups use.
					dictInfoVO.setValue(authType + "");
					dictInfoVO.setName(authName);
					dictInfoVO.setStatus(1);
					addVo = dictInfoService.addDictInfoByJdbc(dictInfoVO);

					if (addVo != null && addVo.getResultCode() == Constant.RESULT_SUCCESS){

						// The shared list object itself is changed, so later requests see the new
						// type at once. This happens after the dictionary insert and before the
						// provider binding.
						Map appMap = ActionContext.getContext().getApplication();
						List<DictInfoVO> dictInfoVOS = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
						System.out.println(dictInfoVOS.size());
						dictInfoVOS.add(dictInfoVO);
						System.out.println(((List<DictInfoVO>) appMap.get("AUTH_TYPE")).size());

						// Runs only after both inserts succeed, and binds the new code to each
						// parsed provider type.
						addVo = authTypeIdpService.addAuthTypeAndIdp(authType, idpTypes);
						if (addVo != null && addVo.getResultCode() == Constant.RESULT_SUCCESS){
							resultVO.setResultCode(Constant.RESULT_SUCCESS);
							return "addNewAuthType";
						}
						else {
							resultVO.setResultDesc("绑定认证方式与认证源失败！");
							return "addNewAuthType";
						}
					}
					else {
						resultVO.setResultDesc("添加字典信息失败");
						return "addNewAuthType";
					}
				}
				else if (addVo != null && addVo.getResultDesc() != null && !"".equals(addVo.getResultDesc())){
					resultVO.setResultDesc(addVo.getResultDesc());
					return "addNewAuthType";
				}
				else {
					resultVO.setResultDesc("添加认证方式失败");
					return "addNewAuthType";
				}
			}
		}
		catch (ServiceException e) {
			resultVO.setResultDesc("保存认证方式异常");
			logger.error("addNewAuthType:", e);
		}
		
		return "addNewAuthType";
	}

	/**
	 * 查询认证方式绑定的认证源
	 * @return
	 */
	public String queryIDPTypeByAuth(){
		resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			// A missing authType returns failure with a description before any service call.
			if (authType == null){
				resultVO.setResultDesc("认证类型为空");
				return "queryIDPTypeByAuth";
			}

			List<IDPInfoVO> idpInfoVOS = authTypeIdpService.queryIpdInfoByAuthType(Integer.parseInt(authType));
			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> dictInfoVOS = (List<DictInfoVO>) appMap.get("IDP_TYPE");

			// The client gets both lists in pk, under the keys idpInfoVOS and dictInfoVOS.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("idpInfoVOS", idpInfoVOS);
			map.put("dictInfoVOS", dictInfoVOS);
			resultVO.setPk(map);
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
		}
		catch (ServiceException e){
			resultVO.setResultDesc(e.getMessage());
			logger.error("queryIDPTypeByAuth", e);
		}
		return "queryIDPTypeByAuth";
	}

	@Override
	public String execute(Map sessionMap) throws Exception {
		// Not used as a request entry point here; the two named methods do the work.
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.AUTH_TYPE_ADD;
	}

	public String getAuthTypeInfo() {
		return authTypeInfo;
	}

	public void setAuthTypeInfo(String authTypeInfo) {
		this.authTypeInfo = authTypeInfo;
	}

	public IAuthTypeInfoService getAuthTypeInfoService() {
		return authTypeInfoService;
	}

	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public IAuthTypeIdpService getAuthTypeIdpService() {
		return authTypeIdpService;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}

	public IDictInfoService getDictInfoService() {
		return dictInfoService;
	}

	public void setDictInfoService(IDictInfoService dictInfoService) {
		this.dictInfoService = dictInfoService;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}
}
