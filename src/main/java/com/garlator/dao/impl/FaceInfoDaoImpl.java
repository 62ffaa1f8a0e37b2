/*
 * Stores and loads face records for each user with plain SQL through the injected baseJdbcDao.
 * Insert takes FACE_ID from the SEQ_FACE_INFO sequence and reports it back as the ResultVO pk.
 * Update rewrites the photos and source of the rows with a given user id, and lookup maps the
 * first row for a user into a FaceInfoVO. Errors are logged and rethrown as DAOException, and
 * setBaseJdbcDao must be called before use.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IFaceInfoDao;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class FaceInfoDaoImpl implements IFaceInfoDao
{
    /**
     * 日志
     */
    private Logger logger = Logger.getLogger(FaceInfoDaoImpl.class);
    
    /**
     * JDBC方式访问数据
     */
    private BaseJdbcDao baseJdbcDao;
    
    /**
     * Jdbc方式新增人脸信息
     * 
     * @param faceInfo 人脸信息
     * @return ResultVO
     */
	@Override
	public ResultVO addFaceInfoJdbc(FaceInfoVO faceInfo) throws DAOException {
		ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try
        {
            // FACE_ID is drawn from the sequence inside the statement, so only the seven remaining
            // columns take placeholders, filled in the same order below.
            String sql = "insert into FACE_INFO (FACE_ID, USER_ID, ID_PHOTO, FACE_PHOTO, STATUS, INSERT_TIME, DATA_SOURCE, NCIIC_PHOTO)"
                         + " values (nextval for SEQ_FACE_INFO, ?, ?, ?, ?, ?, ?, ?)";
            Object[] columnValues = new Object[7];
            // faceInfo and its UserInfoVO must be non-null; a null here throws inside the try and
            // is wrapped as a DAOException.
            columnValues[0] = faceInfo.getUserInfoVO().getUserId();
            columnValues[1] = faceInfo.getIdPhoto();
            columnValues[2] = faceInfo.getFacePhoto();
            columnValues[3] = faceInfo.getStatus();
            columnValues[4] = faceInfo.getInsertTime();
            columnValues[5] = faceInfo.getDataSource();
            columnValues[6] = faceInfo.getNciicPhoto();
            // FACE_ID is passed to the helper as the generated-key column, and the helper returns
            // that key as an int.
            int faceId = baseJdbcDao.insert(sql, columnValues, "FACE_ID");
            logger.debug("insert faceinfo success, id == " + faceId);
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            resultVO.setPk(faceId);
            return resultVO;
        }
        catch (Exception e)
        {
            logger.error("Exception in addFaceInfoJdbc of FaceInfoDaoImpl:", e);
            throw new DAOException("Exception in addFaceInfoJdbc of FaceInfoDaoImpl:", e);
        }
	}

	@Override
	public ResultVO updateFaceInfoJdbc(FaceInfoVO faceInfo) throws DAOException {
		ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        // Every row with the given USER_ID is updated, and STATUS and INSERT_TIME keep their
        // current values.
        StringBuffer sql = new StringBuffer("update FACE_INFO set ID_PHOTO=?, FACE_PHOTO=?, UPDATE_TIME=?, NCIIC_PHOTO=?, DATA_SOURCE=? ");
        sql.append("where USER_ID=? ");
    
        // These reads happen before the try, so a null faceInfo or a null user info raises a
        // NullPointerException rather than a DAOException.
        Object[] args = new Object[6];
        args[0] = faceInfo.getIdPhoto();
        args[1] = faceInfo.getFacePhoto();
        args[2] = faceInfo.getUpdateTime();
        args[3] = faceInfo.getNciicPhoto();
        args[4] = faceInfo.getDataSource();
        args[5] = faceInfo.getUserInfoVO().getUserId();

        try
        {
            baseJdbcDao.update(sql.toString(), args);
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            return resultVO;
        }
        catch (Exception e)
        {
            logger.error("RuntimeException in updateFaceInfoJdbc of FaceInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in updateFaceInfoJdbc of FaceInfoDaoImpl:", e);
        }
	}

	@Override
	public FaceInfoVO findByUserIdJdbc(int userId) throws DAOException {
		FaceInfoVO vo = null;
		
		StringBuffer sql = new StringBuffer("select * from FACE_INFO where ");
		// userId is an int, so the text joined into the SQL can only be a number.
		sql.append(" USER_ID=").append(userId);
		
		try 
		{
			List list = baseJdbcDao.queryForList(sql.toString());
			// Only the first row is mapped, and with no rows the method returns null.
			if(list!=null&&list.size()>0)
			{
				Map map = (Map) list.get(0);
				vo = new FaceInfoVO();
				
				// Each column is copied only when it is non-null, and the casts expect Integer and
				// String values from the driver; any other type raises a ClassCastException, which
				// is wrapped below. The insert time, update time and NCIIC photo are not copied
				// into the VO.
				if (map.get("FACE_ID") != null)         vo.setFaceId((Integer)map.get("FACE_ID"));
				if (map.get("USER_ID") != null)         
				{
					UserInfoVO userInfo = new UserInfoVO();
					userInfo.setUserId((Integer)map.get("USER_ID"));
					vo.setUserInfoVO(userInfo);
				}
				if (map.get("ID_PHOTO") != null)        vo.setIdPhoto((String)map.get("ID_PHOTO"));
				if (map.get("FACE_PHOTO") != null)      vo.setFacePhoto((String)map.get("FACE_PHOTO"));
				if (map.get("STATUS") != null)          vo.setStatus((Integer)map.get("STATUS"));
				if (map.get("DATA_SOURCE") != null)     vo.setDataSource((Integer)map.get("DATA_SOURCE"));
			}
			
			return vo;
		}catch (Exception e) 
	    {
			logger.error("RuntimeException in findByUserIdJdbc of FaceInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findByUserIdJdbc of FaceInfoDaoImpl:", e);
	    }
	}

	/**
	 * @return the baseJdbcDao
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * @param baseJdbcDao the baseJdbcDao to set
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
}
