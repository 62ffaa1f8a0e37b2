/*
 * Persists a temporary user record through the injected Hibernate helper, first deriving a hash of
 * the paper number when the paper type is 1. add edits the caller's VO in place and then builds
 * the UserInfoTemp entity from it. It saves that entity and flushes at once, so the insert and any
 * database error happen inside this call.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IUserInfoTempDao;
import com.garlator.pojo.UserInfoTemp;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoTempVO;

import java.security.MessageDigest;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import com.garlator.common.constant.Constant;

public class UserInfoTempDaoImpl implements IUserInfoTempDao {

    private Logger logger = Logger.getLogger(UserInfoTempDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;
    private BaseJdbcDao baseJdbcDao;

    @SuppressWarnings("unchecked")
    public ResultVO add(UserInfoTempVO vo) throws DAOException {
        logger.debug("enter into add of UserInfoDaoImple");
        if (vo == null) {
            logger.error("parameter is error");
            throw new DAOException("parameter is error");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);

        // A null getPaperType() fails on intValue() and is wrapped as DAOException by the catch.
        try {
            // for paper type 1, a number longer than 18 chars is kept as the hash itself, otherwise its Base64 SHA-1 is stored
            if (1 == vo.getPaperType().intValue()) {
                if (vo.getPaperNo() != null && vo.getPaperNo().length() > 18) {
                    // For example, a 28-character Base64 value passes the 18-character test, moves
                    // to paperNoHash, and paperNo is blanked.
                    vo.setPaperNoHash(vo.getPaperNo());
                    vo.setPaperNo("");
                } else{
                    // A null paper number skips hashing and leaves paperNoHash as the VO already
                    // had it.
                    if(vo.getPaperNo()!=null){
                        MessageDigest sha = MessageDigest.getInstance("SHA-1");
                        // getBytes() uses the platform default charset; the 20-byte SHA-1 digest
                        // encodes to 28 Base64 characters.
                        byte[] sha1Bytes = sha.digest(vo.getPaperNo().getBytes());
                        vo.setPaperNoHash(new String(Base64.encode(sha1Bytes)));
                    }
                }
            }

            UserInfoTemp pojo = new UserInfoTemp(vo);
            int id = baseHibernateDao.save(pojo);
            baseHibernateDao.flush();

            res.setPk(id);
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("add userinfo success, userid == " + pojo.getUserId());
            return res;
        } catch (Exception e) {
            logger.error("Exception in add of UserInfoDaoImple:", e);
            throw new DAOException("Exception in add of UserInfoDaoImple:", e);
        }
    }

    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        this.baseJdbcDao = baseJdbcDao;
    }

    public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
        this.baseHibernateDao = baseHibernateDao;
    }
}
