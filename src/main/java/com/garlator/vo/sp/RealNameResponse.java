/*
 * Result of a real-name verification: result code and message, data source, the person's name and
 * ID number, and the matched user id. It has plain accessors and no Jackson names. It has the same
 * fields as QryIDPhotoResponse except the photo.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

/**
 * 实名认证结果
 */
public class RealNameResponse extends BaseVO {

	private int result;// 结果码，0为成功
	private String returnMsg;// 结果描述
	private int dataSource;// 数据来源
	private String personName;// 姓名
	private String personID;// 证件号码
	/**
	 * An int, so an id that was never filled in reads as 0.
	 */
	private int userId;// 用户ID

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getReturn() {
		return returnMsg;
	}

	public void setReturn(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
