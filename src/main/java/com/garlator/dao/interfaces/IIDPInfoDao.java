/*
 * Declares access to IDP records keyed by an int idpId: paged query, add, update, status change,
 * property lookup and condition listing.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.IDPInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IIDPInfoDao {
    public Map queryForPage(IDPInfoQryVO qryVO)throws DAOException ;

    public ResultVO add(IDPInfoVO idpInfoVO)throws DAOException ;

    public IDPInfoVO findById(int idpId)throws DAOException ;

    public ResultVO update(IDPInfoVO idpInfoVO)throws DAOException ;
    public ResultVO changeStatus(IDPInfoVO idpInfoVO)throws DAOException ;

    /**
     * Returns a boolean for an existence check rather than a record, and takes idpId alongside the
     * property and value.
     */
    public boolean isExistByProperty (String propertyName, Object value, int idpId)throws DAOException ;

    public IDPInfoVO findByProperty(String propertyName, Object value)throws DAOException ;

    /**
     * Filters with an IDPInfoVO rather than the IDPInfoQryVO used by queryForPage.
     */
    public List<IDPInfoVO> findAllByCondition(IDPInfoVO idpInfo)throws DAOException ;

    public ResultVO addIDPInfoByJdbc(IDPInfoVO idpInfo) throws DAOException ;
}
