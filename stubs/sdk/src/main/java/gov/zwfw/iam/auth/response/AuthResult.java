package gov.zwfw.iam.auth.response;

/**
 * 替身（stand-in）：国办身份核验SDK的结果，code 70000 为核验一致。
 */
public class AuthResult {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
