/*
 * Collects the outcome of an identity-source check in one mutable object: result code and
 * description, whether the identity matched, where the data and face came from, the identity
 * fields, photos and similarity, face-verification tokens and timing. Unlike the sp request and
 * response classes, it declares no @JsonProperty names. Numeric codes are primitive ints, so an
 * unset code reads as 0 rather than null.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

/**
 * 身份源认证结果
 */
public class IDPAuthResultVO extends BaseVO {

	private int result;// 结果码
	private String desc;// 结果描述
	/**
	 * 1 means consistent. An int can hold no "not set" state, so a value of 0 cannot be told apart
	 * from a check that never ran.
	 */
	private int verify;// 核验结果，1为一致
	private int dataSource;// 数据来源
	private int idpType;// 身份源类型
	private int userId;// 用户ID
	private String userName;// 姓名
	private String idNo;// 证件号码
	private String photo;// 证件照片，Base64
	private String comparePhoto;// 比对照片，Base64
	/**
	 * Kept as text rather than a number, so callers parse it before comparing against a threshold.
	 */
	private String similarity;// 相似度
	private int faceSource;// 人脸来源
	private String bizToken;// 人脸核身业务令牌
	private String requestId;// 请求ID
	private String url;// 人脸核身地址
	private int civilUserId;
	/**
	 * Typed Object, so a reader must know the concrete type the identity source stored and cast
	 * it.
	 */
	private Object data;// 身份源返回的附加数据
	private String compareData;// 比对返回数据
	/**
	 * Milliseconds as a long, for example 1500 for a comparison that took 1.5 seconds.
	 */
	private long libTime;// 比对耗时，毫秒
	private String unionid;// 身份源查询ID
	/**
	 * A plain String. Any JSON inside is parsed by whoever reads it, not here.
	 */
	private String foreignersDate;// 外国人证件信息，JSON

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	public int getIdpType() {
		return idpType;
	}

	public void setIdpType(int idpType) {
		this.idpType = idpType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getComparePhoto() {
		return comparePhoto;
	}

	public void setComparePhoto(String comparePhoto) {
		this.comparePhoto = comparePhoto;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

	public int getFaceSource() {
		return faceSource;
	}

	public void setFaceSource(int faceSource) {
		this.faceSource = faceSource;
	}

	public String getBizToken() {
		return bizToken;
	}

	public void setBizToken(String bizToken) {
		this.bizToken = bizToken;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCivilUserId() {
		return civilUserId;
	}

	public void setCivilUserId(int civilUserId) {
		this.civilUserId = civilUserId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getCompareData() {
		return compareData;
	}

	public void setCompareData(String compareData) {
		this.compareData = compareData;
	}

	public long getLibTime() {
		return libTime;
	}

	public void setLibTime(long libTime) {
		this.libTime = libTime;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getForeignersDate() {
		return foreignersDate;
	}

	public void setForeignersDate(String foreignersDate) {
		this.foreignersDate = foreignersDate;
	}
}
