/*
 * Carries the outcome of an operation back to its caller as a numeric result code, a text
 * description and an optional key or payload; with the no-argument constructor the code starts at
 * 0 and the other two start null.
 */
package com.garlator.vo;

/**
 * @Description:操作结果：结果码、结果描述及主键或返回的数据
 */
public class ResultVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private int resultCode;

	private String resultDesc;

	/**
	 * Typed as Object so it can hold a generated key of any type or a returned data object;
	 * callers must cast it themselves.
	 */
	private Object pk;

	public ResultVO() {
	}

	/**
	 * Sets only the code; resultDesc and pk stay null until their setters are called.
	 */
	public ResultVO(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public Object getPk() {
		return pk;
	}

	public void setPk(Object pk) {
		this.pk = pk;
	}
}
