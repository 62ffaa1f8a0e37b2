/*
 * Clears a user's face photo and answers with a bare true or false. Struts passes the request in
 * through setServletRequest, and execute then reads the id parameter from it. If
 * inOperatorOrganization accepts the organization of the user loaded for that id, execute fetches
 * the user's face record, sets its face photo to null and saves it with updateFaceInfoImg. The
 * result code is compared with Constant.RESULT_SUCCESS, logged, and printed as the response body.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;

public class UpdatePersonalImgAction extends BaseAction implements ServletRequestAware {
	private Logger logger = Logger.getLogger(UpdatePersonalImgAction.class);
	
	private IUserInfoService userInfoService;
	private IFaceAuthService faceAuthService;
	private IUserAuthInfoService userAuthInfoService;
	private UserInfoVO userInfoVO;
	private FaceInfoVO faceInfoVO;
	private int id;
	/**
	 * Filled by setServletRequest before execute runs; execute's only input is the id parameter
	 * read from it.
	 */
	private HttpServletRequest request;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
	    // facePhoto          人脸照，置空
		boolean result = false;
		HttpServletResponse response = ServletActionContext.getResponse();  
		response.setContentType("text/html");  
		response.setCharacterEncoding("utf-8");  
		
		// The null and empty checks come first, so Integer.parseInt is never reached for a missing
		// or blank id. The && chain also stops there, so no user lookup or organization check
		// happens in that case.
		String userId = request.getParameter("id");
		// This local stays null, so the face photo below is cleared rather than replaced with new
		// content.
		String facePhoto = null;
		// When the guard fails this fresh ResultVO is kept, and its default result code decides
		// what is logged and printed.
		ResultVO vo = new ResultVO();
		
		if(userId != null && !"".equals(userId) && inOperatorOrganization(userInfoService.queryById(Integer.parseInt(userId)).getOrganizationInfoVO())){
			faceInfoVO = faceAuthService.findFaceByUser(Integer.parseInt(userId));  
			faceInfoVO.setFacePhoto(facePhoto);
			vo = faceAuthService.updateFaceInfoImg(faceInfoVO);
		}
		
		// Only an exact match with Constant.RESULT_SUCCESS makes the answer true; any other code
		// prints false.
		if(vo.getResultCode() == Constant.RESULT_SUCCESS){
			logger.info("更新成功！");
			result = true;
		}else{
			logger.info("更新失败！");
		}
		
		// The body is only the boolean text, for example true followed by a line break, so a
		// caller reads the outcome from the content.
		PrintWriter out = response.getWriter();  
	    out.println(result);  
	    out.flush();  
	    out.close();  
		return null;
	}

	/**
	 * Returns PERSONAL_USER_UPDATE, the same privilege code that UpdatePersonalImgIdpAction
	 * returns.
	 */
	@Override
	public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_UPDATE;
	}

	@Override
	public void setServletRequest(HttpServletRequest servletRequest) {
		request = servletRequest;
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
}
