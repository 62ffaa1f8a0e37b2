package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 用户信息队列消息VO（经JSON序列化后入队，属性需get方法）
 */
public class UserInfoQueueVO extends BaseVO {
	private Integer paperType;  // 证件类型
	private String userName;  // 姓名
	private String paperNo;  // 证件号
	private String bankNum;  // 银行卡号
	private String mobileNum;  // 手机号
	private String facePhoto;  // 人脸照片
	private Integer faceSource;  // 人脸来源
	private String ownBizsn;  // 业务流水号
	private String similarity;  // 相似度
	private String clientType;  // 终端类型
	private Integer sourceApp;  // 来源应用
	private Integer sourceInterface;  // 来源接口
	private Integer sourceWay;  // 来源渠道

	public Integer getPaperType() {
		return paperType;
	}
	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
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
	public String getBankNum() {
		return bankNum;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public String getMobileNum() {
		return mobileNum;
	}
	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	public String getFacePhoto() {
		return facePhoto;
	}
	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}
	public Integer getFaceSource() {
		return faceSource;
	}
	public void setFaceSource(Integer faceSource) {
		this.faceSource = faceSource;
	}
	public String getOwnBizsn() {
		return ownBizsn;
	}
	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
	public String getSimilarity() {
		return similarity;
	}
	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public Integer getSourceApp() {
		return sourceApp;
	}
	public void setSourceApp(Integer sourceApp) {
		this.sourceApp = sourceApp;
	}
	public Integer getSourceInterface() {
		return sourceInterface;
	}
	public void setSourceInterface(Integer sourceInterface) {
		this.sourceInterface = sourceInterface;
	}
	public Integer getSourceWay() {
		return sourceWay;
	}
	public void setSourceWay(Integer sourceWay) {
		this.sourceWay = sourceWay;
	}
}
