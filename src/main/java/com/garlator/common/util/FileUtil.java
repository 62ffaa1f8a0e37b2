/*
 * Reads and writes whole files through static helpers built on java.io and java.nio. Reads load
 * the entire file into memory, so very large files cost as much heap as their size. Every write
 * goes through write, which creates missing parent directories and then either overwrites or
 * appends. Some methods declare IOException, while file2String(String) and stringAppendFile wrap
 * it in UncheckedIOException for callers that cannot declare it.
 */
package com.garlator.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件读写工具
 */
public class FileUtil {

	/** 读取文件全部字节 */
	public static byte[] readFileToByte(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** 按UTF-8读取文件内容 */
	public static String file2String(File file) throws IOException {
		return new String(readFileToByte(file), StandardCharsets.UTF_8);
	}

	/** 文件不存在时为空串 */
	public static String file2String(String path) {
		File file = new File(path);
		// isFile is false for a missing path and for a directory, so both give an empty string
		// instead of an exception.
		if (!file.isFile()) {
			return "";
		}
		try {
			return file2String(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 写文件（覆盖），父目录不存在时创建 */
	public static void writeFile(String path, byte[] data) throws IOException {
		write(path, data, false);
	}

	public static void byteToFile(byte[] data, String path) throws IOException {
		write(path, data, false);
	}

	/** 在文件末尾追加字符串（UTF-8） */
	public static void stringAppendFile(String path, String content) {
		try {
			write(path, content.getBytes(StandardCharsets.UTF_8), true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(String path, byte[] data, boolean append) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// The mkdirs result is ignored. If the directories still do not exist, the
			// FileOutputStream constructor below throws instead.
			file.getParentFile().mkdirs();
		}
		// With append false the file is truncated first. With append true the bytes go after the
		// existing content, and a missing file is created.
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** 创建目录（含父目录） */
	public static void createDir(String path) throws IOException {
		File dir = new File(path);
		// The isDirectory check comes first because mkdirs returns false for a directory that
		// already exists; without it, an existing directory would raise the error.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can not create directory " + path);
		}
	}

	/** 目录下的文件名，目录不存在时抛出NoSuchFileException */
	public static List<String> listDirectory(File dir) throws IOException {
		String[] list = dir.list();
		// File.list returns null when the path is not a directory or cannot be read, and that is
		// turned into NoSuchFileException here.
		if (list == null) {
			throw new NoSuchFileException(dir.getPath());
		}
		List<String> names = new ArrayList<String>();
		for (String name : list) {
			names.add(name);
		}
		return names;
	}

	/** 目录下的文件个数，目录不存在时为0 */
	public static int listDirectoryConut(String path) throws IOException {
		String[] list = new File(path).list();
		// The count includes subdirectories as well as files, and a null list, such as a missing
		// path, counts as 0.
		return list == null ? 0 : list.length;
	}

	/** 文件内容的Base64编码 */
	public static String encodeBase64File(String path) throws IOException {
		return Base64.getEncoder().encodeToString(readFileToByte(new File(path)));
	}

	/** 图片文件内容的Base64编码 */
	public static String getImageBinary(String path) throws IOException {
		return encodeBase64File(path);
	}

	/** 文件大小（length，Long）和内容的Base64编码（body） */
	public static Map<String, Object> encodeBase64FileToSizeAndBody(String path) throws IOException {
		byte[] data = readFileToByte(new File(path));
		Map<String, Object> map = new HashMap<String, Object>();
		// length is the raw byte count, not the length of the Base64 text. For example, a 3-byte
		// file gives length 3 and a body of 4 characters.
		map.put("length", Long.valueOf(data.length));
		map.put("body", Base64.getEncoder().encodeToString(data));
		return map;
	}
}
