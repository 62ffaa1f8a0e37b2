/*
 * Declares operator account access: lookup by certificate serial or id, add, update, status
 * change, privilege assignment, a certificate uniqueness check, role privilege listing and
 * condition queries.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;

import java.util.List;
import java.util.Map;

/**
 * The final modifier on parameters here has no effect on implementations. setPrivileges takes
 * privileges as a String array with an int operId, and qryRolePrivileges takes a boxed Integer, so
 * null can be passed to it.
 */
public interface IOperatorInfoDao {
    /**
     * 根据用户证书获取用户信息
     */
    public OperatorInfoVO getOperAndPriByCertSn(String certSN)throws DAOException;

    /**
     * 根据操作员ID获取操作员信息
     */
    public OperatorInfoVO getOperAndPriById(int operId)throws DAOException;

    /**
     * 新增操作员信息
     */
    public ResultVO addOperator(OperatorInfoVO operatorInfoVO)throws DAOException;

    /**
     * 修改操作员信息
     */
    public ResultVO updOperator(OperatorInfoVO operatorInfoVO)throws DAOException;

    /**
     * 操作员分页信息展示
     */
    public Map qryOpForPage(OperatorQryVO operatorQryVO)throws DAOException;
    /**
     * 修改操作员状态
     */
    public ResultVO changeStatus(final OperatorInfoVO operatorInfo)throws DAOException;

    /**
     * 保存操作员对应的权限
     */
    public ResultVO setPrivileges(int operId, final String[] privileges)throws DAOException;

    /**
     * 判断证书编号是否已存在于数据库
     */
    public boolean onlyOneCert(int id, String certSN)throws DAOException;
    /**
     * 获取对应角色类型的权限信息
     */
    public List qryRolePrivileges(final Integer roleType)throws DAOException;

    /**
     * 条件查询数据
     */
    public List<OperatorInfoVO> findAllByCondition(OperatorInfoVO operatorInfoVO)throws DAOException;
}
