package com.garlator.entity.idp.factory.idcardcompare;

/**
 * 身份证比对
 */
public interface IIdCardCompare {
	/**
	 * 比对方法
	 * @param personID
	 * @param personName
	 * @param photo
	 * @return
	 */
	public IdCardCompareResponse comapre(String personID, String personName, String photo);
}
