/*
 * Declares persistence for developer records keyed by an int id, with paged, listed and counted
 * queries driven by DeveloperInfoQryVO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IDeveloperInfoDao {
    /**
     * Returns an int rather than a ResultVO, and the interface leaves the meaning of that int to
     * the implementation.
     */
    public int add(DeveloperInfoVO webDeveloperInfoVO)throws DAOException;

    public void update(DeveloperInfoVO webDeveloperInfoVO)throws DAOException;

    public void delete(int id)throws DAOException;

    public Map qryForPage(DeveloperInfoQryVO qryVO)throws DAOException;

    public DeveloperInfoVO findById(int id)throws DAOException;

    public void changeStatus(int id, int status)throws DAOException;

    public DeveloperInfoVO findByProperty(String propertyName, Object value)throws DAOException;

    /**
     * The raw List result carries no element type, so the compiler does not check element types.
     */
    public List findAllByCondition(DeveloperInfoQryVO qryVO)throws DAOException;

    public int count(DeveloperInfoQryVO qryVO)throws DAOException ;
}
