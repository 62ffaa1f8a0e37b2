package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.List;
import java.util.Map;

/**
 * Authentication log queries and statistics, each filtered by an AuthLogQryVO. Most statistics
 * return raw Lists, so callers depend on the row shape the implementation builds. getColNameList
 * takes a column name as a String. IFaceLogService declares the same methods with the same
 * signatures, so a signature change here usually needs a matching change there.
 */
public interface IAuthLogService {

	/**
	 * 根据查询条件查询日志信息
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryAuthLog(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * 按修改时间统计认证日志列表
	 * 
	 * @param qryVo
	 * @return
	 */
	public List statAuthLog(AuthLogQryVO qryVo) throws ServiceException;

	/**
	 * 统计全部认证日志
	 * 
	 * @param qryVo
	 * @return
	 */
	public List statAllAuthLog(AuthLogQryVO qryVo) throws ServiceException;

	/**
	 * 按终端设备识别特征分组统计认证日志列表
	 * 
	 * @param qryVo
	 * @param srcPart
	 * @return
	 */
	public List statFeatureAuthLog(AuthLogQryVO qryVo, String srcPart) throws ServiceException;

	/**
	 * jdbc添加日志
	 * 
	 * @param authLog
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO insertAuthLogJdbc(AuthLogVO authLog) throws ServiceException;

	/**
	 * 添加日志信息
	 * 
	 * @param authLog
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AuthLogVO authLog) throws ServiceException;

	/**
	 * 根据id查询日志信息详情
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public AuthLogVO findById(int id) throws ServiceException;

	/**
	 * 统计各个客户端的认证次数
	 * 
	 * @param qryVo
	 * @return
	 * @throws ServiceException
	 */
	public List queryCount(AuthLogQryVO qryVo) throws ServiceException;

	/**
	 * 根据某列去重
	 * 
	 * @param qryVo
	 * @param colName
	 * @return
	 * @throws ServiceException
	 */
	public List getColNameList(AuthLogQryVO qryVo, String colName) throws ServiceException;

	/**
	 * 查询认证次数
	 * 
	 * @param qryVo
	 * @return
	 * @throws ServiceException
	 */
	public List queryCountApp(AuthLogQryVO qryVo) throws ServiceException;

	/**
	 * 按认证类型统计认证次数
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List queryCountAuthType(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * 按照年份统计用户的认证情况
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List statisticUserByYear(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * 按照月份统计用户的认证情况
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List statisticUserByMonth(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * 按照日统计用户的认证情况
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List statisticUserByDay(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * Returns a primitive int count of users for the filter, so it is never null.
	 */
	public int queryUserCount(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * Counts grouped together with auth type. queryCountAuthType above counts by auth type alone.
	 */
	public List queryCountAndAuthType(AuthLogQryVO qryVO) throws ServiceException;

	/**
	 * 证联记录 获取照片
	 * 
	 * @param facePhotoRequest
	 * @return
	 */
	public FaceProxyResponse getFacePhoto(FaceProxyRequest facePhotoRequest) throws ServiceException;

	/**
	 * 根据认证类型查询app信息
	 * 
	 * @param authType
	 * @return
	 * @throws ServiceException
	 */
	public List findAppByAuthType(int authType) throws ServiceException;

	/**
	 * 查询认证结果
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryVO) throws ServiceException;
	
	/**
	 * 查询客户端和认证类型各自认证次数
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryVO) throws ServiceException;
	
	/**
	 * 查询指定行业的认证次数
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public int queryCountAuthByIndustryId(AuthLogQryVO qryVO) throws ServiceException;
	
	/**
	 * 查询认证结果
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryVO) throws ServiceException;
}
