/*
 * Maps a row of IDP_LOG_INFO to a JPA entity and converts it to and from IDPLogInfoVO. A row holds
 * a user name and id number, request and response text, a result code, the provider's return code
 * and description, auth and provider types, a business serial and a save path. The VO constructor
 * and convertVO copy the same fourteen properties. The optional AppInfo link goes through
 * AppInfo's own VO constructor and convertVO.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.IDPLogInfoVO;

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
@Table(name = "IDP_LOG_INFO")
public class IDPLogInfo implements Serializable {
	
	// field
	private Integer id;
	private String userName;
	private String idNO;
	private String request;
	private String response;
	private Integer ret;
	private Date insertTime;
	private Integer idpType;
	private Integer authType;
	private String ownBizSn;
	private String idpReturnCode;
	private String idpReturnDesc;
	private AppInfo appInfo;
	private String savePath;  // 上传IDP图片在本地服务器的地址
	
	// constructor
	public IDPLogInfo() {}
	
	/**
	 * A null VO leaves all fields null. Otherwise the id is copied so an existing row round-trips,
	 * and a null id lets SEQ_IDP_LOG_INFO assign one per insert.
	 */
	public IDPLogInfo(IDPLogInfoVO idpLogVO) {
		if(null != idpLogVO) {
			this.id = idpLogVO.getId();
			this.userName = idpLogVO.getUserName();
			this.idNO = idpLogVO.getIdNO();
			this.request = idpLogVO.getRequest();
			this.response = idpLogVO.getResponse();
			this.ret = idpLogVO.getRet();
			this.insertTime = idpLogVO.getInsertTime();
			this.idpType = idpLogVO.getIdpType();
			this.authType = idpLogVO.getAuthType();
			this.ownBizSn = idpLogVO.getOwnBizSn();
			this.idpReturnCode = idpLogVO.getIdpReturnCode();
			// A missing AppInfoVO leaves appInfo null. The APP_ID join column has no nullable
			// flag, so it allows that.
			this.appInfo = idpLogVO.getAppInfoVO() == null ? null : new AppInfo(idpLogVO.getAppInfoVO());
			this.idpReturnDesc = idpLogVO.getIdpReturnDesc();
			this.savePath = idpLogVO.getSavePath();
		}
	}
	
	// method
	public IDPLogInfoVO convertVO() {
		IDPLogInfoVO idpLogVO = new IDPLogInfoVO();
		idpLogVO.setId(this.id);
		idpLogVO.setIdNO(this.idNO);
		idpLogVO.setRequest(this.request);
		idpLogVO.setResponse(this.response);
		idpLogVO.setRet(this.ret);
		idpLogVO.setUserName(this.userName);
		idpLogVO.setInsertTime(this.insertTime);
		idpLogVO.setIdpType(this.idpType);
		idpLogVO.setAuthType(this.authType);
		idpLogVO.setOwnBizSn(this.ownBizSn);
		idpLogVO.setIdpReturnCode(this.idpReturnCode);
		// Converting appInfo may trigger loading of the lazy association. When the log has an
		// application, call convertVO while the persistence context is still open.
		idpLogVO.setAppInfoVO(this.appInfo == null ? null : this.appInfo.convertVO());
		idpLogVO.setIdpReturnDesc(this.idpReturnDesc);
		idpLogVO.setSavePath(this.savePath);
		return idpLogVO;
	}
	
	// getter && setter
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_IDP_LOG_INFO")
    @SequenceGenerator(name = "SEQ_IDP_LOG_INFO", sequenceName = "SEQ_IDP_LOG_INFO", allocationSize = 1)
	@Column(name = "ID",unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "USER_NAME")
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "ID_NO")
	public String getIdNO() {
		return idNO;
	}

	public void setIdNO(String idNO) {
		this.idNO = idNO;
	}

	/**
	 * Request and response go to CLOB columns, so payloads of any size fit. Among all the columns,
	 * only the id and insertTime are declared non-nullable.
	 */
	@Column(name = "REQUEST", columnDefinition="CLOB")
	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	@Column(name = "RESPONSE", columnDefinition="CLOB")
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * ret, idpType and authType are plain integers with no constraints in their mappings; this
	 * class does not define what their values mean.
	 */
	@Column(name = "RET")
	public Integer getRet() {
		return ret;
	}

	public void setRet(Integer ret) {
		this.ret = ret;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "INSERT_TIME", nullable = false, length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	
	@Column(name = "IDP_TYPE")
	public Integer getIdpType() {
		return idpType;
	}
	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}
	
	@Column(name = "AUTH_TYPE")
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	
	@Column(name = "OWN_BIZSN")
	public String getOwnBizSn() {
		return ownBizSn;
	}
	public void setOwnBizSn(String ownBizSn) {
		this.ownBizSn = ownBizSn;
	}
	
	@Column(name = "IDP_RETURN_CODE")
	public String getIdpReturnCode() {
		return idpReturnCode;
	}
	public void setIdpReturnCode(String idpReturnCode) {
		this.idpReturnCode = idpReturnCode;
	}

	@Column(name = "IDP_RETURN_DESC")
	public String getIdpReturnDesc() {
		return idpReturnDesc;
	}
	public void setIdpReturnDesc(String idpReturnDesc) {
		this.idpReturnDesc = idpReturnDesc;
	}
	
	@ManyToOne(fetch =FetchType.LAZY)
	@JoinColumn(name = "APP_ID")
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	/**
	 * The path column is capped at 512 characters; this class only stores the string and never
	 * touches the file it names.
	 */
	@Column(name = "SAVE_PATH", length = 512)
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
