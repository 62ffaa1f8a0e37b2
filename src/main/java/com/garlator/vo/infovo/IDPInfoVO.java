/*
 * Holds the settings of one IDP channel: server address, app id, secret, joined parameter string
 * and its description, creation time, type and state. The numeric type and state sit beside
 * idpTypeName and stateName, which nothing here derives, so whoever fills the object must set both
 * to keep them consistent. Accessors read and write fields directly, with no checks.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/*idpvo*/
public class IDPInfoVO extends BaseVO{
    private Integer idpId;//idp渠道
    /**
     * Renaming this field's accessors changes the JavaBeans property name idpSerivrUrl, which any
     * name-based mapping relies on.
     */
    private String idpSerivrUrl;//idp服务器地址
    private String idpAppId;//idp服务appId
    private String idpSecret;//idp密钥
    /**
     * Kept as one String; this class never splits it into tokens.
     */
    private String idpParams;// idp合作方参数token数组 拼接字符串
    private String idpParamsDesc;//idp合作方参数token数组描述
    private Date insertTime;//创建时间
    private Integer idpType;//idp类型
    private String idpTypeName;//idp类型名称
    /**
     * Boxed, so null is accepted too, and no check here rejects values other than 0 and 1.
     */
    private Integer state;//状态 0正常 1冻结
    private String stateName;//状态名称

    public Integer getIdpType() {
        return idpType;
    }

    public void setIdpType(Integer idpType) {
        this.idpType = idpType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIdpId() {
        return idpId;
    }

    public void setIdpId(Integer idpId) {
        this.idpId = idpId;
    }

    public String getIdpSerivrUrl() {
        return idpSerivrUrl;
    }

    public void setIdpSerivrUrl(String idpSerivrUrl) {
        this.idpSerivrUrl = idpSerivrUrl;
    }

    public String getIdpAppId() {
        return idpAppId;
    }

    public void setIdpAppId(String idpAppId) {
        this.idpAppId = idpAppId;
    }

    public String getIdpSecret() {
        return idpSecret;
    }

    public void setIdpSecret(String idpSecret) {
        this.idpSecret = idpSecret;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getIdpTypeName() {
        return idpTypeName;
    }

    public void setIdpTypeName(String idpTypeName) {
        this.idpTypeName = idpTypeName;
    }

    public String getIdpParams() {
        return idpParams;
    }

    public void setIdpParams(String idpParams) {
        this.idpParams = idpParams;
    }

    public String getIdpParamsDesc() {
        return idpParamsDesc;
    }

    public void setIdpParamsDesc(String idpParamsDesc) {
        this.idpParamsDesc = idpParamsDesc;
    }
}
