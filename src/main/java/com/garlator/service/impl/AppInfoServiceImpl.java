/*
 * Service layer for application records. Most query and update methods reject a null, empty or
 * non-positive argument with a ServiceException before any DAO call. Every service method then
 * delegates to an IAppInfoDao set through setAppInfoDao, and logs and rewraps any DAOException as
 * a ServiceException. Because the class is transactional and rolls back on ServiceException, that
 * rewrap is what undoes DAO writes made in the same call. add is the one method with logic of its
 * own: after a successful insert it reads the new key and links the app to the given operators
 * inside the same transaction.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppInfoDao;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

/**
 * REQUIRED joins a transaction the caller already holds or opens one per call; rollbackFor makes
 * the wrapped ServiceException undo the DAO writes, so each catch block below must rethrow rather
 * than return a failure result.
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AppInfoServiceImpl implements IAppInfoService {
	private Logger logger = Logger.getLogger(AppInfoServiceImpl.class);
	/**
	 * Sole data source for every service method; it stays null until setAppInfoDao is called, so
	 * wiring must finish before the first call.
	 */
	private IAppInfoDao appInfoDao;
	private IDeveloperAppInfoDao developerAppInfoDao;

	@Override
	public List<AppInfoVO> findAllByCondition(AppInfoVO vo) throws ServiceException {
		logger.debug("enter into findAllByCondition of AppInfoServiceImpl");
		// A null condition is refused before the DAO is reached; whatever list the DAO returns,
		// empty or not, is passed back unchanged.
		if (vo == null) {
			logger.error("parmeter is null in findAllByCondition of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in findAllByCondition of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.findAllByCondition(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in findAllByCondition of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAllByCondition of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO add(AppInfoVO vo,int ...operatorId) throws ServiceException {
		logger.debug("enter into add of AppInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in add of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in add of AppInfoServiceImpl");
		}
		ResultVO res = null;
		try {
			// The insert result decides the rest: a null result or any code other than
			// RESULT_SUCCESS is returned as-is and no links are made.
			res = appInfoDao.add(vo);
			if(res!=null && res.getResultCode() == Constant.RESULT_SUCCESS){
				// The new app id comes from getPk, cast to Integer and unboxed; a null or
				// non-Integer key raises an unchecked exception that the catch below does not
				// translate.
				int appId = (Integer) res.getPk();
				if(operatorId.length>0){
					// An operator id of zero or below (a super administrator adds the app) makes no
					// link. The ResultVO of each link is not inspected. Only a
					// DAOException stops the loop, and it rolls back the app insert along with any
					// links already made.
					for(int i=0;i<operatorId.length;i++){
						if(operatorId[i]>0){
							// The DAO is called directly rather than through this class's
							// addOperatorAppInfos, so that method's positive-id check is replaced
							// here by the filter on the line above.
							appInfoDao.addOperatorAppInfos(operatorId[i],appId);
						}
					}
				}
				//成功返回
				res.setResultCode(Constant.RESULT_SUCCESS);
			}
			return res;
		} catch (DAOException e) {
			logger.error("ServiceException in add of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in add of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO changeStatus(AppInfoVO vo) throws ServiceException {
		logger.debug("enter into changeStatus of AppInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in changeStatus of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in changeStatus of AppInfoServiceImpl");
		}
		try {
			// No status value is checked here; only a null vo is rejected before the DAO call.
			return appInfoDao.changeStatus(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in changeStatus of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in changeStatus of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public AppInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of AppInfoServiceImpl");
		// Ids start at 1 here: 0 and negatives fail fast with a ServiceException, and for a
		// positive id with no row the result is whatever the DAO returns.
		if (id <= 0) {
			logger.error("parmeter is null in findById of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in findById of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.findById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in findById of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findById of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public boolean isExistByProperty(String property, Object value, int id) throws ServiceException {
		logger.debug("enter into isExistByProperty of AppInfoServiceImpl");
		// Both null and the empty string are refused as property names; value is not checked, so a
		// null value reaches the DAO, and id is forwarded untouched.
		if (property == null || "".equals(property)) {
			logger.error("parmeter is null in isExistByProperty of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in isExistByProperty of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.isExistByProperty(property, value, id);
		} catch (DAOException e) {
			logger.error("ServiceException in isExistByProperty of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in isExistByProperty of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public Map queryForPage(AppInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryForPage of AppInfoServiceImpl");
		if (qryvo == null) {
			logger.error("parmeter is null in queryForPage of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in queryForPage of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.queryForPage(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryForPage of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO update(AppInfoVO vo) throws ServiceException {
		logger.debug("enter into update of AppInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in update of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in update of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in update of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in update of AppInfoServiceImpl：", e);
		}
	}

	public IAppInfoDao getAppInfoDao() {
		return appInfoDao;
	}

	public void setAppInfoDao(IAppInfoDao appInfoDao) {
		this.appInfoDao = appInfoDao;
	}

	@Override
	public AppInfoVO findByAppCodeJdbc(String appCode) throws ServiceException {
		logger.debug("enter into findByAppCodeJdbc of AppInfoServiceImpl");
		// null and "" are both rejected, so a blank code lookup never reaches the DAO.
		if (appCode == null || "".equals(appCode)) {
			logger.error("parmeter is null in findByAppCodeJdbc of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in findByAppCodeJdbc of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.findByAppCodeJdbc(appCode);
		} catch (DAOException e) {
			logger.error("ServiceException in findByAppCodeJdbc of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findByAppCodeJdbc of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO addOperatorAppInfos(int operatorId, int appId) throws ServiceException {
		logger.debug("enter into addOperatorAppInfos of AppInfoServiceImpl");
		// Both ids must be positive; here a link with 0 or a negative id is an error, whereas add
		// silently skips such operator ids.
		if (operatorId <= 0 || appId <= 0) {
			logger.error("parmeter is null in addOperatorAppInfos of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in addOperatorAppInfos of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.addOperatorAppInfos(operatorId,appId);
		} catch (DAOException e) {
			logger.error("ServiceException in addOperatorAppInfos of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in addOperatorAppInfos of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO resetOperatorAppInfos(int operatorId, String[] appIds)
			throws ServiceException {
		logger.debug("enter into resetOperatorAppInfos of AppInfoServiceImpl");
		// A null appIds array is refused but an empty one is passed on; what an empty array does
		// to the operator's existing links is decided by the DAO.
		if (operatorId <= 0 || appIds == null) {
			logger.error("parmeter is null in resetOperatorAppInfos of AppInfoServiceImpl");
			throw new ServiceException("parmeter is null in resetOperatorAppInfos of AppInfoServiceImpl");
		}
		try {
			return appInfoDao.resetOperatorAppInfos(operatorId,appIds);
		} catch (DAOException e) {
			logger.error("ServiceException in resetOperatorAppInfos of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in resetOperatorAppInfos of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public List<AppInfoVO> findAppsByArea(int operatorId, int orgId,int appStatus)
			throws ServiceException {
		logger.debug("enter into findAppsByArea of AppInfoServiceImpl");
		// No argument checks here: any int, including 0 or a negative value, goes straight to the
		// DAO.
		try {
			return appInfoDao.findAppsByArea(operatorId,orgId,appStatus);
		} catch (DAOException e) {
			logger.error("ServiceException in findAppsByArea of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAppsByArea of AppInfoServiceImpl：", e);
		}
	}


	public void setDeveloperAppInfoDao(IDeveloperAppInfoDao developerAppInfoDao) {
		this.developerAppInfoDao = developerAppInfoDao;
	}

	@Override
	public Integer queryIndustryByAppCode(String appCode)
			throws ServiceException {
		logger.debug("enter into queryIndustryByAppCode of AppInfoServiceImpl");
		// appCode is not checked, so null or empty codes reach the DAO.
		try {
			return appInfoDao.queryIndustryByAppCode(appCode);
		} catch (DAOException e) {
			logger.error("ServiceException in queryIndustryByAppCode of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryIndustryByAppCode of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public List queryAllAppIdByIndustry(int industryId) throws ServiceException {
		logger.debug("enter into queryAllAppIdByIndustry of AppInfoServiceImpl");
		try {
			return appInfoDao.queryAllAppIdByIndustry(industryId);
		} catch (DAOException e) {
			logger.error("ServiceException in queryAllAppIdByIndustry of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryAllAppIdByIndustry of AppInfoServiceImpl：", e);
		}
	}


	@Override
	public List<AppInfoVO> findAllAppInfoHasSubSys() throws ServiceException {
		logger.debug("enter into findAllAppInfoHasSubSys of AppInfoServiceImpl");
		try {
			// Takes no input; the only failure path is a DAOException, rethrown as
			// ServiceException so the surrounding transaction rolls back.
			return appInfoDao.findAllAppInfoHasSubSys();
		} catch (DAOException e) {
			logger.error("ServiceException in findAllAppInfoHasSubSys of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAllAppInfoHasSubSys of AppInfoServiceImpl：", e);
		}
	}

	@Override
	public List findOperatorId(String appcode) throws ServiceException {
		logger.debug("enter into findAllAppInfoHasSubSys of AppInfoServiceImpl");
		try {
			// appcode is forwarded unchecked, and the raw List holds whatever element type the DAO
			// returns.
			return appInfoDao.findOperatorId(appcode);
		} catch (DAOException e) {
			logger.error("ServiceException in findAllAppInfoHasSubSys of AppInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAllAppInfoHasSubSys of AppInfoServiceImpl：", e);
		}
	}

}
