/*
 * Validates the first step of web face authentication. It checks the request parameters and the
 * session's appInfo, maps a legacy application ID through configuration, and confirms the
 * application has face authentication enabled. Only after every check passes is the submitted
 * person stored in the session, where the face-authentication action reads it.
 */
package com.garlator.controller.sp.web.face;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ConfigInfoUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 预处理 
 * @description 实现请求信息的校验（应用编码、流水号、姓名、身份证号、跳转地址、认证类型）
 */
public class PreCollectFaceAction extends ActionSupport{


	private Logger logger= Logger.getLogger(PreCollectFaceAction.class);
	/**
	 * execute may rewrite it to a new app code when the configured legacy map contains it.
	 */
	private String AppID;
	private String BizSN;
	private String ReturnURL;
	private Person person;

	
	public String execute() throws Exception {
		logger.debug("enter into PreCollectFaceAction");
		Map sessionMap=ActionContext.getContext().getSession();
		//获取session中存储的app
		AppInfoVO appInfo=(AppInfoVO)sessionMap.get("appInfo");
		// Checked first because the later steps dereference both person and appInfo.
		if(person==null||appInfo==null){
                addActionMessage("错误码：-90；请求非法或操作超时");
				return ERROR;
			}
		if(!ParameterValidate.validateNull(AppID)){	
            logger.debug("应用系统ID不能为空");
            addActionMessage("错误码：-90，参数为空:应用系统ID不能为空！");
            return ERROR;
        }
		//旧接口的AppID按配置映射为新的appcode
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		if(oldAppCode != null && !"".equals(oldAppCode.trim())){
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(AppID)){
				String tempAppCode = appJson.getString(AppID);
				if(tempAppCode != null && !"".equals(tempAppCode)){
					/**
					 * 记录旧appcode到新appcode的映射
					 */
					logger.info("old appcode=" + AppID + "; new appcode=" + tempAppCode);
					AppID = tempAppCode;
				}
			}
		}
		if(!ParameterValidate.validateNull(BizSN)){
            logger.debug("业务流水号不能为空");
            addActionMessage("错误码：-90，参数为空:业务流水号不能为空！");
            return ERROR;
        }
        if(!ParameterValidate.validateNull(person.getPersonName())){
            logger.debug("用户姓名不能为空");
            addActionMessage("错误码：-90，参数为空:用户姓名不能为空！");
            return ERROR;
        }
        if(!ParameterValidate.validateNull(person.getPersonID())){
            logger.debug("用户证件号不能为空");
            addActionMessage("错误码：-90，参数为空:用户证件号不能为空！");
            return ERROR;
        }
        if(!ParameterValidate.validateNull(ReturnURL)){
            logger.debug("认证完成跳转的地址不能为空");
            addActionMessage("错误码：-90，参数为空:认证完成跳转的地址不能为空！");
            return ERROR;
        }
        //校验应用是否开通人脸认证
		boolean hasAuthType = ReturnMsgUtil
				.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_FACE);
		if(!hasAuthType){
			addActionMessage("错误码：-94，接入应用鉴权失败，无认证服务权限");
			return ERROR;
		}
		// Replaces any person left in this session by an earlier attempt.
		sessionMap.put("person", person);
		return SUCCESS;
	}
	@Override
	public void validate() {
		clearFieldErrors();
		//不手动添加FieldError，由错误码返回结果
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getBizSN() {
		return BizSN;
	}
	public void setBizSN(String bizSN) {
		BizSN = bizSN;
	}
	public String getReturnURL() {
		return ReturnURL;
	}
	public void setReturnURL(String returnURL) {
		ReturnURL = returnURL;
	}

	public Person getPerson() {
		return person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
	
	
	
	
	
}
