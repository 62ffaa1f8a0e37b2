/*
 * Links one photo record, by photoId, to a user and a token string; accessors only read and write
 * fields.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 优图认证照片记录.
 */
public class YoutuPhotoVO extends BaseVO {

	private Integer photoId; // ID
	private Integer userId; // 用户ID
	private String token; // 令牌

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Stored as given; no format or expiry check.
	 */
	public void setToken(String token) {
		this.token = token;
	}
}
