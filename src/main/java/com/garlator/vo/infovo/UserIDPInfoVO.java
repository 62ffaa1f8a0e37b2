/*
 * Links a UserInfoVO to an Integer idpType with a start time, in a mutable bean whose accessors
 * pass values through unchanged.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class UserIDPInfoVO extends BaseVO{
	
	/**
	 * Java serialization compares this id when reading a serialized instance, so changing it makes
	 * older serialized data unreadable.
	 */
	private static final long serialVersionUID = -462110500096264053L;

	private Integer userIDPId;
    
    private UserInfoVO userInfoVO;
    
    private Integer idpType;
    
    private Date startTime;
    

	public Integer getUserIDPId() {
		return userIDPId;
	}

	public void setUserIDPId(Integer userIDPId) {
		this.userIDPId = userIDPId;
	}

	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}

	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}

	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Stores the Date reference itself, so later changes to that object show through getStartTime.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

}
