/*
 * Holds the two lookup conditions for a photo query, a user id and a token, with plain accessors
 * and no checks.
 */
package com.garlator.vo.qryvo;

import com.garlator.vo.BaseVO;

/**
 * 优图照片查询条件
 */
public class YoutuPhotoQryVO extends BaseVO {

	/**
	 * A primitive int, so an id that was never set reads as 0, not null.
	 */
	private int userId;// 用户ID
	private String token;// 令牌

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
