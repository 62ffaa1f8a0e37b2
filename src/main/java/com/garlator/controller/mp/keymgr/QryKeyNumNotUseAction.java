/*
 * Looks up keys matching the requested algorithm and length that are in the
 * DictionaryConstant.KEY_STATUS_NOTUSE status, and writes them straight to the HTTP response as a
 * JSON array. The key service is injected through its setter. keyAlg and keyLength arrive as
 * request parameters before execute runs.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryKeyNumNotUseAction extends ActionSupport{
	private Logger logger = Logger.getLogger(QryKeyNumNotUseAction.class);
	
	private IKeyInfoService keyInfoService;
	
	private String keyAlg;
	
	private String keyLength;
	
	public String execute() throws Exception{
		logger.debug("keyAlg == " + keyAlg);
		logger.debug("keyLength == " + keyLength);
		KeyInfoQryVO qryvo = new KeyInfoQryVO();
		qryvo.setKeyAlg(keyAlg);
		qryvo.setKeyLength(keyLength);
		// Only keys in the not-used status are selected, whatever the caller sends.
		qryvo.setStatus(DictionaryConstant.KEY_STATUS_NOTUSE);
		List<KeyInfoVO> list = keyInfoService.qryKeyInfoList(qryvo);
		// A null or empty result is replaced by an empty list, so the response is the JSON array
		// "[]" when nothing matches instead of failing on null.
		if(list == null || list.size() == 0){
			list = new ArrayList<KeyInfoVO>();
		}
		Object[] temp = list.toArray();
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
		// Returning null tells Struts the response has already been written, so no result view is
		// rendered.
		return null;
	}
	
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public IKeyInfoService getKeyInfoService() {
		return keyInfoService;
	}
	public void setKeyInfoService(IKeyInfoService keyInfoService) {
		this.keyInfoService = keyInfoService;
	}
	public String getKeyLength() {
		return keyLength;
	}
	public void setKeyLength(String keyLength) {
		this.keyLength = keyLength;
	}
	
}
