/*
 * Holds one Junyu OCR reply: a numeric code, an info text, and the recognized name and ID number.
 * Each value sits in a plain field with a getter and setter and no checks, and code is 0 until it
 * is set.
 */
package com.garlator.entity.idp.resources.junyu;

/**
 * 骏誉OCR应答：code（0 识别成功）、info、识别出的姓名与证件号
 */
public class JunyuOcrResponse {

	private int code;
	private String info;
	private String name;
	private String idNumber;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}
