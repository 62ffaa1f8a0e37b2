/*
 * Declares lookup, add, update, paged query and status change for organization records.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.Map;

public interface IOrganizationInfoDao  {

    public OrganizationInfoVO findById(int id)throws DAOException;

    public ResultVO add(OrganizationInfoVO organizationInfo)throws DAOException;

    public ResultVO update(OrganizationInfoVO organizationInfo)throws DAOException;

    public Map qryForPage(OrganizationInfoQryVO qryVO)throws DAOException;

    public ResultVO changeStatus(OrganizationInfoVO organizationInfo)throws DAOException;

    /**
     * Takes the record's own id with the property and value, and returns a boolean rather than a
     * record.
     */
    public boolean isExistByProperty (String propertyName, Object value, int id)throws DAOException;

}
