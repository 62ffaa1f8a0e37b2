/*
 * Holds five Integer settings for one auth type entry (authType, linkAuthType, sort, step and
 * isSingleMode) in a plain bean whose accessors pass values through with no validation.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

public class MulAuthTypeInfoVO extends BaseVO{

	private Integer authType;          
	private Integer linkAuthType;    
	/**
	 * All five fields are boxed, so each reads null until set; any ordering by sort or step is
	 * left to callers.
	 */
	private Integer sort;              
	private Integer step;              
	private Integer isSingleMode;      
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public Integer getLinkAuthType() {
		return linkAuthType;
	}
	public void setLinkAuthType(Integer linkAuthType) {
		this.linkAuthType = linkAuthType;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public Integer getStep() {
		return step;
	}
	public void setStep(Integer step) {
		this.step = step;
	}
	public Integer getIsSingleMode() {
		return isSingleMode;
	}
	public void setIsSingleMode(Integer isSingleMode) {
		this.isSingleMode = isSingleMode;
	}
	
	
	
}
