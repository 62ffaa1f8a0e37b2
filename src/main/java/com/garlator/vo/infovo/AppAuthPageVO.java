/*
 * Bean for per-client auth page settings: the client id and auth type as Strings, plus page, style
 * and images paths and a display name.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

public class AppAuthPageVO extends BaseVO{
	
	/**
	 * clientId and authType are Strings here, while IUserAuthInfoService.findByAuthValueJdbc takes
	 * int parameters of the same names, so a value passed from here to there must be converted.
	 */
	private String clientId;
	private String authType;	
	private String pagePath;
	/**
	 * StylePath and ImagesPath start with capitals, so their setters assign without this; for
	 * example, setStylePath("a") writes StylePath because the parameter stylePath differs in case.
	 */
	private String StylePath;
	private String ImagesPath;
	private String authTypeName;
	
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getPagePath() {
		return pagePath;
	}
	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}
	public String getStylePath() {
		return StylePath;
	}
	public void setStylePath(String stylePath) {
		StylePath = stylePath;
	}
	public String getImagesPath() {
		return ImagesPath;
	}
	public void setImagesPath(String imagesPath) {
		ImagesPath = imagesPath;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}
	

}
