/*
 * Holds the fields of a signed token and builds the text that the signature covers.
 */
package com.garlator.common.token;

public class TokenBean {
	/*
	 * <token>
	 * <username>name</username>
	 * <paperno>paperno</paperno>
	 * <authtype>authtype</authtype>
	 * <clientip>clientip</clientip>
	 * <authlogid>authlogid</authlogid>
	 * <nonce>nonce</nonce>
	 * <signTime>time</signTime>
	 * <signature>signed data</signature>
	 * </token>
	 */
	private String userName;
	private String paperNo;
	private String authType;
	private String clientIP;
	private String nonce;
	private String authLogId;
	private String signTime;
	private String signature;
	/**
	 * Joins the fields with & in a fixed order: user name, paper number, auth type, client IP,
	 * auth log ID, nonce, sign time. Null becomes empty and the signature is left out. Signer and
	 * verifier both rely on this order, which differs from the XML element order. For example,
	 * setting only userName "a" and signTime "100" gives "a&&&&&&100".
	 */
	public String getIndata() {
		return nz(userName) + "&" + nz(paperNo)
		+ "&" + nz(authType)
		+ "&" + nz(clientIP)
		+ "&" + nz(authLogId)
		+ "&" + nz(nonce)
		+ "&" + nz(signTime);
	}
	/**
	 * Maps null to the empty string, so a missing field adds nothing between its separators.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPaperNo() {
		return paperNo;
	}
	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getNonce() {
		return nonce;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getAuthLogId() {
		return authLogId;
	}
	public void setAuthLogId(String authLogId) {
		this.authLogId = authLogId;
	}
	public String getClientIP() {
		return clientIP;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
}
