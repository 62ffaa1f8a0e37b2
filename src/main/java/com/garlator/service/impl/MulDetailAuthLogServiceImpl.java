/*
 * Exposes queries, statistics and inserts over the multi-detail authentication log as a Spring
 * transactional service that forwards each call to an injected DAO. Every DAO method is wrapped
 * the same way: log entry at debug level, pass the arguments through unchanged, and turn a
 * DAOException into a ServiceException carrying the original as its cause. No method checks its
 * arguments, so null or empty query objects reach the DAO as given. getFacePhoto takes a separate
 * path, fetching face photos through a face-proxy client built on each call instead of through a
 * DAO.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.dao.interfaces.IMulDetailAuthLogDao;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.face.junyu.IFaceProxyInterface;
import com.garlator.service.interfaces.IMulDetailAuthLogService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.qryvo.MulDetailAuthQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED makes each public method join the caller's transaction or start a new one. rollbackFor
 * adds ServiceException to the exceptions that roll it back, so a DAO failure converted below
 * undoes the whole unit of work, including the caller's part when joined.
 */
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={ServiceException.class})
public class MulDetailAuthLogServiceImpl implements IMulDetailAuthLogService
{
	// Per-instance log4j logger; debug records method entry and error records each failure with
	// its stack trace.
	private Logger logger = Logger.getLogger(MulDetailAuthLogServiceImpl.class);

	// Set only through setMulDetailAuthLogDao, as no constructor assigns it, so every DAO-backed
	// method fails with a NullPointerException until the bean has been wired.
	private IMulDetailAuthLogDao mulDetailAuthLogDao;
	
	// Set through setDeveloperAppInfoDao; among the methods here only its getter and setter read
	// or write it.
	private IDeveloperAppInfoDao developerAppInfoDao; 
	
	// The returned Map is whatever the DAO builds for the query object; this layer neither
	// inspects nor changes it.
	public Map queryMulDetailAuthLog(MulDetailAuthQryVO qryvo) throws ServiceException
	{
		logger.debug("enter into queryMulDetailAuthLog of MulDetailAuthLogServiceImpl");
		try
		{
			return mulDetailAuthLogDao.queryMulDetailAuthLog(qryvo);
		
		} catch (DAOException e)
		{
			
			// The error is logged here and also rethrown, so a caller that logs it as well records
			// the same stack trace twice.
			logger.error("DAOException in queryMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in queryMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			
		}
	}

	
	public List statMulDetailAuthLog(MulDetailAuthQryVO qryvo) throws ServiceException
	{
		logger.debug("enter into statMulDetailAuthLog of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statAllMulDetailAuthLog(qryvo);
		
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			
		}
	}

	public List statAllMulDetailAuthLog(MulDetailAuthQryVO qryvo) throws ServiceException
	{
		logger.debug("enter into statAllMulDetailAuthLog of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statAllMulDetailAuthLog(qryvo);
		
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statAllMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statAllMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			
		}
	}

	// age is passed to the DAO as a raw string with no parsing or range check, so an empty or
	// non-numeric value is left for the DAO to handle.
	public List statFeatureMulDetailAuthLog(MulDetailAuthQryVO qryvo,String age) throws ServiceException
	{
		logger.debug("enter into statFeatureMulDetailAuthLog of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statFeatureMulDetailAuthLog(qryvo,age);
		
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statFeatureMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statFeatureMulDetailAuthLog of MulDetailAuthLogServiceImpl:", e);
			
		}
	}

	// The int is returned as the DAO produced it; this method attaches no meaning to its value.
	public int insertMulDetailAuthLogJdbc(MulDetailAuthLogVO log) throws ServiceException
	{
		logger.debug("enter into insertMulDetailAuthLogJdbc of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.insertMulDetailAuthLogJdbc(log);
		
		} catch (DAOException e)
		{
			
			logger.error("DAOException in insertMulDetailAuthLogJdbc of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in insertMulDetailAuthLogJdbc of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	// The DAO's ResultVO is returned without checking its result code, so a failure the DAO
	// reports through that code rather than by throwing still leaves the transaction to commit.
	public ResultVO add(MulDetailAuthLogVO vo) throws ServiceException
	{
		logger.debug("enter into add of MulDetailAuthLogServiceImpl");
		try
		{
			return mulDetailAuthLogDao.add(vo);
		
		} catch (DAOException e)
		{
			
			logger.error("DAOException in add of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in add of MulDetailAuthLogServiceImpl:", e);
			
		}
		
	}
	// The id is not range-checked here, unlike getOperAndPriById in the operator service; zero or
	// a negative id goes straight to the DAO.
	public MulDetailAuthLogVO findById(int id) throws ServiceException
	{
		logger.debug("enter into findById of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.findById(id);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in findById of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	// The day, month and year statistics each call their own DAO method and differ only in the
	// grouping that DAO applies.
	public List statisticUserByDay(MulDetailAuthQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into statisticUserByDay of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statisticUserByDay(qryvo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statisticUserByDay of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticUserByDay of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	public List statisticUserByMonth(MulDetailAuthQryVO vo)
			throws ServiceException {
		logger.debug("enter into statisticUserByMonth of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statisticUserByMonth(vo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statisticUserByMonth of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticUserByMonth of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	public List statisticUserByYear(MulDetailAuthQryVO vo)
			throws ServiceException {
		logger.debug("enter into statisticUserByYear of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.statisticUserByYear(vo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in statisticUserByYear of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticUserByYear of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	// The count comes straight from the DAO; a DAOException surfaces as a ServiceException, never
	// as a zero count.
	public int queryUserCount(MulDetailAuthQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryUserCount of MulDetailAuthLogServiceImpl");
		
		try {
			return mulDetailAuthLogDao.queryUserCount(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryUserCount of MulDetailAuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryUserCount of MulDetailAuthLogServiceImpl：", e);
		}
	}
	
	public List queryCountAndAuthType(MulDetailAuthQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryCountAndAuthType of MulDetailAuthLogServiceImpl");
		
		try {
			return mulDetailAuthLogDao.queryCountAndAuthType(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryCountAndAuthType of MulDetailAuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAndAuthType of MulDetailAuthLogServiceImpl：", e);
		}
	}
	
	
	public List queryCount(MulDetailAuthQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into add of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.queryCount(qryvo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in findById of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	// st is forwarded to the DAO together with the query object, untouched, and the DAO's list of
	// column names is returned as is.
	public List<String> getColNameList(MulDetailAuthQryVO qryvo,String st)
			throws ServiceException {
		logger.debug("enter into getColNameList of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.getColNameList(qryvo,st);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in getColNameList of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in getColNameList of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	
	public List queryCountApp(MulDetailAuthQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into queryCountApp of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.queryCountApp(qryvo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in queryCountApp of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in queryCountApp of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	public List queryCountAuthType(MulDetailAuthQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into queryCountAuthType of MulDetailAuthLogServiceImpl");
		try
		{
			return  mulDetailAuthLogDao.queryCountAuthType(qryvo);
		} catch (DAOException e)
		{
			
			logger.error("DAOException in queryCountAuthType of MulDetailAuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in queryCountAuthType of MulDetailAuthLogServiceImpl:", e);
			
		}
	}
	
	
	public IDeveloperAppInfoDao getDeveloperAppInfoDao() {
		return developerAppInfoDao;
	}

	public void setDeveloperAppInfoDao(IDeveloperAppInfoDao developerAppInfoDao) {
		this.developerAppInfoDao = developerAppInfoDao;
	}

	public IMulDetailAuthLogDao getMulDetailAuthLogDao()
	{
		return mulDetailAuthLogDao;
	}
	public void setMulDetailAuthLogDao(IMulDetailAuthLogDao mulDetailAuthLogDao)
	{
		this.mulDetailAuthLogDao = mulDetailAuthLogDao;
	}
	
	
		// A new FaceProxyInterfaceImpl is built on every call, so no proxy object or connection
		// state is kept in this service between requests. Only FaceProxyException is converted; it
		// becomes a ServiceException and so rolls back the surrounding transaction, even though no
		// DAO is involved here.
		public FaceProxyResponse getFacePhoto(FaceProxyRequest faceRequest)
				throws ServiceException {		
			try {
				IFaceProxyInterface faceProxy=new FaceProxyInterfaceImpl();
				return faceProxy.getFacePhotos(faceRequest);
			} catch (FaceProxyException e) {
				logger.error("ServiceException in getFacePhoto of MulDetailAuthLogServiceImpl：", e);
				throw new ServiceException("ServiceException in getFacePhoto of MulDetailAuthLogServiceImpl：", e);
			}
		}
	
	
}
