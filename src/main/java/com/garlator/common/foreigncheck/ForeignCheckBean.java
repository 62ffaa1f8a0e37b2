/*
 * Describes one pending check task as a mutable bean. It records who asked (app id, auth type, two
 * transaction numbers), what to check (name, id number and id type), where to call back, and the
 * polling state: a query id, an upper limit and a counter. There is no logic here, so nothing in
 * the class keeps count at or below upper. Nothing here acts on localSource either. The result
 * fields verify and desc simply default to 0 and null until set.
 */
package com.garlator.common.foreigncheck;

import java.util.Date;

/**
 * 外国人证件核验的待查询任务：提交核验后按查询ID轮询结果，得到结果后回调应用
 */
public class ForeignCheckBean {

	/**
	 * Boxed, so an unset app id reads null, while userId below is an int and reads 0.
	 */
	private Integer appId;// 应用ID
	private int authType;// 认证方式
	private String transactionID;// 应用业务流水号
	private String ownBizsn;// 平台业务流水号
	private String queryId;// 身份源查询ID
	private String name;// 姓名
	private String idNo;// 证件号
	/**
	 * Kept as a String here, whereas TokenBean stores idType as an int, so moving values between
	 * the two needs a conversion.
	 */
	private String idType;// 证件类型
	/**
	 * setUpper and setCount do not check each other, so a caller that polls must compare count
	 * with upper itself. For example, with upper 3, a fourth increment gives count 4 and nothing
	 * here objects.
	 */
	private int upper;// 查询次数上限
	private int count;// 已查询次数
	private String redirectUri;// 回调地址
	/**
	 * The setter stores the array reference and the getter returns it, so changing the array after
	 * setIdpTypes also changes this task. A null array stays null.
	 */
	private Integer[] idpTypes;// 身份源顺序
	private int encType;// 加密方式
	/**
	 * A plain flag that defaults to false; this class attaches no behaviour to it.
	 */
	private boolean localSource;// 结果已在本地得到（不再向身份源查询）
	private int verify;// 核验结果
	private String desc;// 结果描述
	private int userId;// 用户ID
	private Date createTime;// 缓存时间
	private Date endTime;// 过期时间

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public int getUpper() {
		return upper;
	}

	public void setUpper(int upper) {
		this.upper = upper;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public Integer[] getIdpTypes() {
		return idpTypes;
	}

	public void setIdpTypes(Integer[] idpTypes) {
		this.idpTypes = idpTypes;
	}

	public int getEncType() {
		return encType;
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}

	public boolean isLocalSource() {
		return localSource;
	}

	public void setLocalSource(boolean localSource) {
		this.localSource = localSource;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
