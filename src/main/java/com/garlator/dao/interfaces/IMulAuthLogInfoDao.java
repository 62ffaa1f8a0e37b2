/*
 * Declares paged query, add, lookup and update of multi-auth log records.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.qryvo.MulAuthLogInfoQryVO;

import java.util.Map;

public interface IMulAuthLogInfoDao {

    public Map queryMulAuthLog(MulAuthLogInfoQryVO qryVO)throws DAOException;

    /**
     * The property name is passed as a string, so a wrong name is not caught at compile time.
     */
    public MulAuthLogInfoVO findByProperty(String propertyName, Object value)throws DAOException;

    public ResultVO add(MulAuthLogInfoVO mulAuthLogInfo)throws DAOException;

    /**
     * Looks up by an int authId, whereas findByProperty takes a name and a value.
     */
    public MulAuthLogInfoVO getMulAuthLog(int authId)throws DAOException;

    public ResultVO updMulAuthLog(MulAuthLogInfoVO mulAuthLogInfo)throws DAOException;
}
