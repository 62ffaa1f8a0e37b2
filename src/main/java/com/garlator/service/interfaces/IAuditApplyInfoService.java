package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;

import java.util.Map;

/**
 * Audit applications. add, update and audit all take the same VO and report their outcome through
 * a ResultVO.
 */
public interface IAuditApplyInfoService {
	/**
	 * 入库
	 * 
	 * @param auditApplyInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AuditApplyInfoVO auditApplyInfo) throws ServiceException;

	/**
	 * 更新
	 * 
	 * @param auditApplyInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(AuditApplyInfoVO auditApplyInfo) throws ServiceException;

	/**
	 * Takes the same VO as update but is a separate entry point, so a change to one does not carry
	 * over to the other.
	 */
	public ResultVO audit(AuditApplyInfoVO auditApplyInfo) throws ServiceException;

	/**
	 * 根据id查询
	 * 
	 * @param id
	 * @return
	 */
	public AuditApplyInfoVO findById(int id) throws ServiceException;

	/**
	 * 分页查询
	 * 
	 * @param qryVo
	 * @return
	 */
	public Map queryForPage(AuditApplyInfoQryVO qryVo) throws ServiceException;

	/**
	 * 准备推送军宇
	 * @throws ServiceException 
	 */
	public String preJunyuPhoto(AuditApplyInfoQryVO vo) throws ServiceException;
}
