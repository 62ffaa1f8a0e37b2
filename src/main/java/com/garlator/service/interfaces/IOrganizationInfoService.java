package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.Map;

/**
 * isExistByProperty names the property with a plain string that the compiler does not check, and
 * takes the id as a separate int. The other write methods return ResultVO.
 */
public interface IOrganizationInfoService {


    /**
     * <p>Description: 根据id查询</p>
     *
     * @param id
     * @return
     */
    OrganizationInfoVO findById(int id) throws ServiceException;

    /**
     * <p>Description: 新增机构信息</p>
     *
     * @param organization
     * @return
     */
    ResultVO add(OrganizationInfoVO organization) throws ServiceException;

    /**
     * <p>Description: 修改机构信息</p>
     *
     * @param organization
     * @return
     */
    ResultVO update(OrganizationInfoVO organization) throws ServiceException;

    /**
     * <p>Description: 分页查询机构信息</p>
     *
     * @param qryVO
     * @return
     */
    Map qryForPage(OrganizationInfoQryVO qryVO) throws ServiceException;

    /**
     * <p>Description: 停用或启用机构信息</p>
     *
     * @param organization
     * @return
     */
    ResultVO changeStatus(OrganizationInfoVO organization) throws ServiceException;


    /**
     * 唯一性判断
     * @return
     */
    boolean isExistByProperty(String propertyName, Object value, int id) throws ServiceException;
}
