/*
 * Holds the SMS verification code that an SMS request nests under its Sms key, read and written by
 * Jackson as Code.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 短信认证数据
 */
public class Sms extends BaseVO {

	private String code;// 短信验证码

	@JsonProperty("Code")
	public String getCode() {
		return code;
	}

	@JsonProperty("Code")
	public void setCode(String code) {
		this.code = code;
	}
}
