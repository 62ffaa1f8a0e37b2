/*
 * Holds one authentication log entry plus fields used for listing and export: the person,
 * document, phone and app serial, the auth type, time and outcome, request and device details,
 * similarity, and linked user and app objects. Two int counters hold counts and default to 0
 * rather than null. The display fields hold names for the numeric codes and the export fields hold
 * preformatted text; nothing in the class derives them, so the caller fills them. Unlike the other
 * audit objects it does not extend BaseVO.
 */
package com.garlator.vo.infovo;

import java.util.Date;

/*认证日志*/
public class FaceLogVO  {

    private Integer logId;//日志ID
    /**
     * Both nested objects are kept by reference, as given to the setters.
     */
    private UserInfoVO userInfoVO;//用户
    private AppInfoVO appInfoVO;//应用
    /**
     * A flat copy beside userInfoVO; the two are not synchronized.
     */
    private String userName;//姓名
    private Integer paperType;//证件类型
    private String paperNo;//证件号
    private String mobilephone;//手机号码
    private String appBizsn;//认证交易流水号-应用方提供
    private Integer authType;//认证方式
    private Date authTime;//认证时间
    /**
     * Boxed Integer paired with resultName; a null result is kept as null.
     */
    private Integer result;//认证结果
    private String ownBizsn;//业务申请流水号
    private String requestIp;//请求认证IP
    private String authData;//认证数据
    private String resultDesc;//详细认证信息结果描述
    /**
     * Text code kept apart from the integer result; the class holds no mapping between them.
     */
    private String resultCode;//认证返回码
    private String clientType;//终端类型
    private String clientName;//终端名称
    /**
     * A String, not a number: compareTo is text order, so "9.5" ranks above "10.2"; parse the
     * values before comparing them as numbers.
     */
    private String similarity;//匹配度
    /**
     * Paired with organizationName; setting one leaves the other as it was.
     */
    private Integer orgId;//组织机构ID
    /**
     * Paired with resultSourceName under the same rule.
     */
    private Integer resultSource;//认证结果拥有者
    private String copyPhoto;//对比照片
    /**
     * Paired with sexName; no conversion between them happens here.
     */
    private Integer sex;//性别
    private String province;//归属地
    private String ageGroup;//年龄分段
    private String savePath;//html文件保存路径
    /**
     * Carries on the log itself the same task-to-log link that BatchTaskLogVO holds as a separate
     * pair.
     */
    private Integer taskId;//批量任务id

    /**
     * Primitive int, so an object never given a count reports 0, not null; a zero count and an
     * unset one look alike.
     */
    private int sum;//统计数量
    /**
     * Same 0 default as sum.
     */
    private int appCount;//认证应用次数-本月
    //========展示字段=======
    private String resultName;//认证结果名称
    private String authTypeName;//认证方式名称
    private String sexName;//性别名称
    private String organizationName;//机构名称
    private String appName;//应用名称
    private String resultSourceName;//认证结果拥有者名称
   //=======导出字段===========
    private String exportTime;//申请时间

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }

    public void setUserInfoVO(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    public AppInfoVO getAppInfoVO() {
        return appInfoVO;
    }

    public void setAppInfoVO(AppInfoVO appInfoVO) {
        this.appInfoVO = appInfoVO;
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

    public String getAppBizsn() {
        return appBizsn;
    }

    public void setAppBizsn(String appBizsn) {
        this.appBizsn = appBizsn;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Date getAuthTime() {
        return authTime;
    }

    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getOwnBizsn() {
        return ownBizsn;
    }

    public void setOwnBizsn(String ownBizsn) {
        this.ownBizsn = ownBizsn;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getResultSource() {
        return resultSource;
    }

    public void setResultSource(Integer resultSource) {
        this.resultSource = resultSource;
    }

    public String getCopyPhoto() {
        return copyPhoto;
    }

    public void setCopyPhoto(String copyPhoto) {
        this.copyPhoto = copyPhoto;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getAuthTypeName() {
        return authTypeName;
    }

    public void setAuthTypeName(String authTypeName) {
        this.authTypeName = authTypeName;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getResultSourceName() {
        return resultSourceName;
    }

    public void setResultSourceName(String resultSourceName) {
        this.resultSourceName = resultSourceName;
    }

    public String getExportTime() {
        return exportTime;
    }

    public void setExportTime(String exportTime) {
        this.exportTime = exportTime;
    }

    public String getColumnName(String exportTime) {
        return columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Declared after its getters; in Java, field order does not affect access, so those getters
     * still read this field.
     */
    private String columnName;//导出列名

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

}
