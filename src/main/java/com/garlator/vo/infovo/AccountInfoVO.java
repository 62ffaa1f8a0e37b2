/*
 * Bean holding one account's state: its owning AppInfoVO, a status code with its name, and amounts
 * kept twice, as Integer fields and as Double View fields. No method links a pair, so each setter
 * changes only its own field and the caller must keep the pair consistent.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

public class AccountInfoVO extends BaseVO {
	/**
	 * Boxed Integer fields start as null, so getters can return null, and unboxing one into an int
	 * throws NullPointerException.
	 */
	private Integer accountId;	
	/**
	 * Holds the reference passed in, and the getter returns that same object, so changes made
	 * through it are seen here.
	 */
	private AppInfoVO appInfoVO;	
	private Integer status;	
	private Integer freezAmount;
	private Integer availAmount;
	private Integer afterAmount;
	private Integer afterCredit;
	private String statusName;	
	private String accountName;	
	/**
	 * availAmountView is not computed from availAmount; setting one leaves the other as it was,
	 * and the same holds for the other View fields.
	 */
	private Double availAmountView;
	private Double afterAmountView;
	private Double afterCreditView;//授信额度
	public Integer getAccountId() {
		return accountId;
	}
	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getFreezAmount() {
		return freezAmount;
	}
	public void setFreezAmount(Integer freezAmount) {
		this.freezAmount = freezAmount;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public Integer getAfterAmount() {
		return afterAmount;
	}
	public void setAfterAmount(Integer afterAmount) {
		this.afterAmount = afterAmount;
	}
	public Integer getAvailAmount() {
		return availAmount;
	}
	public void setAvailAmount(Integer availAmount) {
		this.availAmount = availAmount;
	}
	public Double getAvailAmountView() {
		return availAmountView;
	}
	public void setAvailAmountView(Double availAmountView) {
		this.availAmountView = availAmountView;
	}
	public Double getAfterAmountView() {
		return afterAmountView;
	}
	public void setAfterAmountView(Double afterAmountView) {
		this.afterAmountView = afterAmountView;
	}
	public Integer getAfterCredit() {
		return afterCredit;
	}
	public void setAfterCredit(Integer afterCredit) {
		this.afterCredit = afterCredit;
	}
	public Double getAfterCreditView() {
		return afterCreditView;
	}
	public void setAfterCreditView(Double afterCreditView) {
		this.afterCreditView = afterCreditView;
	}

}
