/*
 * Declares one query that lists multi-auth type records, using a MulAuthTypeInfoVO as the filter.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.infovo.MulAuthTypeInfoVO;

import java.util.List;

public interface IMulAuthTypeInfoDao {
    public List<MulAuthTypeInfoVO> findAllByCondition(MulAuthTypeInfoVO mulAuthTypeInfoVO)throws DAOException;
}
