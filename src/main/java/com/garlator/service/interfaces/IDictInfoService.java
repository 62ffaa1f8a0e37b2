package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DictInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * Dictionary entries grouped by head ID. deleteDictByIDAndVal needs both the id and the value,
 * passed as Strings. add and addDictInfoByJdbc are two separate insert paths.
 */
public interface IDictInfoService {

	/**
	 * 根据headID查询字典表数据
	 * 
	 * @param dicId
	 * @return
	 * @throws ServiceException
	 */
	public List<DictInfoVO> queryByHeadId(String dicId) throws ServiceException;

	/**
	 * 查询去重后的headID
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public List<Map<String, Object>> queryHeadIdByDistinct() throws ServiceException;

	/**
	 * 查询符合条件字典表
	 * 
	 * @param dictInfoQryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map qryList(DictInfoQryVO dictInfoQryVO) throws ServiceException;

	/**
	 * 增加字典数据
	 * 
	 * @param dictInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(DictInfoVO dictInfoVO) throws ServiceException;

	/**
	 * 根据id和val删除记录信息
	 * 
	 * @param id
	 * @param value
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO deleteDictByIDAndVal(String id, String value) throws ServiceException;

	/**
	 * jdbc添加字典信息
	 * 
	 * @param dictInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addDictInfoByJdbc(DictInfoVO dictInfoVO) throws ServiceException;

	/**
	 * 更新字典表信息
	 * @param dictInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(DictInfoVO dictInfoVO) throws ServiceException;

}
