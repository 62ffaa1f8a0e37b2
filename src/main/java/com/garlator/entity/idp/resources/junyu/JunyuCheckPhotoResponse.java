/*
 * Adds the photo string returned by JunyuCheckPhotoApi to the common check result fields.
 */
package com.garlator.entity.idp.resources.junyu;

/**
 * 骏誉照片查询结果
 */
public class JunyuCheckPhotoResponse extends JunyuCheckResponse {

	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
