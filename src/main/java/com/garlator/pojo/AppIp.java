/*
 * Maps one row of the APP_IP table to an object and converts it to and from AppIpVO; each row ties
 * an IP string to one AppInfo. The mapping annotations sit on the getters, so JPA uses property
 * access and reads and writes state through these getters and setters.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AppIpVO;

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
@Table(name = "APP_IP", uniqueConstraints = {})
public class AppIp implements Serializable {
	private Integer ipId;
	private AppInfo appInfo;
	private String ip;
	private Date insertTime;

	public AppIp() {
	}

	// Copies the VO field by field, and a null VO leaves every field null. A nested AppInfoVO
	// becomes a new AppInfo built from it, not one loaded from the database.
	public AppIp(AppIpVO vo) {
		if (vo != null) {
			this.insertTime = vo.getInsertTime();
			this.ip = vo.getIp();
			this.ipId = vo.getIpId();
			this.appInfo = vo.getAppInfoVO() == null ? null : new AppInfo(vo.getAppInfoVO());
		}
	}

	public AppIpVO convertVO() {
		AppIpVO vo = new AppIpVO();
		vo.setInsertTime(insertTime);
		vo.setIp(ip);
		vo.setIpId(ipId);
		// Calling convertVO on appInfo touches the lazily fetched association, so an owner that is
		// not yet loaded may need an open persistence context here.
		vo.setAppInfoVO(appInfo == null ? null : appInfo.convertVO());
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_APP_IP")
	@SequenceGenerator(name = "SEQ_APP_IP", sequenceName = "SEQ_APP_IP", allocationSize = 1)
	@Column(name = "IP_ID", unique = true, nullable = false)
	public Integer getIpId() {
		return ipId;
	}

	public void setIpId(Integer ipId) {
		this.ipId = ipId;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID", nullable = false)
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Column(name = "IP", nullable = false, length = 32)
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

}
