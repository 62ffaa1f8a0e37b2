/*
 * Holds one customized page file for a client: the authentication type it applies to, the file
 * name and type, its contents as text, and a state.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 定制页面文件.
 */
public class CustomizationFileVO extends BaseVO {

	private Integer fileId; // 文件ID
	private String clientId; // 客户端ID
	/**
	 * A String here, while AuthLogVO, BatchTaskVO and AuthTypeInfoVO hold a field of the same name
	 * as an Integer, so values move between them only through conversion.
	 */
	private String authType; // 认证方式
	private String fileName; // 文件名
	private String fileType; // 文件类型
	/**
	 * The whole file content sits in memory as one string, so a large file makes this object
	 * large.
	 */
	private String files; // 文件内容(Base64)
	private String states; // 状态

	public Integer getFileId() {
		return fileId;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}
}
