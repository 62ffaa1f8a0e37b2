/*
 * Maps a stored page file to a JPA entity and converts it to and from CustomizationFileVO field
 * for field. Each file has a sequence id, a client id, an auth type, a name, a type, its content
 * and a state. The annotations sit on the getters, so the provider works through the accessors.
 * The content is held as text in a CLOB, so it travels with the entity rather than as a separate
 * file.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.CustomizationFileVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 定制页面文件 (CUSTOMIZATION_FILE), one per client id and auth type.
 */
@Entity
@Table(name = "CUSTOMIZATION_FILE")
public class CustomizationFile implements Serializable {

	private Integer fileId; // 文件ID
	private String clientId; // 客户端ID
	private String authType; // 认证方式
	private String fileName; // 文件名
	private String fileType; // 文件类型
	/**
	 * This String has no lazy fetch set, so the whole content is loaded with every file and copied
	 * into every VO that convertVO builds.
	 */
	private String files; // 文件内容(Base64)
	private String states; // 状态

	public CustomizationFile() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public CustomizationFile(CustomizationFileVO vo) {
		if (vo != null) {
			this.fileId = vo.getFileId();
			this.clientId = vo.getClientId();
			this.authType = vo.getAuthType();
			this.fileName = vo.getFileName();
			this.fileType = vo.getFileType();
			this.files = vo.getFiles();
			this.states = vo.getStates();
		}
	}

	public CustomizationFileVO convertVO() {
		CustomizationFileVO vo = new CustomizationFileVO();
		vo.setFileId(this.fileId);
		vo.setClientId(this.clientId);
		vo.setAuthType(this.authType);
		vo.setFileName(this.fileName);
		vo.setFileType(this.fileType);
		vo.setFiles(this.files);
		vo.setStates(this.states);
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CUSTOMIZATION_FILE")
	@SequenceGenerator(name = "SEQ_CUSTOMIZATION_FILE", sequenceName = "SEQ_CUSTOMIZATION_FILE", allocationSize = 1)
	@Column(name = "FILE_ID", unique = true, nullable = false)
	public Integer getFileId() {
		return fileId;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	/**
	 * Declared NOT NULL, unlike the other data columns, so a file without a client id cannot be
	 * stored.
	 */
	@Column(name = "CLIENT_ID", nullable = false, length = 128)
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Column(name = "AUTH_TYPE", length = 32)
	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	@Column(name = "FILE_NAME", length = 256)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * File type and state allow 8 characters in the generated schema. The mapping does not trim
	 * longer values.
	 */
	@Column(name = "FILE_TYPE", length = 8)
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	@Lob
	@Column(name = "FILES", columnDefinition = "CLOB")
	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	@Column(name = "STATES", length = 8)
	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}
}
