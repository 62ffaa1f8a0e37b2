/*
 * Service layer for key records: it generates asymmetric key pairs through the configured
 * provider's algorithm set, then stores the key's details through the injected key DAO; queries,
 * deletes and data-only updates go straight to the DAO. Every public method runs in a Spring
 * transaction that joins an existing one or starts a new one, and rolls back when a
 * ServiceException escapes. Each service method rejects a null argument (or id 0) by logging and
 * throwing ServiceException, and wraps any DAOException in a ServiceException that keeps it as
 * cause. In both key-generating methods the key pair is made before the DAO write, so a failed
 * generation returns a failure ResultVO and never reaches the DAO.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IKeyInfoDao;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;

import java.security.PublicKey;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class KeyInfoServiceImpl implements IKeyInfoService {
	private Logger logger = Logger.getLogger(KeyInfoServiceImpl.class);

	/**
	 * Must be injected through setKeyInfoDao before any service method is called; all storage work
	 * in this class goes through it.
	 */
	private IKeyInfoDao keyInfoDao;
	
	/**
	 * 新增密钥
	 * @param vo
	 * @return
	 * @throws ServiceException
	 * @throws SecurityException
	 */
	@Override
	public ResultVO addKeyInfo(KeyInfoVO vo) throws ServiceException, SecurityException {

		logger.debug("enter into addKeyInfo of KeyInfoServiceImpl");

		// A null request is thrown as a ServiceException rather than reported in a ResultVO,
		// unlike the unsupported-algorithm and failed-generation cases below.
		if (vo == null) {
			logger.error("parmeter is null in addKeyInfo of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in addKeyInfo of KeyInfoServiceImpl");
		}
		ResultVO ret = new ResultVO();
		
		try {
			// 生成内部密钥对
	        IAsymmAlgorithms asymm_alg = null;
	        // The algorithm name must equal "RSA" or "SM2" exactly, case included; for example
	        // "rsa" leaves asymm_alg null and ends in the unsupported-algorithm result below.
	        if(vo.getKeyAlg().equals("RSA")) {
	        	asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			} else if(vo.getKeyAlg().equals("SM2")) {
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			} 
	        
	        // Unsupported algorithms are reported with RESULT_FAILURE in the returned ResultVO
	        // rather than thrown, so callers must check the result code.
	        if(asymm_alg == null) {
	        	ret.setResultCode(Constant.RESULT_FAILURE);
				ret.setResultDesc("暂不支持的密钥算法："+vo.getKeyAlg());
				return ret;
	        }
	        
	     // 生成内部密钥对
			PublicKey pubKey = asymm_alg.generateInternalKeyPairs(Integer.valueOf(vo.getKeyNum()), Integer.valueOf(vo.getKeyLength()));

			// generateInternalKeyPairs takes the key number and length parsed from the request,
			// for example 3 and 2048, and signals failure by returning null rather than throwing;
			// the inputs are logged so the failing request can be traced.
			if (pubKey == null) {
				// 密钥生成失败
				logger.error("IAsymmAlgorithms.generateInternalKeyPairs() error: keyAlg == " + vo.getKeyAlg() +
						", keyNo == " + vo.getKeyNum() + " , keyLength == " + vo.getKeyLength());
				ret.setResultCode(Constant.RESULT_FAILURE);
				ret.setResultDesc("生成密钥失败");
				return ret;
			}
			// A freshly generated key starts in the not-in-use status, and the record stores the
			// same provider that generated the pair above.
			vo.setStatus(DictionaryConstant.KEY_STATUS_NOTUSE);
			vo.setKeyStoreType(Algorithms.provider);
			
			// The DAO's ResultVO is returned unchanged, so its result code decides whether the
			// insert counts as successful.
			return keyInfoDao.addKeyInfo(vo);
		} catch (SecurityException e) {
			// A SecurityException is logged and rethrown with the original as cause; a
			// DAOException below becomes a ServiceException, which the class annotation marks for
			// rollback.
			logger.error("SecurityException in addKeyInfo of KeyInfoServiceImpl：", e);
			throw new SecurityException("SecurityException in addKeyInfo of KeyInfoServiceImpl：", e);
		} catch (DAOException e) {
			logger.error("ServiceException in addKeyInfo of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in addKeyInfo of KeyInfoServiceImpl：", e);
		}
	}
	
	@Override
	public ResultVO updKeyInfo(KeyInfoVO vo) throws ServiceException {

		logger.debug("enter into updKeyInfo of KeyInfoServiceImpl");

		if (vo == null) {
			logger.error("parmeter is null in updKeyInfo of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in updKeyInfo of KeyInfoServiceImpl");
		}
		
		ResultVO ret = new ResultVO();
		
		try {
			// 生成内部密钥对
	        IAsymmAlgorithms asymm_alg = null;
	        // Same selection as addKeyInfo: only an exact "RSA" or "SM2" picks an implementation.
	        if(vo.getKeyAlg().equals("RSA")) {
	        	asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			} else if(vo.getKeyAlg().equals("SM2")) {
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			}
	        
	        if(asymm_alg == null) {
	        	ret.setResultCode(Constant.RESULT_FAILURE);
				ret.setResultDesc("暂不支持的算法：" + vo.getKeyAlg());
				return ret;
	        }
	        
	     // 生成内部密钥对
			PublicKey pubKey = asymm_alg.generateInternalKeyPairs(Integer.valueOf(vo.getKeyNum()), Integer.valueOf(vo.getKeyLength()));

			if (pubKey == null) {
				logger.error("IAsymmAlgorithms.generateInternalKeyPairs() error: keyAlg == " + vo.getKeyAlg() +
						", keyNo == " + vo.getKeyNum() + " , keyLength == " + vo.getKeyLength());
				ret.setResultCode(Constant.RESULT_FAILURE);
				ret.setResultDesc("生成密钥失败");
				return ret;
			}
			// The new key pair replaces the old one, so the certificate, its DN and the CSR made
			// for the old public key no longer match it and are cleared before the record is
			// written back.
			vo.setCert(null);
			vo.setCertDn(null);
			vo.setCsr(null);
			vo.setStatus(DictionaryConstant.KEY_STATUS_NOTUSE);
			vo.setKeyStoreType(Algorithms.provider);
			return keyInfoDao.updKeyInfo(vo);

		} catch (SecurityException e) {
			logger.error("SecurityException in updKeyInfo of KeyInfoServiceImpl：", e);
			throw new SecurityException("SecurityException in updKeyInfo of KeyInfoServiceImpl：", e);
		} catch (DAOException e) {
			logger.error("ServiceException in updKeyInfo of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in updKeyInfo of KeyInfoServiceImpl：", e);
		}
	}

	/* 
	 * 分页查询密钥信息
	 */
	@Override
	public Map qryKeyInfoForPage(KeyInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into qryKeyInfoForPage of KeyInfoServiceImpl");
		if(qryvo == null) {
			logger.error("parmeter is null in qryKeyInfoForPage of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in qryKeyInfoForPage of KeyInfoServiceImpl");
		}
		try {
			// Paging parameters and the shape of the returned map are set by the DAO; this layer
			// only checks for null and translates DAOException.
			return keyInfoDao.qryKeyInfoForPage(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in qryKeyInfoForPage of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in qryKeyInfoForPage of KeyInfoServiceImpl：", e);
		} 
	}

	public IKeyInfoDao getKeyInfoDao() {
		return keyInfoDao;
	}

	public void setKeyInfoDao(IKeyInfoDao keyInfoDao) {
		this.keyInfoDao = keyInfoDao;
	}
	
	
	/* 
	 * 查询密钥信息
	 */
	@Override
	public List<KeyInfoVO> qryKeyInfoList(KeyInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into qryKeyInfoForPage of KeyInfoServiceImpl");
		if(qryvo == null) {
			logger.error("parmeter is null in qryKeyInfoForPage of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in qryKeyInfoForPage of KeyInfoServiceImpl");
		}
		try {
			// Unpaged counterpart of qryKeyInfoForPage, returning the DAO's list of matching
			// records as is.
			return keyInfoDao.qryKeyInfoList(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in qryKeyInfoForPage of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in qryKeyInfoForPage of KeyInfoServiceImpl：", e);
		} 
	}
	
/* 
 * 删除密钥信息
 */
	@Override
	public ResultVO delKeyInfo(KeyInfoVO vo) throws ServiceException {
		logger.debug("enter into delKeyInfo of KeyInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in delKeyInfo of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in delKeyInfo of KeyInfoServiceImpl");
		}
		
		try {
			// Deletion is delegated whole to the DAO; nothing else is touched here.
			return keyInfoDao.delKeyInfo(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in delKeyInfo of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in delKeyInfo of KeyInfoServiceImpl：", e);
		}
	}

/* 
 * 通过ID查询密钥信息
 */
	@Override
	public KeyInfoVO getKeyInfoById(int id) throws ServiceException {
		logger.debug("enter into delKeyInfo of KeyInfoServiceImpl");
		// Only 0 is rejected as a missing id; negative ids are passed on to the DAO.
		if (id == 0) {
			logger.error("parmeter is null in getKeyInfoById of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in getKeyInfoById of KeyInfoServiceImpl");
		}
		
		try {
			return keyInfoDao.getKeyInfoById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in getKeyInfoById of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in getKeyInfoById of KeyInfoServiceImpl：", e);
		}
	}

/* 
 * 修改密钥基本信息
 */
	@Override
	public ResultVO updKeyInfoOnlyData(KeyInfoVO vo) throws ServiceException {
		logger.debug("enter into updKeyInfoOnlyData of KeyInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in updKeyInfoOnlyData of KeyInfoServiceImpl");
			throw new ServiceException("parmeter is null in updKeyInfoOnlyData of KeyInfoServiceImpl");
		}
		try {
			// Unlike updKeyInfo, this writes through the same DAO update without generating a key
			// pair or resetting certificate, CSR, status or store type, so those fields are stored
			// exactly as the caller supplied them.
			return keyInfoDao.updKeyInfo(vo);
		} catch (SecurityException e) {
			logger.error("SecurityException in updKeyInfoOnlyData of KeyInfoServiceImpl：", e);
			throw new SecurityException("SecurityException in updKeyInfoOnlyData of KeyInfoServiceImpl：", e);
		} catch (DAOException e) {
			logger.error("ServiceException in updKeyInfoOnlyData of KeyInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in updKeyInfoOnlyData of KeyInfoServiceImpl：", e);
		}
	}

}
