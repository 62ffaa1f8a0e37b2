/*
 * Declares queries for privilege records, either by a PrivilegeInfoVO filter or by an id together
 * with a role type.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.List;

public interface IPrivilegeInfoDao {
    public List<PrivilegeInfoVO> findByCondition(PrivilegeInfoVO privilegeInfoVO)throws DAOException;
    public List<PrivilegeInfoVO> findByRole(int id,int roleType)throws DAOException;
}
