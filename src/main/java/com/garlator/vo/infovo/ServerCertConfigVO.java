package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 服务器证书配置VO
 */
public class ServerCertConfigVO extends BaseVO {
	private Integer certId;
	private KeyInfoVO keyInfoVO;  // 关联密钥信息
	private Date insertTime;  // 数据插入时间
	private Date updateTime;  // 数据更新时间

	public Integer getCertId() {
		return certId;
	}
	public void setCertId(Integer certId) {
		this.certId = certId;
	}
	public KeyInfoVO getKeyInfoVO() {
		return keyInfoVO;
	}
	public void setKeyInfoVO(KeyInfoVO keyInfoVO) {
		this.keyInfoVO = keyInfoVO;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
