/*
 * Carries the outcome of request verification to the servlets: whether it passed, the ready-made
 * error response if not, and on success the request's parameter string, the calling app's record
 * and its encryption type. Each constructor fills a different optional extra (multipart request,
 * sub-app record or attachment); the rest stay null or zero until set.
 */
package com.garlator.controller.sp.openapi.common.util;

import com.garlator.vo.infovo.AppInfoVO;

import org.springframework.web.multipart.MultipartHttpServletRequest;

public class ParametersVO {
	
	/**
	 * Checked first by the servlets; when false they write getError() as the whole response and
	 * stop.
	 */
	private boolean result;
	/**
	 * The servlets split this on '&' and pick values by key prefix, e.g. code=... or
	 * transaction_id=....
	 */
	private String params; //请求中的关键参数,如身份证号码，或者银行卡号等
	private String error; //如果处理失败，error为错误信息
	private AppInfoVO appInfoVO;
	private AppInfoVO subAppInfoVO;
	private Integer[] ipdTypes;
	private Object attachInfo;
	/**
	 * Passed with the app cert to ReturnMsgUtil.getReturnMsg for success responses; stays 0 unless
	 * set.
	 */
	private int encType; //加密类型
	private byte[] bytes;
	private MultipartHttpServletRequest multipartRequest;
	
	public ParametersVO(boolean result, String params, String error,
			AppInfoVO appInfoVO) {
		super();
		this.params = params;
		this.result = result;
		this.error = error;
		this.appInfoVO = appInfoVO;
	}
	
	public ParametersVO(boolean result, String params, String error,
			AppInfoVO appInfoVO, MultipartHttpServletRequest multipartRequest) {
		super();
		this.params = params;
		this.result = result;
		this.error = error;
		this.appInfoVO = appInfoVO;
		this.multipartRequest = multipartRequest;
	}

	public ParametersVO(boolean result, String params, String error,
			AppInfoVO appInfoVO, AppInfoVO subAppInfoVO) {
		super();
		this.params = params;
		this.result = result;
		this.error = error;
		this.appInfoVO = appInfoVO;
		this.subAppInfoVO = subAppInfoVO;
	}
	
	/**
	 * Overloads are chosen by static type: an AppInfoVO fifth argument binds to the sub-app
	 * constructor, not this one, and a bare null fifth argument is ambiguous.
	 */
	public ParametersVO(boolean result, String params, String error,
			AppInfoVO appInfoVO,Object attachInfo) {
		super();
		this.params = params;
		this.result = result;
		this.error = error;
		this.appInfoVO = appInfoVO;
		this.attachInfo = attachInfo;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	public Integer[] getIpdTypes() {
		return ipdTypes;
	}

	public void setIpdTypes(Integer[] ipdTypes) {
		this.ipdTypes = ipdTypes;
	}

	public int getEncType() {
		return encType;
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}



	public Object getAttachInfo() {
		return attachInfo;
	}

	public void setAttachInfo(Object attachInfo) {
		this.attachInfo = attachInfo;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public MultipartHttpServletRequest getMultipartRequest() {
		return multipartRequest;
	}

	public void setMultipartRequest(MultipartHttpServletRequest multipartRequest) {
		this.multipartRequest = multipartRequest;
	}

	public AppInfoVO getSubAppInfoVO() {
		return subAppInfoVO;
	}

	public void setSubAppInfoVO(AppInfoVO subAppInfoVO) {
		this.subAppInfoVO = subAppInfoVO;
	}
	
	
	
	

}
