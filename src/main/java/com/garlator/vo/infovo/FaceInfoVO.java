/*
 * Holds one person's face photo record: the linked user, three photo fields, a normal or frozen
 * status, creation and third-party fetch times, and a bit-flag source. Nothing here checks or
 * derives values, so dataSourceName must be filled together with dataSource by the caller.
 * Accessors store and return values as given.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/*人像照片*/
public class FaceInfoVO extends BaseVO{
    private Integer faceId;//人脸ID
    /**
     * The setter keeps the caller's UserInfoVO and does not copy it, so edits to that user object
     * show here.
     */
    private UserInfoVO userInfoVO;//用户
    private String idPhoto;//身份证照片
    private String facePhoto;//人脸照片
    private String nciicPhoto;//公安部人像照片
    /**
     * Boxed, so null means unset; no check here rejects values other than 0 and 1.
     */
    private Integer status;//状态0正常1 冻结(禁止使用)
    private Date insertTime;//创建时间
    /**
     * As flags, 3 = 1|2 means both routes apply; test one route with (dataSource & 2) != 0, not
     * dataSource == 2, since that fails for 3.
     */
    private Integer dataSource;//数据来源(位运算 1主动 2 被动) 1主动上报获取 ，2调用第三方获取
    private Date updateTime;//第三方获取时间

    /**
     * Not derived from dataSource here; a value of 3 needs text covering both flags.
     */
    private String dataSourceName;//数据来源名称

    public Integer getFaceId() {
        return faceId;
    }

    public void setFaceId(Integer faceId) {
        this.faceId = faceId;
    }

    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }

    public void setUserInfoVO(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getFacePhoto() {
        return facePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        this.facePhoto = facePhoto;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getNciicPhoto() {
        return nciicPhoto;
    }

    public void setNciicPhoto(String nciicPhoto) {
        this.nciicPhoto = nciicPhoto;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
