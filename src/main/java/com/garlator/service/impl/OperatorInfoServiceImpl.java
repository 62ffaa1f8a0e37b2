/*
 * Manages operator accounts, including their privilege and application assignments,
 * certificate-based login and paged queries, as a Spring transactional service over two injected
 * DAOs. Most methods check their argument, call one DAO method and wrap DAOException into
 * ServiceException. addOperator and updOperator run several DAO calls in order: first the operator
 * row, and only if that reports success, the privileges and then the application links. With all
 * of these in one transaction, a DAO failure in a later step rolls back the operator row as well,
 * as far as the DAOs share the Spring-managed transaction.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppInfoDao;
import com.garlator.dao.interfaces.IOperatorInfoDao;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

/**
 * Rollback on ServiceException keeps the multi-step writes in addOperator and updOperator
 * together: a converted DAO failure in any step undoes the earlier ones.
 */
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={ServiceException.class})
public class OperatorInfoServiceImpl implements IOperatorInfoService
{
	private Logger logger = Logger.getLogger(OperatorInfoServiceImpl.class);
	
	private IOperatorInfoDao operatorInfoDao;
	
	// Used by addOperator and updOperator to replace an operator's application links; set through
	// setAppInfoDao.
	private IAppInfoDao appInfoDao;
	
	// privileges and apps may each be null, in which case that step is skipped, but an empty array
	// is passed on to the DAO.
	public ResultVO addOperator(OperatorInfoVO vo, String[] privileges,String[] apps) throws ServiceException
	{
		logger.debug("enter into addOperator of OperatorInfoServiceImpl");
		if(vo==null ){
			logger.error("parmeter is null in addOperator of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in addOperator of OperatorInfoServiceImpl");
		}
		try
		{
			ResultVO res=operatorInfoDao.addOperator(vo);
			// When the insert returns null or a code other than RESULT_SUCCESS, res is returned as
			// is, no privileges or apps are written and no exception is raised, so the transaction
			// commits.
			if (res!=null && res.getResultCode()==Constant.RESULT_SUCCESS){
				// the new operator's id comes back as the result's primary key
				int opid = (Integer)res.getPk();
				// The cast unboxes the primary key, so a null key throws a NullPointerException
				// and a non-Integer key throws a ClassCastException; neither is a DAOException, so
				// neither is wrapped by the catch below.
				logger.info("operatorinfo add success, opid="+opid);
				if (privileges != null)
				{
					operatorInfoDao.setPrivileges(opid, privileges);
				}
				if (apps != null){
					appInfoDao.resetOperatorAppInfos(opid, apps);
				}
				// The code is already RESULT_SUCCESS from the check above, so this leaves it
				// unchanged when the follow-up DAO calls return normally.
				res.setResultCode(Constant.RESULT_SUCCESS);
			}
			return res;
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in addOperator of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in addOperator of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	public ResultVO changeStatus(OperatorInfoVO vo) throws ServiceException
	{
		logger.debug("enter into changeStatus of OperatorInfoServiceImpl");
		if(vo==null ){
			logger.error("parmeter is null in changeStatus of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in changeStatus of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.changeStatus(vo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in changeStatus of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in changeStatus of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	
	// Any id of zero or below, such as 0 or -1, is rejected before the DAO runs, even though the
	// message calls it null.
	public OperatorInfoVO getOperAndPriById(int id) throws ServiceException
	{
		logger.debug("enter into getOperAndPriById of OperatorInfoServiceImpl: id="+id);
		if(id<=0 ){
			logger.error("parmeter is null in getOperAndPriById of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in getOperAndPriById of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.getOperAndPriById(id);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in getOperAndPriById of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in getOperAndPriById of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	public OperatorInfoVO loginByCert(String certSn) throws ServiceException
	{
		logger.debug("enter into loginByCert of OperatorInfoServiceImpl: certSn="+certSn);
		// The serial is trimmed for both the check and the lookup: " AB12 " is looked up as
		// "AB12", and a value of only spaces is rejected.
		if(certSn==null || "".equals(certSn.trim()) ){
			logger.error("parmeter is null in loginByCert of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in loginByCert of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.getOperAndPriByCertSn(certSn.trim());
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in loginByCert of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in loginByCert of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	public Map qryOpForPage(OperatorQryVO qryvo) throws ServiceException
	{
		logger.debug("enter into qryOpForPage of OperatorInfoServiceImpl");
		if(qryvo==null ){
			logger.error("parmeter is null in qryOpForPage of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in qryOpForPage of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.qryOpForPage(qryvo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in qryOpForPage of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in qryOpForPage of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	public ResultVO updOperator(OperatorInfoVO vo,String[] privileges, String[] apps) throws ServiceException
	{
		logger.debug("enter into updOperator of OperatorInfoServiceImpl");
		if(vo==null ){
			logger.error("parmeter is null in updOperator of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in updOperator of OperatorInfoServiceImpl");
		}
		try
		{
			// Unlike addOperator, the operator id for the follow-up steps comes from
			// vo.getOperatorId(), not from the result's primary key, so vo must already carry the
			// id of the row being updated.
			ResultVO res=operatorInfoDao.updOperator(vo);
			
			if (res!=null && res.getResultCode()==Constant.RESULT_SUCCESS){
				int opid=vo.getOperatorId();
				if (privileges != null)
				{
					operatorInfoDao.setPrivileges(opid, privileges);
				}			
				// This call has no null check on apps, so a null array is passed to
				// resetOperatorAppInfos and its handling is left to the DAO.
				appInfoDao.resetOperatorAppInfos(opid, apps);
				logger.info("operatorinfo update success, opid="+opid);
				res.setResultCode(Constant.RESULT_SUCCESS);
			}
			
			return res;
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in updOperator of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in updOperator of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	
	public boolean onlyOneCert(int operatorId,String certsn) throws ServiceException
	{
		logger.debug("enter into onlyOneCert of OperatorInfoServiceImpl");
		// Only certsn is checked for null; an empty serial and any operatorId value, including
		// zero, go to the DAO unchanged.
		if(certsn==null ){
			logger.error("parmeter is null in onlyOneCert of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in onlyOneCert of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.onlyOneCert(operatorId,certsn);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in onlyOneCert of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in onlyOneCert of OperatorInfoServiceImpl：", e);
			
		}
	}
	
	
	public List qryRolePrivileges(Integer type) throws ServiceException
	{
		logger.debug("enter into qryRolePrivileges of OperatorInfoServiceImpl");
		// type is checked because it is a boxed Integer; a null value would otherwise reach the
		// DAO.
		if(type==null){
			logger.error("parmeter is null in qryRolePrivileges of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in qryRolePrivileges of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.qryRolePrivileges(type);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in qryRolePrivileges of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in qryRolePrivileges of OperatorInfoServiceImpl：", e);
			
		}
		
	}
	
	// Unlike the other methods, this one logs no entry message at debug level.
	public List<OperatorInfoVO> findAllByCondition(OperatorInfoVO vo) throws ServiceException{
		
		if(vo==null){
			logger.error("parmeter is null in findAllByCondition of OperatorInfoServiceImpl");
			throw new ServiceException("parmeter is null in findAllByCondition of OperatorInfoServiceImpl");
		}
		
		try
		{
			
			return operatorInfoDao.findAllByCondition(vo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in findAllByCondition of OperatorInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAllByCondition of OperatorInfoServiceImpl：", e);
			
		}
		
	}
	
	
	
	public IOperatorInfoDao getOperatorInfoDao()
	{
		return operatorInfoDao;
	}
	public void setOperatorInfoDao(IOperatorInfoDao operatorInfoDao)
	{
		this.operatorInfoDao = operatorInfoDao;
	}

	public IAppInfoDao getAppInfoDao() {
		return appInfoDao;
	}

	public void setAppInfoDao(IAppInfoDao appInfoDao) {
		this.appInfoDao = appInfoDao;
	}
}
