/*
 * Removes one entry from the APIErrorCacheManager cache. The cache key is rebuilt by getKeyByType
 * from the auth type and from the identity fields that Struts fills through the setters. The
 * outcome is reported to the client as a boolean through ReturnMsgUtil.writeResponse. The servlet
 * request is supplied through setServletRequest before execute runs.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.vo.ResultVO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * 缓存清理Action
 *
 */
public class CacheDelAction extends BaseAction implements ServletRequestAware {
	private HttpServletRequest request;
	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger.getLogger(CacheDelAction.class);
	private String name; 
	private String paperNo;
	private String auth_type ;
	private String photo ;
	private String mobilePhone;
	private String bankCard;
	private String code;
	private String facePhoto ;
	

	/**
	 * 按认证类型拼出缓存键并清理对应缓存
	 * @throws Exception 
	 */
	@Override
    public String execute(Map sessionMap) throws Exception {
		// The type is read straight from the "authType" parameter into a local that hides the
		// auth_type field. The other values used in the key come from the setters.
		String auth_type=request.getParameter("authType");
		request.getParameter("name");
		request.getParameter("paperNo");
		request.getParameter("mobilePhone");
		request.getParameter("facePhoto");
		request.getParameter("bankCard");
		request.getParameter("code");
		request.getParameter("photo");
		// An absent authType becomes -1, which getKeyByType turns into an empty key. A non-numeric
		// value makes parseInt throw NumberFormatException out of execute.
		int authType = auth_type!= null?Integer.parseInt(auth_type):-1;
		String key = getKeyByType(authType);
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		APIErrorCacheManager cacheManager=APIErrorCacheManager.getInstance();
		logger.info("params:"+ key);
		logger.info("cache:"+(cacheManager.get(key)!=null?cacheManager.get(key):"null"));
		// The result object is filled in below, but only the boolean flag is sent to the client.
		ResultVO result = new ResultVO();
		boolean flag = false;
		// An empty key skips the cache entirely and returns SUCCESS without writing anything to
		// the response.
		if(key!=null&&!"".equals(key)){
			String value=cacheManager.get(key);
			// Only a non-empty cached value counts as a hit: the entry is removed and true is
			// written. Otherwise false is written and the cache is left unchanged. Both paths
			// return SUCCESS.
			if(value!=null&&!"".equals(value)){
				result.setResultDesc("缓存清理成功！");
				result.setResultCode(Constant.RESULT_SUCCESS);
				cacheManager.remove(key);
				flag = true;
				ReturnMsgUtil.writeResponse(response, flag);
				return SUCCESS;
				
			}else{
				result.setResultDesc("输入用户信息输入有误！");
				result.setResultCode(-1);
				ReturnMsgUtil.writeResponse(response, flag);
				return SUCCESS;
			}
		}
		return SUCCESS;
	}

	/* (non-Javadoc)
	 * @see com.garlator.controller.mp.BaseAction#getPrivilegeCode()
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}


	public void setServletRequest(HttpServletRequest arg0) {
		request = arg0;
	}

	/**
	 * Builds the cache key as a query string whose layout depends on the type, and any type not
	 * listed yields "". For example, type 6 with name "A", paperNo "1" and mobilePhone "2" gives
	 * "name=A&id_card=1&mobile_num=2". Types 4 and 5 share one key that starts with "auth_type=4".
	 * A null field is appended as the text "null", so a missing value changes the key rather than
	 * being left out.
	 */
	public String getKeyByType(int authType){
		StringBuffer params = new StringBuffer();
		if (authType == 4|| authType == 5 ) {
			params.append("auth_type=").append(4);  //只比对姓名和身份证是否一致
			params.append("&name=").append(name);
			params.append("&id_card=").append(paperNo);
		}else if (authType == 6) {
			params.append("name=").append(name);
			params.append("&id_card=").append(paperNo);
			params.append("&mobile_num=").append(mobilePhone);
		}else if(authType == 7){
			params.append("auth_type=").append(7);
			params.append("&name=").append(name);
			params.append("&id_card=").append(paperNo);
			params.append("&bank_card=").append(bankCard);
			params.append("&mobile_num=").append(mobilePhone);
		}else if(authType == 10){
			params.append("auth_type=").append(10);
			params.append("&id_card_photo=").append(photo);
			params.append("&face_photo=").append(facePhoto);
		}else if(authType == 29){
			// Type 29 writes auth_type=11 into the key and fills id_card from the photo field.
			params.append("auth_type=").append(11);
			params.append("&name=").append(name);
			params.append("&id_card=").append(photo);
			params.append("&face_photo=").append(facePhoto);
			params.append("&code=").append(code);
		}
		return params.toString();
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getAuth_type() {
		return auth_type;
	}

	public void setAuth_type(String auth_type) {
		this.auth_type = auth_type;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

}
