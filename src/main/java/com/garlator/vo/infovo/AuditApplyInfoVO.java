/*
 * Carries one review application from request to callback: who applied (name, document type and
 * number, phone), which app sent it and how it is audited, the audit result with its operator and
 * time, and the callback with its status, time and result. Nested objects link the matching auth
 * log, face photo, document list, control data and operator details. Each numeric code has a
 * sibling name string for display, and nothing in the class derives one from the other, so code
 * that changes a code must set its name too. Every accessor reads or writes its field directly,
 * with no checks, and keeps null as given.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;
import java.util.List;

public class AuditApplyInfoVO extends BaseVO{
    /**
     * Boxed Integer, so null is possible and must be checked before unboxing; compare two ids with
     * equals, since == compares references.
     */
    private Integer applyId;
    /**
     * Held by reference like the other nested objects; the setter keeps the caller's instance, so
     * later edits to it show here.
     */
    private AuthLogVO authLogVO;//认证日志对象
    private String appBizsn;//认证交易流水号-应用方提供
    private String userName;//姓名
    private Integer paperType;//证件类型
    private String paperNo;//证件号码
    private String mobilephone;//手机号码
    private Integer authType;//审核方式
    /**
     * Only the numeric id is kept; no app object is nested here, unlike the operator.
     */
    private Integer appId;
    private Date applyTime;//申请时间
    private String callbackUrl;//回调地址
    private Integer auditStatus;//审核状态
    private String auditIdea;//审核意见
    private Date auditTime;//审核时间
    /**
     * Kept beside operatorInfoVO; the class does not keep the two in step, so setting one leaves
     * the other as it was.
     */
    private Integer operatorId;//操作人ID
    private Integer callbackStatus;//回调状态
    private Date callbackTime;//回调时间
    private String callbackResult;//回调结果
    private Integer orgId;//所属机构
    private String frontSidePhoto;//身份证正面照片
    private String backSidePhoto;//身份证反面照片
    private FaceInfoVO faceInfoVO;//人像照片对象
    /**
     * The setter keeps the caller's list and the getter returns that same list, so changes through
     * either reference show in both; it may be null rather than empty.
     */
    private List<CertInfoVO> certInfoVOs;//证件列表
    /**
     * Same sharing and null rules as certInfoVOs.
     */
    private List<UserAuthInfoVO> userAuthInfoVOs;//认证控件数据


    /**
     * Filled by whoever builds the object; if authType changes later this text stays as it was, or
     * null if never set.
     */
    private String authTypeName;//审核方式名称
    /**
     * Paired with auditStatus under the same rule: set both together or they disagree.
     */
    private String auditStatusName;//审核状态名称
    /**
     * Paired with callbackStatus; nothing here maps the code to this text.
     */
    private String callbackStatusName;//回调状态名称

    /**
     * Holds the operator's details as an object; see operatorId for how the two relate.
     */
    private OperatorInfoVO operatorInfoVO;

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public AuthLogVO getAuthLogVO() {
        return authLogVO;
    }

    public void setAuthLogVO(AuthLogVO authLogVO) {
        this.authLogVO = authLogVO;
    }

    public String getAppBizsn() {
        return appBizsn;
    }

    public void setAppBizsn(String appBizsn) {
        this.appBizsn = appBizsn;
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

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditIdea() {
        return auditIdea;
    }

    public void setAuditIdea(String auditIdea) {
        this.auditIdea = auditIdea;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public Integer getCallbackStatus() {
        return callbackStatus;
    }

    public void setCallbackStatus(Integer callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public Date getCallbackTime() {
        return callbackTime;
    }

    public void setCallbackTime(Date callbackTime) {
        this.callbackTime = callbackTime;
    }

    public String getCallbackResult() {
        return callbackResult;
    }

    public void setCallbackResult(String callbackResult) {
        this.callbackResult = callbackResult;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public String getAuditStatusName() {
        return auditStatusName;
    }

    public void setAuditStatusName(String auditStatusName) {
        this.auditStatusName = auditStatusName;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public FaceInfoVO getFaceInfoVO() {
        return faceInfoVO;
    }

    public void setFaceInfoVO(FaceInfoVO faceInfoVO) {
        this.faceInfoVO = faceInfoVO;
    }

    public List<CertInfoVO> getCertInfoVOs() {
        return certInfoVOs;
    }

    public void setCertInfoVOs(List<CertInfoVO> certInfoVOs) {
        this.certInfoVOs = certInfoVOs;
    }

    public List<UserAuthInfoVO> getUserAuthInfoVOs() {
        return userAuthInfoVOs;
    }

    public void setUserAuthInfoVOs(List<UserAuthInfoVO> userAuthInfoVOs) {
        this.userAuthInfoVOs = userAuthInfoVOs;
    }

    public String getAuthTypeName() {
        return authTypeName;
    }

    public void setAuthTypeName(String authTypeName) {
        this.authTypeName = authTypeName;
    }

    public OperatorInfoVO getOperatorInfoVO() {
        return operatorInfoVO;
    }

    public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
        this.operatorInfoVO = operatorInfoVO;
    }

    public String getCallbackStatusName() {
        return callbackStatusName;
    }

    public void setCallbackStatusName(String callbackStatusName) {
        this.callbackStatusName = callbackStatusName;
    }

    public String getFrontSidePhoto() {
        return frontSidePhoto;
    }

    public void setFrontSidePhoto(String frontSidePhoto) {
        this.frontSidePhoto = frontSidePhoto;
    }

    public String getBackSidePhoto() {
        return backSidePhoto;
    }

    public void setBackSidePhoto(String backSidePhoto) {
        this.backSidePhoto = backSidePhoto;
    }
}
