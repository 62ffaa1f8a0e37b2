package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.infovo.AuthSmsVO;

import java.util.Date;
import java.util.List;

/**
 * SMS log records. The counts filter by a date or a phone number, and querySmsById looks up an
 * entry by an SSO ticket string.
 */
public interface IAuthSmsDao {
    /**
     * 查询某天的短信日志
     *
     * @param vo
     *            查询条件VO
     * @return
     * @throws DAOException
     */
    List statAuthSms(AuthSmsVO vo) throws DAOException;

    /**
     * 查询日志
     *
     * @param vo
     *            查询条件VO
     * @param date
     *            查询条件
     * @return
     * @throws DAOException
     */
    int countAuthSms(AuthSmsVO vo, Date date) throws DAOException;

    /**
     * 查询手机号码的日志
     *
     * @param vo
     *            AuthSmsVO
     * @param phone
     *            String
     * @return int
     * @throws DAOException
     */
    int countPhoneSms(AuthSmsVO vo, String phone) throws DAOException;

    /**
     * 查询短信日志
     *
     * @param vo
     *            AuthSmsVO
     * @param ssoTicket
     *            String
     * @return AuthSmsVO
     * @throws DAOException
     */
    AuthSmsVO querySmsById(AuthSmsVO vo, String ssoTicket) throws DAOException;

    /**
     * 插入短信日志
     *
     * @param vo
     *            AuthSmsVO
     * @throws DAOException
     */
    void insertAuthSms(AuthSmsVO vo) throws DAOException;
}
