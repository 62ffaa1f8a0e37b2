/*
 * Contract for CA certificate records accessed through JDBC: add one record, or read a list of
 * records for one int user id.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CertInfoVO;

import java.util.List;

public interface ICertInfoDao {

    /**
     * 添加CA证书信息
     *
     * @param vo
     * @return
     * @throws DAOException
     */
    @SuppressWarnings("unchecked")
    ResultVO addCertInfoJdbc(CertInfoVO vo) throws DAOException;

    List<CertInfoVO> findByUserIdJdbc(int id) throws DAOException;
}
