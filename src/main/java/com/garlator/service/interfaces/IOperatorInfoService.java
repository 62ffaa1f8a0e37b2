package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;

import java.util.List;
import java.util.Map;

/**
 * addOperator and updOperator take roles and pris as String arrays, so their elements are not
 * type-checked as ids. loginByCert takes the certificate as an encoded string.
 */
public interface IOperatorInfoService {

    /**
     * 数字证书登录加密
     *
     * @param cert 证书编码
     * @return 操作员信息
     */
    OperatorInfoVO loginByCert(String cert) throws ServiceException;


    /**
     * 通过id查询操作员、角色和权限信息
     *
     * @param id
     * @return
     * @throws ServiceException
     */
    OperatorInfoVO getOperAndPriById(int id) throws ServiceException;

    /**
     * 新增操作员
     *
     * @param operator
     * @return
     * @throws ServiceException
     */
    ResultVO addOperator(OperatorInfoVO operator, String[] roles, String[] pris) throws ServiceException;

    /**
     * 更新操作员、角色和权限关联信息
     * 若传参时id非0，则先删除，再插入；若不传参，则只更新操作员信息
     *
     * @param operator
     * @return
     * @throws ServiceException
     */
    ResultVO updOperator(OperatorInfoVO operator, String[] roles, String[] pris) throws ServiceException;


    /**
     * 分页条件查询操作信息，包括其关联的角色
     *
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map qryOpForPage(OperatorQryVO qryVO) throws ServiceException;

    /**
     * 修改操作员状态
     *
     * @param operator
     * @return
     * @throws ServiceException
     */
    ResultVO changeStatus(OperatorInfoVO operator) throws ServiceException;

    /**
     * 判断证书是否唯一
     *
     * @param id
     * @param cert
     * @return
     * @throws ServiceException
     */
    boolean onlyOneCert(int id, String cert) throws ServiceException;


    /**
     * 通过角色id查询角色所拥有的权限
     *
     * @param roleId
     * @return
     * @throws ServiceException
     */
    List qryRolePrivileges(Integer roleId) throws ServiceException;

    /**
     * The condition is an OperatorInfoVO itself, not a separate query object.
     */
    List<OperatorInfoVO> findAllByCondition(OperatorInfoVO operatorInfoVO) throws ServiceException;
}
