/*
 * Maps one row of YOUTU_PHOTO (photo id, user id and token) through JPA and converts it both ways
 * with YoutuPhotoVO: the constructor reads a VO and convertVO writes a new one. Both copy the same
 * three fields, so an entity-to-VO-to-entity round trip keeps every value, and a field added to
 * one side must be added to the other.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.YoutuPhotoVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 优图认证照片记录 (YOUTU_PHOTO), found by user id and token.
 */
@Entity
@Table(name = "YOUTU_PHOTO")
public class YoutuPhoto implements Serializable {

	private Integer photoId; // ID
	private Integer userId; // 用户ID
	private String token; // 令牌

	public YoutuPhoto() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public YoutuPhoto(YoutuPhotoVO vo) {
		if (vo != null) {
			this.photoId = vo.getPhotoId();
			this.userId = vo.getUserId();
			this.token = vo.getToken();
		}
	}

	/**
	 * Always returns a fresh VO, so changes made to it never reach this entity.
	 */
	public YoutuPhotoVO convertVO() {
		YoutuPhotoVO vo = new YoutuPhotoVO();
		vo.setPhotoId(this.photoId);
		vo.setUserId(this.userId);
		vo.setToken(this.token);
		return vo;
	}

	/**
	 * Ids come one at a time from SEQ_YOUTU_PHOTO, as allocationSize is 1.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_YOUTU_PHOTO")
	@SequenceGenerator(name = "SEQ_YOUTU_PHOTO", sequenceName = "SEQ_YOUTU_PHOTO", allocationSize = 1)
	@Column(name = "PHOTO_ID", unique = true, nullable = false)
	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	@Column(name = "USER_ID")
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "TOKEN", length = 128)
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
