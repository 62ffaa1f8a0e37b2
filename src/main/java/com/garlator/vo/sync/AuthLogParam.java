/*
 * Holds one authentication log entry to send to a subsystem. Every field has a getter, but only
 * appId has a setter. The other fields are filled by a reflective copy that, per the class
 * comment, matches names against AuthLogVO, so the names and types here must stay in step with
 * that class. Boxed types let each number stay null when the source had no value.
 */
package com.garlator.vo.sync;

import java.util.Date;

/**
 * 同步到子系统的授权日志（/sub/sync/authlog）。除appId外的字段由SimpleUtil.transferObjectIgnoreCase按字段名从AuthLogVO拷贝，类型须与AuthLogVO一致
 */
public class AuthLogParam {
	private Integer logId;  // 日志ID
	/**
	 * The only field with a setter. It is left out of the name-based copy and must be set by the
	 * caller through setAppId.
	 */
	private String appId;  // 应用标识(appCode)
	private String appBizsn;  // 认证交易流水号-应用方提供
	private Integer authType;  // 认证方式
	/**
	 * java.util.Date, so how it appears on the wire depends on whatever serializes this object.
	 */
	private Date authTime;  // 认证时间
	private Integer result;  // 认证结果
	private String ownBizsn;  // 业务申请流水号
	private String requestIp;  // 请求认证IP
	private String authData;  // 认证数据
	private String resultDesc;  // 详细认证信息结果描述
	private String resultCode;  // 认证返回码
	private String clientType;  // 终端类型
	private String clientName;  // 终端名称
	private Integer orgId;  // 组织机构ID
	private String userName;  // 姓名
	private Integer paperType;  // 证件类型
	private String paperNo;  // 证件号
	private String mobilephone;  // 手机号码
	private String similarity;  // 匹配度
	private String copyPhoto;  // 对比照片
	private Integer resultSource;  // 认证结果拥有者
	private String ageGroup;  // 年龄分段
	private String province;  // 归属地
	private Integer sex;  // 性别
	/**
	 * Renaming any field here without renaming it in AuthLogVO leaves it null after the copy, and
	 * the compiler reports no error.
	 */
	private String savePath;  // html文件保存路径

	public Integer getLogId() {
		return logId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppBizsn() {
		return appBizsn;
	}
	public Integer getAuthType() {
		return authType;
	}
	public Date getAuthTime() {
		return authTime;
	}
	public Integer getResult() {
		return result;
	}
	public String getOwnBizsn() {
		return ownBizsn;
	}
	public String getRequestIp() {
		return requestIp;
	}
	public String getAuthData() {
		return authData;
	}
	public String getResultDesc() {
		return resultDesc;
	}
	public String getResultCode() {
		return resultCode;
	}
	public String getClientType() {
		return clientType;
	}
	public String getClientName() {
		return clientName;
	}
	public Integer getOrgId() {
		return orgId;
	}
	public String getUserName() {
		return userName;
	}
	public Integer getPaperType() {
		return paperType;
	}
	public String getPaperNo() {
		return paperNo;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public String getSimilarity() {
		return similarity;
	}
	public String getCopyPhoto() {
		return copyPhoto;
	}
	public Integer getResultSource() {
		return resultSource;
	}
	public String getAgeGroup() {
		return ageGroup;
	}
	public String getProvince() {
		return province;
	}
	public Integer getSex() {
		return sex;
	}
	public String getSavePath() {
		return savePath;
	}
}
