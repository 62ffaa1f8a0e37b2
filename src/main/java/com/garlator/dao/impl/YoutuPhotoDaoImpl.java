/*
 * Saves and looks up YoutuPhoto entities through an injected BaseHibernateDao, converting between
 * YoutuPhotoVO and the entity at each end. add saves and flushes so the insert runs within the
 * call, and it returns save's id as the pk. find checks its query and looks up by user id and
 * token with HQL. It converts the first hit back to a VO, or returns null when nothing usable is
 * found.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IYoutuPhotoDao;
import com.garlator.pojo.YoutuPhoto;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.YoutuPhotoVO;
import com.garlator.vo.qryvo.YoutuPhotoQryVO;

import java.util.List;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class YoutuPhotoDaoImpl implements IYoutuPhotoDao {

    private Logger logger = Logger.getLogger(YoutuPhotoDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;

    public ResultVO add(YoutuPhotoVO vo) throws DAOException {
        logger.debug("enter into add of YoutuPhotoDaoImpl");
        if (vo == null) {
            logger.error("parameter is error");
            throw new DAOException("parameter is error");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);

        try {
            YoutuPhoto pojo = new YoutuPhoto(vo);
            int id = baseHibernateDao.save(pojo);
            // Flushing forces the insert now, so database errors are raised here and wrapped by
            // the catch below.
            baseHibernateDao.flush();
            res.setPk(id);
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("add youtuphoto success, userid == " + pojo.getUserId());
            return res;
        } catch (Exception e) {
            logger.error("Exception in add of YoutuPhotoDaoImpl:", e);
            throw new DAOException("Exception in add of YoutuPhotoDaoImpl:", e);
        }
    }

    @SuppressWarnings("unchecked")
    public YoutuPhotoVO find(YoutuPhotoQryVO qryVO) throws DAOException {
        logger.debug("enter into find of YoutuPhotoDaoImpl");

        // A user id of 0 counts as missing. Only an empty token is rejected, so a null token goes
        // on to the query.
        if (null == qryVO || qryVO.getUserId() == 0 || "".equals(qryVO.getToken())) {
            logger.error("parameter is null in find of YoutuPhotoDaoImpl");
            throw new DAOException("parameter is null in find of YoutuPhotoDaoImpl");
        }

        YoutuPhotoVO res = null;

        try {

            // Parameters bind in order, userId then token. Every hit shares the same token, so the
            // order by does not decide which of several matches comes first.
            String hsql = " from YoutuPhoto t where t.userId=? and t.token = ? order by t.token asc";
            List<YoutuPhoto> list = baseHibernateDao.listAllByConditions(hsql, qryVO.getUserId(), qryVO.getToken());
            if (null == list || list.isEmpty()) {
                return null;
            }
            YoutuPhoto pojo = list.get(0);
            if (null == pojo) {
                return null;
            }

            res = pojo.convertVO();
        } catch (RuntimeException e) {
            // Only runtime exceptions from the query or convertVO are wrapped; the early null
            // returns never reach here.
            logger.error("RuntimeException in find of YoutuPhotoDaoImpl:", e);
            throw new DAOException("RuntimeException in find of YoutuPhotoDaoImpl:", e);
        }
        return res;
    }

    public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
        this.baseHibernateDao = baseHibernateDao;
    }
}
