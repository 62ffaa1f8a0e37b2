/*
 * Reads a whole file into memory and returns its contents as one Base64 string, or null on
 * failure.
 */
package com.garlator.entity.face.junyu.testenv.util;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 测试用：文件（图片、视频）读为 Base64
 */
public class Base64ImgUtil {

	private static final Logger logger = Logger.getLogger(Base64ImgUtil.class);

	/**
	 * 文件内容的 Base64，读不到时为 null
	 */
	public static String GetImageStr(String path) {
		try {
			// The whole file is read at once, so memory grows with file size; any exception is
			// logged here rather than thrown.
			return Base64.toBase64String(Files.readAllBytes(new File(path).toPath()));
		} catch (Exception e) {
			logger.error("read " + path, e);
			return null;
		}
	}
}
