/*
 * Returns the signature algorithms allowed for a key algorithm as a JSON array written directly to
 * the response. The lists are read from application scope under SIGN_ALG_RSA or SIGN_ALG_SM2, so
 * they must be stored there before this action is called.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.vo.infovo.DictInfoVO;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QrySignAlgAction extends ActionSupport{
	private Logger logger = Logger.getLogger(QrySignAlgAction.class);
	
	private String keyAlg;
	
	public String execute() throws Exception {
		logger.debug("keyAlg == " + keyAlg);
		List<DictInfoVO> signAlgList = null;
		// Matching is exact and case-sensitive. Only "RSA" and "SM2" are recognised, and any other
		// value, including null, returns with nothing written.
		if("RSA".equals(keyAlg)){
			signAlgList = (List<DictInfoVO>) ActionContext.getContext().getApplication().get("SIGN_ALG_RSA");
		}else if("SM2".equals(keyAlg)){
			signAlgList = (List<DictInfoVO>) ActionContext.getContext().getApplication().get("SIGN_ALG_SM2");
		}else{
			return null;
		}
		Object[] temp = signAlgList.toArray();
		JSONArray jsonArray = JSONArray.fromObject(temp);
		String json = jsonArray.toString();
		logger.debug("json == " + json);
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(json);
		out.flush();
		out.close();
		// Null means Struts renders no result, because the JSON has already been sent.
		return null;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	
}
