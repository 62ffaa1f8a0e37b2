/*
 * Maps one row of USER_AUTH_INFO to a JPA entity and copies it to and from UserAuthInfoVO, the
 * form other layers work with. The mapping annotations sit on the getters, so the provider reads
 * and writes state through the getter and setter pairs rather than the fields. Ids come from the
 * SEQ_USER_AUTH_INFO sequence, and each row links to one UserInfo through USER_ID. The VO
 * constructor and convertVO copy the same ten values in both directions, turning the nested user
 * into its own entity or VO on the way.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.UserAuthInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "USER_AUTH_INFO")
public class UserAuthInfo implements Serializable {

    /**
     * Backing fields for the mapped properties; they carry no annotations, since access goes
     * through the getters.
     */
    private Integer authId;
    private Integer authType;
    private UserInfo userInfo;
    private String authValue;
    private Integer authStatus;
    private String extendsValue1;
    private Date insertTime;
    private Date authTime;
    private Date updateTime;
    private String clientType;

    /**
     * JPA creates entities through a no-argument constructor, so this one must stay.
     */
    public UserAuthInfo() {
    }

    /**
     * A null vo leaves every field null, the same as the no-argument constructor. The user is
     * converted only when the VO has one, so a VO without a user gives an entity whose user is
     * null, which conflicts with USER_ID being marked non-null.
     */
    public UserAuthInfo(UserAuthInfoVO vo) {
        if (vo != null) {
            authId = vo.getAuthId();
            authType = vo.getAuthType();
            authValue = vo.getAuthValue();
            authStatus = vo.getAuthStatus();
            insertTime = vo.getInsertTime();
            authTime = vo.getAuthTime();
            extendsValue1 = vo.getExtendsValue1();
            updateTime = vo.getUpdateTime();
            userInfo = vo.getUserInfoVO() == null ? null : new UserInfo(vo.getUserInfoVO());
            clientType = vo.getClientType();
        }
    }

    /**
     * Copies every field into a fresh VO; the user goes through its own convertVO, and since that
     * association is lazy, this call may make the provider load it.
     */
    public UserAuthInfoVO convertVO() {
        UserAuthInfoVO vo = new UserAuthInfoVO();
        vo.setAuthId(authId);
        vo.setAuthType(authType);
        vo.setAuthValue(authValue);
        vo.setAuthStatus(authStatus);
        vo.setInsertTime(insertTime);
        vo.setAuthTime(authTime);
        vo.setExtendsValue1(extendsValue1);
        vo.setUpdateTime(updateTime);
        vo.setUserInfoVO(userInfo == null ? null : userInfo.convertVO());
        vo.setClientType(clientType);
        return vo;
    }

    /**
     * With allocationSize 1 each insert draws its id straight from the database sequence, with no
     * block cached in memory, so two inserts make two sequence calls.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_USER_AUTH_INFO")
    @SequenceGenerator(name = "SEQ_USER_AUTH_INFO", sequenceName = "SEQ_USER_AUTH_INFO", allocationSize = 1)
    @Column(name = "AUTH_ID", unique = true, nullable = false)
    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    /**
     * Lazy fetch means loading an auth row does not load its user, and the object returned may be
     * a proxy filled on first access. The join column is mandatory, so every auth row points at
     * one user, while many auth rows may share that user.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID", nullable = false)
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Column(name = "AUTH_TYPE", nullable = false)
    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    @Column(name = "AUTH_VALUE", nullable = false)
    public String getAuthValue() {
        return authValue;
    }

    public void setAuthValue(String authValue) {
        this.authValue = authValue;
    }

    @Column(name = "EXTENDS_VALUE1")
    public String getExtendsValue1() {
        return extendsValue1;
    }

    public void setExtendsValue1(String extendsValue1) {
        this.extendsValue1 = extendsValue1;
    }

    @Column(name = "AUTH_STATUS", nullable = false)
    public Integer getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Stored as full timestamps; INSERT_TIME is required, while AUTH_TIME and UPDATE_TIME below
     * may be null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "INSERT_TIME", nullable = false, length = 26)
    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "AUTH_TIME", length = 26)
    public Date getAuthTime() {
        return authTime;
    }

    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME", length = 26)
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * CLIENT_TYPE holds at most 32 characters and may be null.
     */
    @Column(name = "CLIENT_TYPE", length = 32)
    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

}
