package com.garlator.entity.idp.resources.junyu;

/**
 * 骏誉 JYWebservice 接口：strHeadIn 为 {"type":..}，strParamIn 为业务参数json，strEncryValue 为 md5(strHeadIn + strParamIn + 秘钥)
 */
public interface IJYWebservice {

	String method(String strHeadIn, String strParamIn, String strEncryValue);
}
