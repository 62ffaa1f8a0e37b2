/*
 * Posts name-value pairs as a UTF-8 form with commons-httpclient and returns the response body as
 * text. Transport failures and any status other than 200 are rethrown as UncheckedIOException.
 */
package com.garlator.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 以表单POST参数并返回应答正文；连接失败或应答码非200时抛 UncheckedIOException
 * （调用方 BillInterfaceImpl 只声明 UnsupportedEncodingException）
 */
public class UrlConnect {

	public String connectPostMethod(NameValuePair[] params, String url) throws UnsupportedEncodingException {
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		post.setRequestBody(params);
		try {
			int status = client.executeMethod(post);
			if (status != 200) {
				// This IOException is caught just below and wrapped in the same way as a transport
				// failure, so callers see one exception type for both.
				throw new IOException("HTTP " + status + " from " + url);
			}
			return post.getResponseBodyAsString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// The body has already been read into a String before this runs, and it runs on
			// success and failure alike.
			post.releaseConnection();
		}
	}
}
