// 替身（stand-in）：QQ互联SDK（com.qq.connect），只含程序调用的成员；以 GET 访问替身服务器（系统属性 qqconnect.url，默认 http://127.0.0.1:8090/qq）。
package com.qq.connect.javabeans.qzone;

/** QQ 用户信息：ret（0 成功）、msg、昵称 */
public class UserInfoBean {
	private final int ret;
	private final String msg;
	private final String nickname;

	public UserInfoBean(int ret, String msg, String nickname) {
		this.ret = ret;
		this.msg = msg;
		this.nickname = nickname;
	}

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getNickname() {
		return nickname;
	}
}
