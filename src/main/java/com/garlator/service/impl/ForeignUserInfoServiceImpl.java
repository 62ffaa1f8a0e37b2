/*
 * Forwards foreign-user lookups, inserts and updates to an injected DAO, logging each DAOException
 * and rethrowing it as ServiceException so that the class-level transaction rolls back. The DAO
 * must be set through setForeignUserInfoDao before any delegating method runs. updateUserInfoVO
 * replaces a null DAO result with a failure ResultVO, so its callers never receive null on the
 * normal path.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IForeignUserInfoDao;
import com.garlator.service.interfaces.IForeignUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

/**
 * Every public method joins an existing transaction or starts one. A ServiceException leaving any
 * method marks that transaction for rollback, so DAO errors are wrapped and rethrown rather than
 * swallowed.
 */
@Transactional(propagation = Propagation.REQUIRED,rollbackFor={ServiceException.class})			
public class ForeignUserInfoServiceImpl implements IForeignUserInfoService {

	private Logger logger = Logger.getLogger(ForeignUserInfoServiceImpl.class);
	
	// Injected through setForeignUserInfoDao; the delegating methods dereference it without a null
	// check.
	private IForeignUserInfoDao foreignUserInfoDao ;
	
	@Override
	public ForeignUserInfoVO queryById(int gid) throws ServiceException {
		try {
			// The DAO's result is returned unchanged, so no existence check on gid happens at this
			// layer.
			return foreignUserInfoDao.queryById(gid);
		} catch (DAOException e) {
			logger.error("Exception in queryById of UserInfoServiceImple", e);
			throw new ServiceException("Exception in queryById of UserInfoServiceImple", e);
		}
	}
	
	@Override
	public ResultVO addBatchPersonal(List<ForeignUserInfoVO> userList)
			throws ServiceException {
		
		return null;
	}

	@Override
	public Map qryList(UserQryVO qryvo) throws ServiceException {
		
		return null;
	}

	@Override
	public ResultVO addUserInfoJdbc(ForeignUserInfoVO userInfoVO)
			throws ServiceException {
		logger.debug("enter into addUserInfoJdbc");
		try {		
			// The insert result comes straight from the DAO; userInfoVO is passed on without a
			// null check.
			return foreignUserInfoDao.addUserInfoJdbc(userInfoVO);
		} catch (DAOException e) {
			logger.error("addUserInfoJdbc ERROR",e);
			throw new ServiceException("addUserInfoJdbc ERROR",e);
		}
	}

	@Override
	public ResultVO updateUserInfoVO(ForeignUserInfoVO userInfoVO)
			throws ServiceException {
		logger.debug("enter into updateUserInfoVO");
		ResultVO resultVO = new ResultVO();
		// This preset failure code is overwritten by the DAO assignment below. The null
		// substitution after that is what keeps callers from receiving null: a DAO returning null
		// yields new ResultVO(Constant.RESULT_FAILURE).
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			resultVO=foreignUserInfoDao.updateUserInfoVO(userInfoVO);
			if (resultVO==null)
			{
				resultVO=new ResultVO(Constant.RESULT_FAILURE);
			}
		} catch (DAOException e) {
			logger.error("updateUserInfoVO ERROR",e);
			// Throwing here, rather than returning the failure ResultVO, lets the transaction
			// annotation roll back the update.
			throw new ServiceException("updateUserInfoVO ERROR",e);
		}
		return resultVO;
	}
	
	
		
	@Override
	public ResultVO modifyStatus(int gid, int status) throws ServiceException {
		return null;
	}

	@Override
	public ForeignUserInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException {
		return null;
	}

	@Override
	public List<ForeignUserInfoVO> queryAll() throws ServiceException {
		return null;
	}

	@Override
	public ForeignUserInfoVO findByPaperNo(int idtype, String idno,
			String userName) throws ServiceException {
		return null;
	}

	@Override
	public ForeignUserInfoVO findByPaperNoJdbc(int idtype, String idno,
			String userName) throws ServiceException {
		logger.debug("enter into findByPaperNo");
		try {
			// All three keys go to the DAO unvalidated, so null or empty values reach the query as
			// given.
			return foreignUserInfoDao.findByPaperNoJdbc(idtype, idno, userName);
		} catch (DAOException e) {
			logger.error("findByPaperNo ERROR",e);
			throw new ServiceException("findByPaperNo ERROR",e);
		}
	}

	@Override
	public ForeignUserInfoVO getFirstUser() throws ServiceException {
		return null;
	}

	@Override
	public ForeignUserInfoVO findUpperOrLowerJdbc(int idtype, String idno,
			String userName) throws ServiceException {
		return null;
	}

	@Override
	public ResultVO updateUserNoAuth(ForeignUserInfoVO userInfoVO)
			throws ServiceException {
		return null;
	}

	public IForeignUserInfoDao getForeignUserInfoDao() {
		return foreignUserInfoDao;
	}

	// Setter used for dependency injection; it must run before any method that delegates to the
	// DAO.
	public void setForeignUserInfoDao(IForeignUserInfoDao foreignUserInfoDao) {
		this.foreignUserInfoDao = foreignUserInfoDao;
	}

}
