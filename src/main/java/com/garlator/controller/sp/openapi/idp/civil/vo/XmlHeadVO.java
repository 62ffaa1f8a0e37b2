/*
 * Plain header bean: every field is a String held exactly as set, with no checks, defaults or
 * formatting.
 */
package com.garlator.controller.sp.openapi.idp.civil.vo;

import com.garlator.vo.BaseVO;

/**
 * 报文头：XmlUtil 按元素名调用 set 方法（首字母大写），应答时 src 与 dest 对调
 */
public class XmlHeadVO extends BaseVO {

	private String version; // 版本
	private String ref; // 参考号
	private String code; // 交易代码
	private String src; // 发送方
	private String dest; // 接收方
	/**
	 * Kept as text, so its format is whatever the sender wrote.
	 */
	private String time; // 时间
	private String ext; // 扩展
	private String sign; // 签名
	private String suid; // 特约商户号
	private String affairno; // 事务流水号

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Stored as received; this class neither computes nor verifies the signature.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getAffairno() {
		return affairno;
	}

	public void setAffairno(String affairno) {
		this.affairno = affairno;
	}
}
