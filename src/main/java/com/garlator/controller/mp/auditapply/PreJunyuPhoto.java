/*
 * Looks up a stored photo for a user name, paper number and organization id. It reports whether
 * one was found as a JSON array written straight to the response. The photo itself is cached in
 * the session under nciicPhoto, and that key is removed when nothing is returned, so an earlier
 * photo does not linger. execute returns null so that no result view is rendered after the direct
 * write.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class PreJunyuPhoto extends ActionSupport{
	private Logger logger = Logger.getLogger(PreJunyuPhoto.class);

	private IAuditApplyInfoService auditApplyInfoService;
	
	public String execute() throws Exception {
		logger.debug("enter into PreJunyuPhoto");

		HttpServletRequest request = ServletActionContext.getRequest();
		String username = request.getParameter("username");
		String paperno = request.getParameter("paperno");
		String orgid = request.getParameter("orgid");
		AuditApplyInfoQryVO qryvo=new AuditApplyInfoQryVO();
		qryvo.setUserName(username);
		qryvo.setPaperNo(paperno);
		// orgid must be numeric: Integer.valueOf throws NumberFormatException when the parameter
		// is missing or not a number.
		qryvo.setOrgId(Integer.valueOf(orgid));
		String junyuPhoto=auditApplyInfoService.preJunyuPhoto(qryvo);
		String flag="true";
		if(junyuPhoto==null){
			flag="false";
		}
		List<String> photoList=new ArrayList<String>();
		photoList.add(flag);
		// The body is a one-element array: ["true"] when a photo was found and ["false"]
		// otherwise.
		Object objects[] = photoList.toArray();
		 JSONArray jsonArray = JSONArray.fromObject(objects); 
		 String json = jsonArray.toString();
		 logger.debug("json == "+json);
		 Map sessionMap = ActionContext.getContext().getSession();
		 
		 if (junyuPhoto != null) {
				sessionMap.put("nciicPhoto", new String[] {junyuPhoto});
			} else {
				sessionMap.remove("nciicPhoto");
			}
			HttpServletResponse response = ServletActionContext.getResponse(); 
			response.setContentType("text/html");   
			response.setCharacterEncoding("utf-8");   
			PrintWriter out = response.getWriter();   
			out.println(json);
			out.flush();     
	        out.close();
		 return null;
	}

	public IAuditApplyInfoService getAuditApplyInfoService() {
		return auditApplyInfoService;
	}

	public void setAuditApplyInfoService(
			IAuditApplyInfoService auditApplyInfoService) {
		this.auditApplyInfoService = auditApplyInfoService;
	}
	


}
