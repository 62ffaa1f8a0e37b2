/*
 * Bean for one account log entry: the AccountInfoVO it belongs to, a type code with two name
 * strings, the amount, afterAmount, availBalance and afterBalance values, an order id and a time.
 * Each Integer value has a Double View counterpart in a separate field, and no code here links
 * them.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * @Description:VO表关联类
 */
public class AccountLogVO extends BaseVO {
	private Integer logId;	
	/**
	 * Holds the AccountInfoVO reference as given, so one account object can be shared by many log
	 * entries, and a change to it shows in all of them.
	 */
	private AccountInfoVO accountInfoVO;	
	private String logDesc;	
	/**
	 * logType is an Integer code; typeName and logTypeName are two independent strings, and
	 * neither is derived from it.
	 */
	private Integer logType;	
	private Integer amount;	
	private Integer afterAmount;
	/**
	 * The getter returns this same Date object, so a caller that changes it changes the time
	 * stored here.
	 */
	private Date addtime;	
	/**
	 * Boxed Integer, null until set; unboxing a null balance into an int throws
	 * NullPointerException.
	 */
	private Integer availBalance;
	private Integer afterBalance;
	/**
	 * orderId is a plain Integer id, not an object reference like accountInfoVO.
	 */
	private Integer orderId;
	private String typeName;
	private String logTypeName;
	private Double amountView;
	private Double afterAmountView;
	private Double availBalanceView;
	private Double afterBalanceView;
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public Integer getLogId() {
		return logId;
	}
	public void setLogId(Integer logId) {
		this.logId = logId;
	}
	
	public AccountInfoVO getAccountInfoVO() {
		return accountInfoVO;
	}
	public void setAccountInfoVO(AccountInfoVO accountInfoVO) {
		this.accountInfoVO = accountInfoVO;
	}
	public String getLogDesc() {
		return logDesc;
	}
	public void setLogDesc(String logDesc) {
		this.logDesc = logDesc;
	}
	public Integer getLogType() {
		return logType;
	}
	public void setLogType(Integer logType) {
		this.logType = logType;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public Date getAddtime() {
		return addtime;
	}
	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
	public String getLogTypeName() {
		return logTypeName;
	}
	public void setLogTypeName(String logTypeName) {
		this.logTypeName = logTypeName;
	}
	public Double getAmountView() {
		return amountView;
	}
	public void setAmountView(Double amountView) {
		this.amountView = amountView;
	}
	public Integer getAfterAmount() {
		return afterAmount;
	}
	public void setAfterAmount(Integer afterAmount) {
		this.afterAmount = afterAmount;
	}
	public Double getAfterAmountView() {
		return afterAmountView;
	}
	public void setAfterAmountView(Double afterAmountView) {
		this.afterAmountView = afterAmountView;
	}
	public Integer getAvailBalance() {
		return availBalance;
	}
	public void setAvailBalance(Integer availBalance) {
		this.availBalance = availBalance;
	}
	public Integer getAfterBalance() {
		return afterBalance;
	}
	public void setAfterBalance(Integer afterBalance) {
		this.afterBalance = afterBalance;
	}
	public Double getAvailBalanceView() {
		return availBalanceView;
	}
	public void setAvailBalanceView(Double availBalanceView) {
		this.availBalanceView = availBalanceView;
	}
	public Double getAfterBalanceView() {
		return afterBalanceView;
	}
	public void setAfterBalanceView(Double afterBalanceView) {
		this.afterBalanceView = afterBalanceView;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	
	
}
