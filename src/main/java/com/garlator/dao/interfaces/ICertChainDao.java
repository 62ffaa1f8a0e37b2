/*
 * Contract for trusted certificate chains: paged query, add, fetch, delete, and a full list with
 * no filter.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.vo.qryvo.CertChainQryVO;

import java.util.List;
import java.util.Map;

public interface ICertChainDao {

    Map qryCertChainForPage(CertChainQryVO qryVO) throws DAOException;

    ResultVO addCertChain(TrustCertChainVO vo) throws DAOException;

    /**
     * The int parameter named vo is the id of the chain to fetch.
     */
    TrustCertChainVO getCertChainById(int vo) throws DAOException;

    ResultVO delCertChain(TrustCertChainVO vo) throws DAOException;

    List<TrustCertChainVO> qryCertChainList() throws DAOException;
}
