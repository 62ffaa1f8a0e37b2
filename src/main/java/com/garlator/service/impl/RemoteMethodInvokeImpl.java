/*
 * Reads the media files stored for one authentication record from a directory built as the
 * configured WeChat file path, then the formatted auth time, then the paper number, then ownBizsn.
 * The picture methods Base64-encode every file whose name does not end in ".mp4" and return them
 * as strings. The video methods return the raw bytes of the first ".mp4" entry that File.listFiles
 * yields, and the JDK does not guarantee that order. Each call reads the base path from
 * ConfigInfoUtil afresh, so the methods share no state except the logger. They return null when
 * the directory is absent or lists no entries.
 */
package com.garlator.service.impl;

import com.garlator.common.util.DateFormater;
import com.garlator.common.util.FileUtil;
import com.garlator.service.interfaces.IRemoteMethodInvoke;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class RemoteMethodInvokeImpl implements IRemoteMethodInvoke {

	private Logger logger = Logger.getLogger(RemoteMethodInvokeImpl.class);

	@Override
	public String[] getWxYouTuPics(AuthLogVO authLogVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authLogVO.getAuthTime());
		// With base B, date D, paper number P and ownBizsn O, this yields "B/D/P/O" on a system
		// whose separator is "/"; any part that is null is concatenated as the text "null".
		String dir = fileSavePath + File.separator + today + File.separator + authLogVO.getPaperNo() + File.separator
				+ authLogVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("文件不存在！");
			return null;
		}
		// listFiles returns null when the path is not a directory or cannot be read, and that case
		// ends in the same null result as an empty directory.
		File[] listFiles = dirFile.listFiles();
		if (listFiles != null && listFiles.length > 0) {
			// The array is sized for every entry, videos included, and count tracks the filled
			// slots. With three entries of which one is ".mp4", count ends at 2 and copyOf returns
			// a two-element array. A directory holding only videos gives an empty array, not null.
			String[] imgs = new String[listFiles.length];
			int count = 0;
			for (int i = 0; i < listFiles.length; i++) {
				// endsWith is case-sensitive, so a name ending in ".MP4" is read and encoded as a
				// picture.
				if (!listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频，这里的路径图片不包含视频。
					byte[] img = FileUtil.readFileToByte(listFiles[i]);
					imgs[count++] = new String(Base64.encode(img));
				}
			}
			return Arrays.copyOf(imgs, count);
		} else {
			logger.info("文件不存在！");
			return null;
		}
	}

	@Override
	public String[] getWxYouTuAuditPics(AuthAuditInfoVO authAuditInfoVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authAuditInfoVO.getAuthTime());
		String dir = fileSavePath + File.separator + today + File.separator + authAuditInfoVO.getPaperNo()
				+ File.separator + authAuditInfoVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("文件不存在！");
			return null;
		}
		// The filter drops ".mp4" names before the array is built, so every slot is filled by
		// index below without trimming. A directory holding only videos yields length 0 and
		// therefore null, unlike the empty array that getWxYouTuPics returns.
		File[] listFiles = dirFile.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				File listFile = new File(dir.getPath() + File.separator + name);
				if (!name.endsWith(".mp4")) {// mp4代表视频，这里的路径图片不包含视频。
					return true;
				}
				return false;
			}
		});
		if (listFiles != null && listFiles.length > 0) {
			String[] imgs = new String[listFiles.length];
			for (int i = 0; i < listFiles.length; i++) {
				if (!listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频，这里的路径图片不包含视频。
					byte[] img = FileUtil.readFileToByte(listFiles[i]);
					imgs[i] = new String(Base64.encode(img));
				}
			}
			return imgs;
		} else {
			logger.info("文件不存在！");
			return null;
		}
	}

	@Override
	public byte[] getWxYouTuVideo(AuthLogVO authLogVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authLogVO.getAuthTime());
		String dir = fileSavePath + File.separator + today + File.separator + authLogVO.getPaperNo() + File.separator
				+ authLogVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("本地文件不存在！");
			return null;
		}
		File[] listFiles = dirFile.listFiles();
		if (listFiles != null && listFiles.length > 0) {

			// Returns on the first match. If no entry is a video, the loop finishes and control
			// reaches the final null.
			for (int i = 0; i < listFiles.length; i++) {

				if (listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频
					return FileUtil.readFileToByte(listFiles[i]);
				}
			}
		} else {
			logger.info("本地文件不存在！");
			return null;
		}
		return null;
	}

	@Override
	public byte[] getWxYouTuAuditVideo(AuthAuditInfoVO authAuditInfoVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authAuditInfoVO.getAuthTime());
		String dir = fileSavePath + File.separator + today + File.separator + authAuditInfoVO.getPaperNo()
				+ File.separator + authAuditInfoVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("本地文件不存在！");
			return null;
		}
		File[] listFiles = dirFile.listFiles();
		if (listFiles != null && listFiles.length > 0) {

			for (int i = 0; i < listFiles.length; i++) {

				if (listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频
					return FileUtil.readFileToByte(listFiles[i]);
				}
			}
		} else {
			logger.info("本地文件不存在！");
			return null;
		}
		return null;
	}

	/**
	 * Same lookup and encoding as the AuthLogVO overload; only the source of auth time, paper
	 * number and ownBizsn differs.
	 */
	@Override
	public String[] getWxYouTuPics(MulDetailAuthLogVO authLogVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authLogVO.getAuthTime());
		String dir = fileSavePath + File.separator + today + File.separator + authLogVO.getPaperNo() + File.separator
				+ authLogVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("文件不存在！");
			return null;
		}
		File[] listFiles = dirFile.listFiles();
		if (listFiles != null && listFiles.length > 0) {
			String[] imgs = new String[listFiles.length];
			int count = 0;
			for (int i = 0; i < listFiles.length; i++) {
				if (!listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频，这里的路径图片不包含视频。
					byte[] img = FileUtil.readFileToByte(listFiles[i]);
					imgs[count++] = new String(Base64.encode(img));
				}
			}
			return Arrays.copyOf(imgs, count);
		} else {
			logger.info("文件不存在！");
			return null;
		}
	}

	/**
	 * Mirrors the AuthLogVO video overload: the first ".mp4" entry is returned as raw bytes,
	 * otherwise null.
	 */
	@Override
	public byte[] getWxYouTuVideo(MulDetailAuthLogVO authLogVO) throws IOException {
		// 文件保存路径
		String fileSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);

		String today = DateFormater.dateToString(authLogVO.getAuthTime());
		String dir = fileSavePath + File.separator + today + File.separator + authLogVO.getPaperNo() + File.separator
				+ authLogVO.getOwnBizsn();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			logger.info("本地文件不存在！");
			return null;
		}
		File[] listFiles = dirFile.listFiles();
		if (listFiles != null && listFiles.length > 0) {

			for (int i = 0; i < listFiles.length; i++) {

				if (listFiles[i].getName().endsWith(".mp4")) {// mp4代表视频
					return FileUtil.readFileToByte(listFiles[i]);
				}
			}
		} else {
			logger.info("本地文件不存在！");
			return null;
		}
		return null;
	}

}
