package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;

import java.util.Map;

/**
 * System configuration entries, each addressed by an int system code.
 */
public interface IConfigInfoDao {
    /**
     * 分页、条件查询相应的数据
     * @param qryVO
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    Map queryConfigInfo(ConfigInfoQryVO qryVO) throws DAOException;

    /**
     * 根据代码得到数据对象
     * @param systemCode
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    ConfigInfoVO getConfigInfo(int systemCode) throws DAOException;

    /**
     * 更新数据
     * @param configInfoVO
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    ResultVO updConfigInfo(ConfigInfoVO configInfoVO) throws DAOException;
}
