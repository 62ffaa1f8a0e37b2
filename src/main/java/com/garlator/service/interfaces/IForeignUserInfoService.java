package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.List;
import java.util.Map;

/**
 * Service for Hong Kong, Macau and Taiwan user records. findByPaperNo and findByPaperNoJdbc share
 * one signature, so the method name is the only thing that picks which path runs.
 */
public interface IForeignUserInfoService {

    /**
     * 根据id查询用户信息
     * @param id
     * @return
     */
    ForeignUserInfoVO queryById(int id) throws ServiceException;

    /**
     * 批量导入港澳台用户信息
     * @param personalList
     * @return
     */
    ResultVO addBatchPersonal(List<ForeignUserInfoVO> personalList) throws ServiceException;

    /**
     * 根据查询条件分页查询港澳台用户信息
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map qryList(UserQryVO qryVO) throws ServiceException;

    /**
     * 新增港澳台用户认证信息
     *
     * @param foreignUserInfo
     * @return
     * @throws ServiceException
     */
    ResultVO addUserInfoJdbc(ForeignUserInfoVO foreignUserInfo) throws ServiceException;


    /**
     * 更新港澳台用户认证信息
     *
     * @param user
     * @return
     * @throws ServiceException
     */
    ResultVO updateUserInfoVO(ForeignUserInfoVO user) throws ServiceException;

    /**
     * Takes the same argument type as updateUserInfoVO above, so the two are told apart only by
     * name; check which one a call site means before switching it.
     */
    ResultVO updateUserNoAuth(ForeignUserInfoVO user) throws ServiceException;

    /**
     * 修改港澳台用户状态
     *
     * @param status
     * @param id
     */
    ResultVO modifyStatus(int status ,int id) throws ServiceException;

    /**
     * propertyName is a plain string, so a typo or a renamed field is not caught at compile time.
     */
    ForeignUserInfoVO findByProperty(String propertyName, Object value) throws ServiceException;

    /**
     * Has no paging or filter argument, unlike qryList above.
     */
    List<ForeignUserInfoVO> queryAll() throws ServiceException;

    /**
     * <p>Description: 修改查询，通过证件类型、证件号码、用户姓名查询单个港澳台用户</p>
     *
     * @param paperType
     * @param paperNo
     * @param name
     * @return
     */
    ForeignUserInfoVO findByPaperNo(int paperType, String paperNo, String name)throws ServiceException;


    /**
     * <p>Description: 通过证件类型、证件号码、用户姓名查询单个港澳台用户</p>
     *
     * @param paperType
     * @param paperNo
     * @param name
     * @return
     */
    ForeignUserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String name)throws ServiceException;

    /**
     * 导入港澳台用户信息时获取数据库中的第一条
     * @return
     * @throws ServiceException
     */
    ForeignUserInfoVO getFirstUser() throws ServiceException;

    /**
     * 查询比该证件类型&&证件号码 大的第一条 和 比 该证件类型&&证件号码小的最后一条
     * @param paperType
     * @param paperNo
     * @param name
     * @return
     * @throws ServiceException
     */
    ForeignUserInfoVO findUpperOrLowerJdbc(int  paperType,String paperNo,String name)throws ServiceException;
}
