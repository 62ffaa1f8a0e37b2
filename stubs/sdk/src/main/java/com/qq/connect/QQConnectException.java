// 替身（stand-in）：QQ互联SDK（com.qq.connect），只含程序调用的成员；以 GET 访问替身服务器（系统属性 qqconnect.url，默认 http://127.0.0.1:8090/qq）。
package com.qq.connect;

public class QQConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	public QQConnectException(String message) {
		super(message);
	}

	/** GET url，返回应答的 JSON */
	static com.alibaba.fastjson.JSONObject get(String path) throws QQConnectException {
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("qqconnect.url", "http://127.0.0.1:8090/qq") + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			java.io.InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return com.alibaba.fastjson.JSON.parseObject(new String(buf.toByteArray(), "UTF-8"));
		} catch (java.io.IOException e) {
			throw new QQConnectException(e.getMessage());
		}
	}

	/** 供 api 包调用 */
	public static com.alibaba.fastjson.JSONObject request(String path) throws QQConnectException {
		return get(path);
	}
}
