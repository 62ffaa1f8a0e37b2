/*
 * Declares persistence for foreign user records: lookup by id, property or paper details, batch
 * and single inserts, updates and status changes.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;

import java.util.List;

public interface IForeignUserInfoDao {
    public ForeignUserInfoVO queryById(int id) throws DAOException;

    /**
     * Takes the whole list and returns one ResultVO for the batch.
     */
    public ResultVO addBatchPersonal(List<ForeignUserInfoVO> userInfos) throws DAOException;

    public ResultVO saveUserInfoVO(ForeignUserInfoVO userVO) throws DAOException;

    public ResultVO addUserInfoJdbc(ForeignUserInfoVO userVO) throws DAOException;

    public ResultVO updateUserInfoVO(ForeignUserInfoVO userVO)throws DAOException;

    public ResultVO modifyStatus(int id, int status)throws DAOException;

    public ForeignUserInfoVO findByProperty(String propertyName, Object value) throws DAOException;

    public List<ForeignUserInfoVO> queryAll() throws DAOException;

    /**
     * paperType is an int here, while findUpperOrLowerJdbc below takes userId first as an int and
     * paperType last as a String, so each method's own argument order must be followed.
     */
    public ForeignUserInfoVO findByPaperNo(int paperType, String paperNo, String userId) throws DAOException;

    public ForeignUserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String userId) throws DAOException;

    public ForeignUserInfoVO getFirstUser() throws DAOException;

    public ForeignUserInfoVO findUpperOrLowerJdbc(int userId,String paperNO,String paperType)throws DAOException;
    public ResultVO updateUserNoAuth(ForeignUserInfoVO user)throws DAOException;
}
