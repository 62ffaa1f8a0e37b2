/*
 * Maps a row of FACE_INFO to a JPA entity and converts it to and from FaceInfoVO. The VO
 * constructor and convertVO copy the same nine properties one by one, and each hands the owning
 * user to UserInfo's own converter. As a result, a VO taken from convertVO and passed back in
 * gives an entity with the same id and values. The mapping annotations sit on the getters, so the
 * provider reads and writes state through the getter and setter pairs rather than through the
 * fields directly.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.FaceInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "FACE_INFO")
public class FaceInfo implements Serializable {

	// field
	private Integer faceId;
	private UserInfo userInfo;
	private String idPhoto;
	private String facePhoto;
	private String nciicPhoto;
	private Integer status;
	private Date insertTime;
	private Integer dataSource;
	private Date updateTime;
	
	// constructor
	public FaceInfo() {}
	
	/**
	 * A null VO leaves every field null, just like the no-arg constructor. The id is copied as
	 * well, so a VO without an id gives an entity that gets its key from SEQ_FACE_INFO when it is
	 * persisted.
	 */
	public FaceInfo(FaceInfoVO faceInfoVO) {
		if(null != faceInfoVO) {
			this.dataSource = faceInfoVO.getDataSource();
			this.faceId = faceInfoVO.getFaceId();
			this.facePhoto = faceInfoVO.getFacePhoto();
			this.idPhoto = faceInfoVO.getIdPhoto();
			this.nciicPhoto = faceInfoVO.getNciicPhoto();
			this.insertTime = faceInfoVO.getInsertTime();
			this.status = faceInfoVO.getStatus();
			this.updateTime = faceInfoVO.getUpdateTime();
			// The user is converted only when the VO has one, so a missing user leaves userInfo
			// null. The USER_ID join is declared non-nullable, so a user must be set before the
			// entity is saved.
			this.userInfo = faceInfoVO.getUserInfoVO() == null ? null : new UserInfo(faceInfoVO.getUserInfoVO());
		}
	}

	// method
	public FaceInfoVO convertVO() {
		FaceInfoVO faceInfoVO = new FaceInfoVO();
		faceInfoVO.setDataSource(this.dataSource);
		faceInfoVO.setFaceId(this.faceId);
		faceInfoVO.setFacePhoto(this.facePhoto);
		faceInfoVO.setIdPhoto(this.idPhoto);
		faceInfoVO.setNciicPhoto(this.nciicPhoto);
		faceInfoVO.setInsertTime(this.insertTime);
		faceInfoVO.setStatus(this.status);
		faceInfoVO.setUpdateTime(this.updateTime);
		// Reading userInfo here may touch the lazy proxy and load the user row. Calling convertVO
		// after the persistence context has closed can therefore fail on this access.
		faceInfoVO.setUserInfoVO(userInfo == null ? null :userInfo.convertVO());
		return faceInfoVO;
	}
	
	// getter && setter
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_FACE_INFO")
    @SequenceGenerator(name = "SEQ_FACE_INFO", sequenceName = "SEQ_FACE_INFO", allocationSize = 1)
	@Column(name = "FACE_ID",unique = true, nullable = false)
	public Integer getFaceId() {
		return faceId;
	}

	public void setFaceId(Integer faceId) {
		this.faceId = faceId;
	}

	/**
	 * With LAZY fetch, the user row is loaded only when it is first accessed; nullable = false on
	 * the join means every face record must point at a user.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "USER_ID", nullable = false)
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * The three photo properties are held as strings in CLOB columns, so the mapping puts no
	 * length cap on them.
	 */
	@Column(name = "ID_PHOTO",columnDefinition="CLOB")
	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	@Column(name = "FACE_PHOTO",columnDefinition="CLOB")
	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}
	
	@Column(name = "NCIIC_PHOTO",columnDefinition="CLOB")
	public String getNciicPhoto() {
		return nciicPhoto;
	}

	public void setNciicPhoto(String nciicPhoto) {
		this.nciicPhoto = nciicPhoto;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "INSERT_TIME", nullable = false, length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME", nullable = false, length = 26)
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Column(name = "DATA_SOURCE")
	public Integer getDataSource() {
		return dataSource;
	}

	public void setDataSource(Integer dataSource) {
		this.dataSource = dataSource;
	}
	
}
