package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 图片信息VO
 */
public class ImageInfoVO extends BaseVO {
	private boolean image;  // 是否为图片
	private String imageType;  // 图片类型
	private int width;
	private int height;

	public boolean isImage() {
		return image;
	}
	public void setImage(boolean image) {
		this.image = image;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
