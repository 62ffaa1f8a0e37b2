/*
 * Changes a user's name and answers with true or false. execute reads the name and id parameters
 * from the request given through setServletRequest. It loads the user through a userInfoService
 * fetched from ServiceBeanUtil, and if inOperatorOrganization accepts that user's organization, it
 * sets the new name and saves it with updateUserInfoVO. The outcome is logged in one of three ways
 * and printed to the response body, after which execute returns "success".
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;

public class UpdatePersonalInfoAction extends BaseAction implements ServletRequestAware {
	private Logger logger = Logger.getLogger(UpdatePersonalInfoAction.class);
	
	private IUserInfoService userInfoService;
	private IFaceAuthService faceAuthService;
	private IUserAuthInfoService userAuthInfoService;
	private IIDPInfoService iDPInfoService;
	private UserInfoVO userInfoVO;
	private FaceInfoVO faceInfoVO;
	private IDPInfoVO idpInfoVO;
	private int id;
	/**
	 * Set by setServletRequest before execute; execute reads the name, paperNo and id parameters
	 * from it.
	 */
	private HttpServletRequest request;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
	    // 更新个人信息
		boolean result = false;
		HttpServletResponse response = ServletActionContext.getResponse();  
		response.setContentType("text/html");  
		response.setCharacterEncoding("utf-8");  
		
	    // The name is applied as given, so a request without it passes null to setUserName.
	    String name = request.getParameter("name");
	    request.getParameter("paperNo");
		// This local String shadows the int id field, so the parsing below works on the raw
		// request value.
		String id = request.getParameter("id");
		// Stays null whenever no update is tried, which the outcome check reports apart from a
		// failed update.
		ResultVO resultVO = null;
		
        // Replaces whatever setUserInfoService stored with the bean found under userInfoService,
        // so execute always works with the looked-up service.
        userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");  
		if(id != null && !"".equals(id)){
			// A non-numeric id such as abc makes parseInt throw; the catch turns that into a null
			// user, so the request ends in false rather than an exception.
			try {
				userInfoVO = userInfoService.queryById(Integer.parseInt(id));
			} catch (NumberFormatException e) {
				userInfoVO = null;
			}
			// A null user, or one whose organization inOperatorOrganization rejects, leaves
			// resultVO null and nothing is saved.
			if(userInfoVO != null && inOperatorOrganization(userInfoVO.getOrganizationInfoVO())){
				userInfoVO.setUserName(name);
				resultVO = userInfoService.updateUserInfoVO(userInfoVO);
			}
		}
		
		// There are three outcomes. The success code prints true and any other code prints false.
		// A null result (blank id, bad number, no user or rejected organization) also prints
		// false, with its own log line.
		if(resultVO != null){
			if(resultVO.getResultCode() == Constant.RESULT_SUCCESS){
				logger.info("身份信息认证成功，更新成功！");
				result = true;
			}else{
				logger.info("身份信息认证成功，更新失败！");
			}
		}else{
			logger.info("更新失败！");
		}
		
		PrintWriter out = response.getWriter();  
	    out.println(result);  
	    out.flush();  
	    out.close();  
		// The body has already been written; unlike the two image actions, this one returns
		// "success" instead of null.
		return "success";
	}

	/**
	 * Returns PERSONAL_USER_DETAIL, not the PERSONAL_USER_UPDATE code the image actions return.
	 */
	@Override
	public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_DETAIL;
	}

	@Override
	public void setServletRequest(HttpServletRequest servletRequest) {
		this.request = servletRequest;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	/**
	 * A value set here is overwritten by the ServiceBeanUtil lookup at the start of each execute
	 * call.
	 */
	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public IFaceAuthService getFaceAuthService() {
		return faceAuthService;
	}

	public void setFaceAuthService(IFaceAuthService faceAuthService) {
		this.faceAuthService = faceAuthService;
	}

	public IUserAuthInfoService getUserAuthInfoService() {
		return userAuthInfoService;
	}

	public void setUserAuthInfoService(IUserAuthInfoService userAuthInfoService) {
		this.userAuthInfoService = userAuthInfoService;
	}

	public IIDPInfoService getIdpService() {
		return iDPInfoService;
	}

	public void setIdpService(IIDPInfoService idpService) {
		iDPInfoService = idpService;
	}

	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}

	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}

	public FaceInfoVO getFaceInfoVO() {
		return faceInfoVO;
	}

	public void setFaceInfoVO(FaceInfoVO faceInfoVO) {
		this.faceInfoVO = faceInfoVO;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IDPInfoVO getIdpInfoVO() {
		return idpInfoVO;
	}

	public void setIdpInfoVO(IDPInfoVO idpInfoVO) {
		this.idpInfoVO = idpInfoVO;
	}
}
