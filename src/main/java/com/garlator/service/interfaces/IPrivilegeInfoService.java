/*
 * Declares privilege lookups, either by a condition object or by a role id within a given app id.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.List;

public interface IPrivilegeInfoService {

    List<PrivilegeInfoVO> findByCondition(PrivilegeInfoVO privilegeInfoVO) throws ServiceException;

    List<PrivilegeInfoVO> findByRole(int roleId, int appId) throws ServiceException;
}
