/*
 * Static helpers for HTTP-based face-check calls: two signing schemes, a blocking POST over
 * HttpURLConnection, and AES decryption of returned data. The methods share no state, and each
 * call creates its own Mac, digest, connection or cipher.
 */
package com.garlator.entity.idp.resources.youtu.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * 优图接口工具：签名、数据签名、POST、结果解密
 */
public class YouTuUtil {

	/**
	 * 优图接口签名：Base64(HMAC-SHA1(secretKey, plainText) + plainText)
	 */
	public static String getSignature(String secretKey, String plainText) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key and the text are both taken as UTF-8 bytes.
		mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
		byte[] hmac = mac.doFinal(plainText.getBytes("UTF-8"));
		byte[] plain = plainText.getBytes("UTF-8");
		// The layout is the 20-byte HMAC-SHA1 digest followed by the plaintext bytes, so the
		// plaintext is readable inside the result. For example, 10 ASCII bytes of text give 30
		// bytes, which encode to 40 Base64 characters.
		byte[] all = new byte[hmac.length + plain.length];
		System.arraycopy(hmac, 0, all, 0, hmac.length);
		System.arraycopy(plain, 0, all, hmac.length, plain.length);
		return Base64.toBase64String(all);
	}

	/**
	 * 数据签名：各值连同 key 按字典序排序后拼接，取 SHA-1（大写十六进制）
	 */
	public static String getSig(String[] values, String key) throws Exception {
		// Copying first leaves the caller's array unsorted. The sort uses natural String order by
		// UTF-16 code units, so uppercase sorts before lowercase, and a null element makes it
		// throw NullPointerException.
		String[] all = Arrays.copyOf(values, values.length + 1);
		all[values.length] = key;
		Arrays.sort(all);
		StringBuilder text = new StringBuilder();
		// For example, values {"b","a"} with key "c" sort to a, b, c and are hashed as the text
		// "abc".
		for (String value : all) {
			text.append(value);
		}
		// The result is always 40 uppercase hex characters.
		return Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"))).toUpperCase();
	}

	/**
	 * POST 数据，signature 不为空时放在 Authorization 头；返回应答正文，调用失败抛 IllegalStateException
	 */
	public static String sendPost(String url, String data, String signature, String contentType) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connect and read each time out after 12 seconds.
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			conn.setRequestProperty("Content-Type", contentType);
			// A null signature omits the header, while an empty string still sends an empty
			// Authorization header.
			if (signature != null) {
				conn.setRequestProperty("Authorization", signature);
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data.getBytes("UTF-8"));
			} catch (Exception e) {
				conn.disconnect();
				throw e;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply surfaces as
			// IllegalStateException and its body is not returned.
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
			} catch (Exception e) {
				conn.disconnect();
				throw e;
			}
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// Every failure is wrapped with the URL and the original cause, including a malformed
			// URL or null data.
			throw new IllegalStateException("post to " + url + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * AES/ECB/PKCS7Padding 解密（密钥长度决定 AES-128/192/256）
	 */
	public static byte[] decryptAes256ECBPKCS7(byte[] data, byte[] key) throws Exception {
		// With AES's 16-byte blocks, the JCE name PKCS5Padding performs the same padding as PKCS7.
		// ECB uses no IV, and a key that is not 16, 24 or 32 bytes makes init throw.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
