/*
 * Maps one row of USER_IDP_INFO, pairing a user with an identity provider type and a start time,
 * and copies it to and from UserIDPInfoVO. As in UserAuthInfo, the annotations on the getters give
 * property access, and the id comes from SEQ_USER_IDP_INFO one value per insert.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.UserIDPInfoVO;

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
@Table(name = "USER_IDP_INFO")
public class UserIDPInfo implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable across recompiles while
     * this value is unchanged.
     */
    private static final long serialVersionUID = -1530067365182847848L;
    private Integer userIDPId;
    private UserInfo userInfo;
    private Integer idpType;
    private Date startTime;

    /**
     * Kept for JPA, which instantiates entities without arguments.
     */
    public UserIDPInfo() {

    }

    /**
     * The nested user is converted through its own convertVO; being lazy, it may be loaded at this
     * point.
     */
    public UserIDPInfoVO convertVO() {
        UserIDPInfoVO vo = new UserIDPInfoVO();
        vo.setUserIDPId(userIDPId);
        vo.setIdpType(idpType);
        vo.setStartTime(startTime);
        vo.setUserInfoVO(userInfo == null ? null : userInfo.convertVO());
        return vo;
    }

    /**
     * A null vo leaves all four fields null; the user is built only when the VO carries one.
     */
    public UserIDPInfo(UserIDPInfoVO vo) {
        if (vo != null) {
            userIDPId = vo.getUserIDPId();
            idpType = vo.getIdpType();
            startTime = vo.getStartTime();
            userInfo = vo.getUserInfoVO() == null ? null : new UserInfo(vo.getUserInfoVO());
        }
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_USER_IDP_INFO")
    @SequenceGenerator(name = "SEQ_USER_IDP_INFO", sequenceName = "SEQ_USER_IDP_INFO", allocationSize = 1)
    @Column(name = "USER_IDP_ID", unique = true, nullable = false)
    public Integer getUserIDPId() {
        return userIDPId;
    }

    public void setUserIDPId(Integer userIDPId) {
        this.userIDPId = userIDPId;
    }

    /**
     * Unlike the auth entity, USER_ID here is not marked non-null, so an IDP row may have no user.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Column(name = "IDP_TYPE")
    public Integer getIdpType() {
        return idpType;
    }

    public void setIdpType(Integer idpType) {
        this.idpType = idpType;
    }

    /**
     * START_TIME is required, so it must be set before the row is written; IDP_TYPE may be null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "START_TIME", nullable = false, length = 19)
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

}
