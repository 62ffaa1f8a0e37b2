package com.garlator.entity.idp.factory.idcardphoto;

/**
 * Check-only implementations return a code and a description but set no photo.
 */
public interface IQueryIdPhoto {
	/**
	 * 查询照片
	 * @param personName
	 * @param personID
	 * @param sourceWay
	 * @param sourceApp
	 * @param sourceInterface
	 * @return
	 */
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp, Integer sourceInterface);
}
