/*
 * Describes one audit of an identity check: the person and document, the own business serial, the
 * auth and IDP types, request and audit times, audit and fake-registration status, the operator,
 * the raw IDP log input and a rejection reason. Times appear both as Date and as preformatted
 * strings, and codes sit beside display names such as authTypeName, auditStatusName,
 * fakeStatusName and operatorName. The class converts nothing, so callers must keep each pair
 * consistent. Accessors read and write fields directly, with no checks.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class AuthAuditInfoVO extends BaseVO{

    private Integer auditId;//主键id
    /**
     * Link to the log entry this audit belongs to; only the id is kept, not the log object.
     */
    private Integer idpLogId;//idp日志Id
    private String userName;//姓名
    private Integer paperType;//证件类型
    private String paperNo;//证件号
    private String ownBizsn;//业务申请流水号
    private Integer authType;//认证方式
    private Integer idpType;//idp类型
    /**
     * Has two text forms, authTimeStr and authTimeStamp; setting any one of the three leaves the
     * others unchanged, and no string format is fixed here.
     */
    private Date authTime;//申请时间
    private Integer auditStatus;//审核状态
    /**
     * Boxed Integer, so null stands apart from every status code and must be handled before
     * unboxing.
     */
    private Integer fakeStatus;//伪造登记
    private Date auditTime;//审核时间
    /**
     * Text form of auditTime in whatever format the caller used when setting it.
     */
    private String  auditTimeStr;
    private Integer appId;//应用Id
    /**
     * Only the id and operatorName are kept here; no nested operator object exists in this class.
     */
    private Integer operatorId;//操作员id
    /**
     * Stored as one String; nothing here parses it.
     */
    private String logParam;//idp日志入参
    private String unauditReason;//不通过原因
    private String authTimeStr;//申请时间字符串类型

    private String authTypeName;//审核方式名称
    private String auditStatusName;//审核状态名称
    private String operatorName;//操作员用户名
    private String fakeStatusName;//伪造登记名称
    /**
     * Separate from unauditReason; neither is set from the other.
     */
    private String reason;
    /**
     * Held as a String, so sorting or comparing these values is text order: "9".compareTo("10") is
     * positive, placing "9" after "10".
     */
    private String authTimeStamp;





    public Integer getAuditId() {
        return auditId;
    }

    public void setAuditId(Integer auditId) {
        this.auditId = auditId;
    }

    public Integer getIdpLogId() {
        return idpLogId;
    }

    public void setIdpLogId(Integer idpLogId) {
        this.idpLogId = idpLogId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getPaperType() {
        return paperType;
    }

    public void setPaperType(Integer paperType) {
        this.paperType = paperType;
    }

    public String getPaperNo() {
        return paperNo;
    }

    public void setPaperNo(String paperNo) {
        this.paperNo = paperNo;
    }

    public String getOwnBizsn() {
        return ownBizsn;
    }

    public void setOwnBizsn(String ownBizsn) {
        this.ownBizsn = ownBizsn;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Integer getIdpType() {
        return idpType;
    }

    public void setIdpType(Integer idpType) {
        this.idpType = idpType;
    }

    public Date getAuthTime() {
        return authTime;
    }

    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public String getLogParam() {
        return logParam;
    }

    public void setLogParam(String logParam) {
        this.logParam = logParam;
    }

    public String getAuthTimeStr() {
        return authTimeStr;
    }

    public void setAuthTimeStr(String authTimeStr) {
        this.authTimeStr = authTimeStr;
    }

    public String getAuthTypeName() {
        return authTypeName;
    }

    public void setAuthTypeName(String authTypeName) {
        this.authTypeName = authTypeName;
    }

    public String getAuditStatusName() {
        return auditStatusName;
    }

    public void setAuditStatusName(String auditStatusName) {
        this.auditStatusName = auditStatusName;
    }

    public String getAuditTimeStr() {
        return auditTimeStr;
    }

    public void setAuditTimeStr(String auditTimeStr) {
        this.auditTimeStr = auditTimeStr;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public Integer getFakeStatus() {
        return fakeStatus;
    }

    public void setFakeStatus(Integer fakeStatus) {
        this.fakeStatus = fakeStatus;
    }

    public String getFakeStatusName() {
        return fakeStatusName;
    }

    public void setFakeStatusName(String fakeStatusName) {
        this.fakeStatusName = fakeStatusName;
    }

    public String getUnauditReason() {
        return unauditReason;
    }

    public void setUnauditReason(String unauditReason) {
        this.unauditReason = unauditReason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAuthTimeStamp() {
        return authTimeStamp;
    }

    public void setAuthTimeStamp(String authTimeStamp) {
        this.authTimeStamp = authTimeStamp;
    }
}
