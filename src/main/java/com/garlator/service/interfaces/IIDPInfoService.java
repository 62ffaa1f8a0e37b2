package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.IDPInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * Only isExistByProperty documents an exclusion rule: pass an idOther of 0 or less to check every
 * record, or the record's own id to leave it out of the check. add and addIDPInfoByJdbc take the
 * same IDPInfoVO, so pick between them by name.
 */
public interface IIDPInfoService {

    /**
     * 分页查询IDP接口信息
     *
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map queryForPage(IDPInfoQryVO qryVO) throws ServiceException;

    /**
     * 新增IDP接口信息
     *
     * @param idpInfo
     * @return
     * @throws ServiceException
     */
    ResultVO add(IDPInfoVO idpInfo) throws ServiceException;

    /**
     * 根据id查询接口信息
     *
     * @param id
     * @return
     * @throws ServiceException
     */
    IDPInfoVO findById(int id) throws ServiceException;

    /**
     * 修改IDP接口信息
     *
     * @param idpInfo
     * @return
     * @throws ServiceException
     */
    ResultVO update(IDPInfoVO idpInfo) throws ServiceException;

    /**
     * 修改IDP接口信息状态
     *
     * @param idpInfo
     * @return
     * @throws ServiceException
     */
    ResultVO changeStatus(IDPInfoVO idpInfo) throws ServiceException;


    /**
     * 判断某一个属性是否为给定值
     *
     * 若id为大于0的数字，则需要排除id所对应的信息
     *
     * @param propertyName
     * @param value
     * @param idOther
     * @return
     * @throws ServiceException
     */
    boolean isExistByProperty(String propertyName, Object value, int idOther) throws ServiceException;

    /**
     * 查询某信息是否存在
     *
     * @param propertyName
     * @param value
     * @return
     * @throws ServiceException
     */
    IDPInfoVO findByProperty(String propertyName, Object value) throws ServiceException;

    /**
     * 查询条件下的所有接口信息
     *
     * @param idpInfo
     * @return
     * @throws ServiceException
     */
    List<IDPInfoVO> findAllByCondition(IDPInfoVO idpInfo) throws ServiceException;

    /**
     * <p>Description: 新增IDP接口信息</p>
     *
     * @param idpInfo
     * @return
     */
    ResultVO addIDPInfoByJdbc(IDPInfoVO idpInfo)throws ServiceException;
}
