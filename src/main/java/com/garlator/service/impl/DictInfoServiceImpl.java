/*
 * Service for dictionary entries grouped by a head id, passing each call to the dictionary DAO and
 * wrapping any DAOException in a logged ServiceException. Only queryByHeadId checks its argument;
 * the other methods pass their arguments through as given, null included. Unlike the other two
 * services, the transaction setting gives no rollbackFor, so Spring's default rules decide whether
 * a thrown ServiceException rolls back. The DAO is set through its setter before use.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IDictInfoDao;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DictInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation=Propagation.REQUIRED)
public class DictInfoServiceImpl implements IDictInfoService{

	private Logger logger=Logger.getLogger(DictInfoServiceImpl.class);
	/**
	 * Injected by setDictInfoDao; every method dereferences it.
	 */
	private IDictInfoDao dictInfoDao;
	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDictInfoService#queryByHeadId(String)
	 */
	@Override
	public List<DictInfoVO> queryByHeadId(String headId)
			throws ServiceException {
		logger.debug("enter into queryByHeadId of DictInfoServiceImpl");
		// Null and the empty string are both refused, but a head id made only of spaces passes.
		if(headId==null||"".equals(headId)){
			logger.error("parmeter is null in queryByHeadId of DictInfoServiceImpl");
			throw new ServiceException("parmeter is null in queryByHeadId of DictInfoServiceImpl");
		}
		List<DictInfoVO> list=null;
		try {
			// The entries are returned as the DAO lists them.
			list=dictInfoDao.queryByHeadId(headId);
		} catch (DAOException e) {
			logger.error("ServiceException in queryByHeadId of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryByHeadId of DictInfoServiceImpl：",e);
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDictInfoService#queryHeadIdByDistinct()
	 */
	@Override
	public List<Map<String, Object>> queryHeadIdByDistinct() throws ServiceException {
		logger.debug("enter into queryHeadIdByDistinct of DictInfoServiceImpl");
		List<Map<String, Object>> list=null;
		try {
			// Takes no arguments and returns the DAO's list of maps unchanged.
			list=dictInfoDao.queryHeadIdByDistinct();
		} catch (DAOException e) {
			logger.error("ServiceException in queryHeadIdByDistinct of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryHeadIdByDistinct of DictInfoServiceImpl：",e);
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDictInfoService#qryList(DictInfoQryVO)
	 */
	@Override
	public Map qryList(DictInfoQryVO qryvo) throws ServiceException {
		Map map=null;
		logger.debug("enter into queryAllDictInfo of DictInfoServiceImpl");
		try {
			// qryvo is not checked, so a null query reaches the DAO.
			map=dictInfoDao.qryList(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryAllDictInfo of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryHeadIdByDistinct of DictInfoServiceImpl：",e);
		}
		return map;
	}

	@Override
	public ResultVO add(DictInfoVO dictInfoVO) throws ServiceException {
		ResultVO resultVO=null;
		logger.debug("enter into queryAllDictInfo of DictInfoServiceImpl");
		try {
			// The VO goes to the DAO's add unchecked, and its ResultVO is returned.
			resultVO=dictInfoDao.add(dictInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in queryAllDictInfo of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryHeadIdByDistinct of DictInfoServiceImpl：",e);
		}
		return resultVO;
	}

	@Override
	public ResultVO deleteDictByIDAndVal(String headId, String value)
			throws ServiceException {
		ResultVO resultVO=null;
		logger.debug("enter into queryAllDictInfo of DictInfoServiceImpl");
		try {
			// Delete is keyed by head id and value together; neither is checked here.
			resultVO=dictInfoDao.deleteDictByIDAndVal(headId, value);
		} catch (DAOException e) {
			logger.error("ServiceException in queryAllDictInfo of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryHeadIdByDistinct of DictInfoServiceImpl：",e);
		}
		return resultVO;
	}

	@Override
	public ResultVO addDictInfoByJdbc(DictInfoVO dictInfoVO)
			throws ServiceException {
		ResultVO resultVO=null;
		logger.debug("enter into addDictInfoByJdbc of DictInfoServiceImpl");
		try {
			// A second insert path, separate from add, that calls the DAO's JDBC-named method and
			// returns its ResultVO.
			resultVO=dictInfoDao.addDictInfoByJdbc(dictInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in addDictInfoByJdbc of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in addDictInfoByJdbc of DictInfoServiceImpl：",e);
		}
		return resultVO;
	}

	@Override
	public ResultVO update(DictInfoVO dictInfoVO) throws ServiceException {
		ResultVO resultVO=null;
		logger.debug("enter into update of DictInfoServiceImpl");
		try {
			// Returns the DAO's ResultVO; a null VO is not caught here.
			resultVO=dictInfoDao.update(dictInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in update of DictInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in update of DictInfoServiceImpl：",e);
		}
		return resultVO;
	}

	public IDictInfoDao getDictInfoDao() {
		return dictInfoDao;
	}

	/**
	 * Must be called before any service method, since the field has no default.
	 */
	public void setDictInfoDao(IDictInfoDao dictInfoDao) {
		this.dictInfoDao = dictInfoDao;
	}

	
}
