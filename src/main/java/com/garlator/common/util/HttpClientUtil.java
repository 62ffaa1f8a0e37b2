/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string. The
 * three POST variants differ only in how they build the body and its Content-Type. Each one goes
 * through post and then read, and the GET variant goes straight to read. open applies the same
 * 30-second connect and read timeouts to every request. Any status of 400 or above becomes an
 * IOException that carries the error body.
 */
package com.garlator.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * HTTP客户端：表单POST、JSON POST、字节POST与GET，返回应答正文
 */
public class HttpClientUtil {

	/**
	 * In milliseconds, and applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 30000;

	/** 以表单（UTF-8）POST参数 */
	public static String send(String url, Map<String, ?> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// URLEncoder uses form encoding, so a space becomes + and a null value becomes
				// empty. For example, the entries a → "x y" and b → null give a=x+y&b=.
				form.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return post(url, form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8", null, "UTF-8");
	}

	/** POST字节内容，应答按charset（为空时UTF-8）解码 */
	public static String httpPost(String url, byte[] data, String charset, String contentType) throws IOException {
		String cs = charset == null ? "UTF-8" : charset;
		// A null charset falls back to UTF-8 for both the default Content-Type and the decoding of
		// the response. An explicit contentType is sent as given, even if its charset differs from
		// cs.
		return post(url, data, contentType == null ? "text/plain; charset=" + cs : contentType, null, cs);
	}

	/** 以JSON正文POST参数，并带上请求头 */
	public static String sendPost(String url, Map<String, Object> params, Map<String, String> headers) throws IOException {
		return post(url, JSON.toJSONString(params).getBytes("UTF-8"), "application/json; charset=utf-8", headers, "UTF-8");
	}

	/** GET请求 */
	public static String httpsSendGet(String url) throws IOException {
		HttpURLConnection conn = open(url, "GET");
		return read(conn, "UTF-8");
	}

	private static String post(String url, byte[] data, String contentType, Map<String, String> headers, String charset)
			throws IOException {
		HttpURLConnection conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// Headers are applied after Content-Type, so a caller header with that name replaces the
		// default.
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return read(conn, charset);
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset) throws IOException {
		int status = conn.getResponseCode();
		// Below 400 the body comes from getInputStream. At 400 and above it comes from
		// getErrorStream, which can be null when the server sent no body.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// The whole error body is read before throwing, so its text appears in the exception
			// message, decoded with the same charset.
			if (status >= 400) {
				throw new IOException("HTTP " + status + ": " + new String(buf.toByteArray(), charset));
			}
			return new String(buf.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
