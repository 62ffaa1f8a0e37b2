/*
 * Declares one query that returns the multi-authentication types matching the given condition
 * object.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.infovo.MulAuthTypeInfoVO;

import java.util.List;

public interface IMulAuthTypeInfoService {
    List<MulAuthTypeInfoVO> findAllByCondition(MulAuthTypeInfoVO authType) throws ServiceException;
}
