package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.vo.qryvo.CertChainQryVO;

import java.util.List;
import java.util.Map;

/**
 * Trusted certificate chains. delCertChain takes a whole VO rather than an id. qryCertChainList
 * takes no arguments and returns every chain without paging.
 */
public interface ICertChainService {
	
	/**
	 * 分页查询证书验证链
	 * @param qryVo
	 * @return
	 * @throws ServiceException
	 */
	public Map qryCertChainForPage(CertChainQryVO qryVo) throws ServiceException;
	
	/**
	 * 添加证书验证链
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addCertChain(TrustCertChainVO qryVO) throws ServiceException;
	
	/**
	 * 根据id查询证书验证链
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public TrustCertChainVO getCertChainById(int id) throws ServiceException;
	
	/**
	 * 删除证书验证链
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO delCertChain(TrustCertChainVO qryVO) throws ServiceException;
	
	/**
	 * 查询证书验证链
	 * @return
	 * @throws ServiceException
	 */
	public List<TrustCertChainVO> qryCertChainList() throws ServiceException;
}
