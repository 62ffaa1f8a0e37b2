/*
 * Service layer for face records: each method checks its input, hands the value object to the
 * injected IFaceInfoDao, and turns any exception into a ServiceException, which the class-level
 * transaction settings treat as a rollback cause. The DAO is supplied through setFaceInfoDao and
 * must be set before any call. The add and update methods replace a null DAO result with a
 * ResultVO coded RESULT_FAILURE, so their callers never receive null.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IFaceInfoDao;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

/**
 * REQUIRED joins the caller's transaction or opens a new one, and rollbackFor makes the
 * ServiceException thrown by every method below roll that transaction back.
 */
@Transactional(propagation= Propagation.REQUIRED, rollbackFor=ServiceException.class )
public class FaceInfoServiceImpl implements IFaceInfoService {
	private Logger logger = Logger.getLogger(FaceInfoServiceImpl.class);
	/**
	 * Set only through the setter; while unset, each call fails with a NullPointerException inside
	 * the try, which is then wrapped as a ServiceException.
	 */
	private IFaceInfoDao faceInfoDao;

	/**
	 * 人像信息录入
	 */
    public ResultVO addFaceInfoJdbc(FaceInfoVO faceInfo) throws ServiceException {
        logger.debug("enter into addFaceInfoJdbc of FaceInfoServiceImpl");
        ResultVO vo = null;
        // The null check sits before the try, so this ServiceException reaches the caller directly
        // instead of being caught and wrapped a second time.
        if((faceInfo == null)){
            logger.error("parmeter is null in addFaceInfoJdbc of FaceInfoServiceImpl");
            throw new ServiceException("parmeter is null in addFaceInfoJdbc of FaceInfoServiceImpl");
        }
        try{
            vo = faceInfoDao.addFaceInfoJdbc(faceInfo);
            // A null DAO result is turned into an explicit failure result, so callers can always
            // read a result code.
            if(vo==null) {
                vo = new ResultVO();
                vo.setResultCode(Constant.RESULT_FAILURE);
            }
            return vo;
        }
        catch(Exception e){
            logger.error("Exception in addFaceInfoJdbc of FaceInfoServiceImpl", e);
            throw new ServiceException("Exception in addFaceInfoJdbc of FaceInfoServiceImpl",e);
        }
    }

    /**
     * 更新人脸信息
     * @param faceInfo
     * @return
     * @throws ServiceException
     */
	public ResultVO updateFaceInfoJdbc(FaceInfoVO faceInfo) throws ServiceException{
		logger.debug("enter into addFaceInfoJdbc of FaceInfoServiceImpl");
		ResultVO vo = null;
		if((faceInfo == null)){
			logger.error("parmeter is null in updateFaceInfoJdbc of FaceInfoServiceImpl");
			throw new ServiceException("parmeter is null in updateFaceInfoJdbc of FaceInfoServiceImpl");
		}
		try{
			vo = faceInfoDao.updateFaceInfoJdbc(faceInfo);
			// Same null-to-failure rule as in the add method.
			if(vo==null) {
				vo = new ResultVO();
				vo.setResultCode(Constant.RESULT_FAILURE);
			}
			return vo;
		}
		catch(Exception e){
			logger.error("Exception in updateFaceInfoJdbc of FaceInfoServiceImpl", e);
			throw new ServiceException("Exception in updateFaceInfoJdbc of FaceInfoServiceImpl",e);
		}
	}
	
	/**
	 * 根据userId查找信息
	 * @param userId
     * @return
     * @throws ServiceException
     */
	public FaceInfoVO findByUserIdJdbc(int userId) throws ServiceException{
		logger.debug("enter into addFaceInfoJdbc of FaceInfoServiceImpl");
		try{
			// Ids of zero or below are rejected. Because the check is inside the try, the
			// ServiceException thrown here is caught below and rethrown wrapped in another
			// ServiceException.
			if(userId <=0) {
				logger.error("parmeter is null in findByUserIdJdbc of FaceInfoServiceImpl");
				throw new ServiceException("parmeter is null in findByUserIdJdbc of FaceInfoServiceImpl");
			}
			// The DAO result is returned unchanged.
			return faceInfoDao.findByUserIdJdbc(userId);
		}
		catch(Exception e){
			logger.error("Exception in findByUserIdJdbc of FaceInfoServiceImpl", e);
			throw new ServiceException("Exception in findByUserIdJdbc of FaceInfoServiceImpl",e);
		}
	}
	
	public IFaceInfoDao getFaceInfoDao() {
		return faceInfoDao;
	}
	public void setFaceInfoDao(IFaceInfoDao faceInfoDao) {
		this.faceInfoDao = faceInfoDao;
	}
}
