/*
 * Adds a Base64 photo field to the shared check result, left null unless the reply supplied one.
 */
package com.garlator.entity.idp.resources.nciic;

/**
 * 公安部照片查询结果
 */
public class NciicCheckPhotoResponse extends NciicCheckResponse {

	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
