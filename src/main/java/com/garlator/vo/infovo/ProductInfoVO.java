/*
 * Plain mutable bean for a product record: numeric id, code, name, provider, description, add
 * time, a status code with its label, and the product's ProductTypeInfoVO. Accessors pass values
 * through with no checks.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class ProductInfoVO extends BaseVO{
	
	private Integer PId;
	private String  PCode;
	private String  PName;
	private String provider;
	private String  PDesc;
	private Date addtime;
	private Integer status;
	/**
	 * A label set separately from status; nothing here keeps the two consistent.
	 */
	private String statusName;
	private ProductTypeInfoVO productTypeInfoVO;
	public Integer getPId() {
		return PId;
	}
	public void setPId(Integer PId) {
		this.PId = PId;
	}
	public String getPCode() {
		return PCode;
	}
	/**
	 * The parameter is named code, not PCode, so the unqualified assignment reaches the field;
	 * renaming the parameter to PCode would make it assign to itself. setPName and setPDesc rely
	 * on the same naming.
	 */
	public void setPCode(String code) {
		PCode = code;
	}
	public String getPName() {
		return PName;
	}
	public void setPName(String name) {
		PName = name;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getPDesc() {
		return PDesc;
	}
	public void setPDesc(String desc) {
		PDesc = desc;
	}
	public Date getAddtime() {
		return addtime;
	}
	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public ProductTypeInfoVO getProductTypeInfoVO() {
		return productTypeInfoVO;
	}
	public void setProductTypeInfoVO(ProductTypeInfoVO productTypeInfoVO) {
		this.productTypeInfoVO = productTypeInfoVO;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	
	

}
