/*
 * Lists multi-factor authentication types matching a condition object by delegating to an injected
 * DAO, inside a Spring transaction that joins or starts one and rolls back on ServiceException.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IMulAuthTypeInfoDao;
import com.garlator.service.interfaces.IMulAuthTypeInfoService;
import com.garlator.vo.infovo.MulAuthTypeInfoVO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class MulAuthTypeInfoServiceImpl implements IMulAuthTypeInfoService {

	private Logger logger = Logger.getLogger(MulAuthTypeInfoServiceImpl.class);
	/**
	 * Set through setMulAuthTypeInfoDao before findAllByCondition is called.
	 */
	private IMulAuthTypeInfoDao mulAuthTypeInfoDao;
	
	/**
	 * 多因子认证类型查询，不分页，用于列表查询
	 * 
	 * @param vo
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public List<MulAuthTypeInfoVO> findAllByCondition(MulAuthTypeInfoVO vo) throws ServiceException {
		logger.debug("enter into findAllByCondition of MulAuthTypeInfoServiceImpl");
		// A null condition is thrown as a ServiceException rather than treated as match-all; the
		// DAO's unpaged list is returned unchanged, and a DAOException is wrapped with its cause.
		if(vo == null) {
			logger.error("parmeter is null in findAllByCondition of MulAuthTypeInfoServiceImpl");
			throw new ServiceException("parmeter is null in findAllByCondition of MulAuthTypeInfoServiceImpl");
		}
		try {
			return mulAuthTypeInfoDao.findAllByCondition(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in findAllByCondition of MulAuthTypeInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findAllByCondition of MulAuthTypeInfoServiceImpl：", e);
		} 
	}
	
	public IMulAuthTypeInfoDao getMulAuthTypeInfoDao() {
		return mulAuthTypeInfoDao;
	}
	
	public void setMulAuthTypeInfoDao(IMulAuthTypeInfoDao mulAuthTypeInfoDao) {
		this.mulAuthTypeInfoDao = mulAuthTypeInfoDao;
	}


}
