package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;
import java.util.List;

/**
 * 用户认证信息VO
 */
public class UserAuthInfoVO extends BaseVO {
	private Integer authId;
	private Integer authType;  // 认证类型
	private UserInfoVO userInfoVO;
	private String authValue;  // 认证值
	private Integer authStatus;  // 认证状态
	private String extendsValue1;  // 扩展标识
	private Date insertTime;
	private Date authTime;  // 认证时间
	private Date updateTime;
	private String clientType;  // 客户端类型
	private List<Integer> privilege;  // 查询用的认证类型集合
	private String authTypeName;  // 认证类型名称

	public Integer getAuthId() {
		return authId;
	}
	public void setAuthId(Integer authId) {
		this.authId = authId;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}
	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}
	public String getAuthValue() {
		return authValue;
	}
	public void setAuthValue(String authValue) {
		this.authValue = authValue;
	}
	public Integer getAuthStatus() {
		return authStatus;
	}
	public void setAuthStatus(Integer authStatus) {
		this.authStatus = authStatus;
	}
	public String getExtendsValue1() {
		return extendsValue1;
	}
	public void setExtendsValue1(String extendsValue1) {
		this.extendsValue1 = extendsValue1;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Date getAuthTime() {
		return authTime;
	}
	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public List<Integer> getPrivilege() {
		return privilege;
	}
	public void setPrivilege(List<Integer> privilege) {
		this.privilege = privilege;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}
}
