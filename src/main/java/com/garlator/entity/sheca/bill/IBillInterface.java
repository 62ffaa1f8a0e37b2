package com.garlator.entity.sheca.bill;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;

/**
 * 计费服务
 */
public interface IBillInterface {
	/**
	 * 授权
	 * @param productCode 产品代码
	 * @param paidAppId  被计费方接入应用标识
	 * @param exprise 业务扩展Json型字符串，选填
	 * @throws UnsupportedEncodingException
	 * @throws SignatureException
	 */
	BillResponse billAuth(String productCode,String paidAppId,String exprise)throws UnsupportedEncodingException, SignatureException;
	/**
	 * 计费
	 * @param productCode
	 * @param paidAppId
	 * @param personName 姓名
	 * @param personID 证件号
	 * @param mobilephone 手机号码
	 * @param exprise 业务扩展Json型字符串，选填
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws SignatureException
	 */
	BillResponse billPerform(String productCode,String paidAppId,String personName,String personID,String mobilephone,String exprise)throws UnsupportedEncodingException, SignatureException;
}
