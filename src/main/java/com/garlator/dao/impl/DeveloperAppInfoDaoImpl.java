/*
 * Reads and writes the links between developers and apps, and the linked apps, through the
 * injected BaseHibernateDao. Every query is built as a string: HQL over the AppInfo and
 * DeveloperAppInfo entities for paging and filtered lookups, and native SQL over the APP_INFO and
 * DEVELOPER_APP_INFO tables for inserts, status changes, deletes and joins. Entity results become
 * VOs through convertVO, while native rows arrive as column-name maps and are copied field by
 * field. setBaseHibernateDao must run before any data method. Lookups that match nothing return
 * null rather than an empty list or map, and most methods log failures and rethrow them as
 * DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.pojo.AppInfo;
import com.garlator.pojo.DeveloperAppInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperAppInfoVO;
import com.garlator.vo.qryvo.DeveloperAppInfoQryVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class DeveloperAppInfoDaoImpl implements IDeveloperAppInfoDao
{
	private Logger logger = Logger.getLogger(DeveloperAppInfoDaoImpl.class);

	/**
	 * Set only through setBaseHibernateDao; every data method dereferences it.
	 */
	private BaseHibernateDao baseHibernateDao;

	/**
	 * Pages the apps linked to qryvo's developer, optionally filtered by link status and an
	 * app-name substring, and returns a map with "list" (AppInfoVO entries) and "totalNum", or
	 * null when the page is empty.
	 */
	public Map qryForPage(DeveloperAppInfoQryVO qryvo) throws DAOException
	{
		Map map = null;
		int totalNum = 0;
		try
		{
			// The status filter refers to the subquery alias d, so it must be appended before the
			// closing parenthesis at the next step.
			StringBuffer qrySql = new StringBuffer(
					" from AppInfo t where 1=1 and t.appId in " +
							"(select d.id.appId from DeveloperAppInfo d where d.id.developerId= "
			).append(qryvo.getDeveloperId());
			if (qryvo.getStatus() != null && qryvo.getStatus() > 0)
			{
				qrySql.append(" and d.status=").append(qryvo.getStatus());
			}
			qrySql.append(") ");
			if (qryvo.getAppName() != null && !"".equals(qryvo.getAppName()))
			{
				// Doubling single quotes keeps the literal intact: a name of it's becomes like
				// '%it''s%'.
				qrySql.append(" and t.appName  like '%").append(qryvo.getAppName().replace("'", "''")).append("%'");
			}
			// Built before " order by" is appended, so the count query shares the filters but
			// carries no ordering.
			StringBuffer countSql = new StringBuffer(" select count(*) ").append(qrySql);

			// Only the first request of a paged query is counted; later pages report totalNum 0,
			// so callers must keep the first total.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage())
			{
				String countSqlStr = countSql.toString();

				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}

			String qrySqlStr = qrySql.append(" order by t.appId desc").toString();

			List list = null;
			if (qryvo.getIsNeedPage())
			{
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo
						.getPageSize());
			}
			else
			{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			if (list != null && !list.isEmpty())
			{
				map = new HashMap<String, Object>();
				// appCopy relies on the HQL selecting whole AppInfo entities.
				map.put("list", appCopy(list));
				map.put("totalNum", totalNum);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in list of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in list of DeveloperInfoDaoImpl:", e);
		}

		return map;
	}

	/**
	 * Keeps list order; null or empty input gives null rather than an empty list.
	 */
	private List<DeveloperAppInfoVO> copy(List<DeveloperAppInfo> list)
	{

		if (list != null && !list.isEmpty())
		{
			List<DeveloperAppInfoVO> volist = new ArrayList<DeveloperAppInfoVO>();
			for (DeveloperAppInfo pojo : list)
			{
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same conversion for AppInfo rows; null or empty input gives null.
	 */
	private List<AppInfoVO> appCopy(List<AppInfo> list)
	{

		if (list != null && !list.isEmpty())
		{
			List<AppInfoVO> volist = new ArrayList<AppInfoVO>();
			for (AppInfo pojo : list)
			{
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		else
		{
			return null;
		}
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao)
	{
		this.baseHibernateDao = baseHibernateDao;
	}

	/**
	 * The result starts as failure and becomes success only when the entity update returns; a
	 * RuntimeException is thrown as DAOException instead of returning the failure result.
	 */
	@Override
	public ResultVO update(AppInfoVO vo) throws DAOException
	{
		logger.debug("enter into update of DeveloperAppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in update of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in update of DeveloperAppInfoDaoImpl");
		}

		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try
		{
			baseHibernateDao.update(new AppInfo(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = " + vo.getAppId());
			return res;
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in update of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in update of DeveloperAppInfoDaoImpl:", e);
		}
	}

	/**
	 * Ids of zero or below are rejected before any lookup; an id with no row returns null.
	 */
	@Override
	public AppInfoVO findById(int id) throws DAOException
	{
		logger.debug("enter into findById of DeveloperAppInfoDaoImpl: id=" + id);
		if (id <= 0)
		{
			logger.error("parameter is null in findById of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in findById of DeveloperAppInfoDaoImpl");
		}

		AppInfoVO vo = null;
		try
		{
			AppInfo pojo = (AppInfo) baseHibernateDao.get(AppInfo.class, id);
			if (pojo != null)
			{
				vo = pojo.convertVO();
				logger.debug("find AppInfo by id success, id = " + vo.getAppId());
			}
			return vo;
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in findById of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findById of DeveloperAppInfoDaoImpl:", e);
		}
	}

	/**
	 * Inserts one link row and stores whatever execteNativeSQLUpdate returns as the result pk. The
	 * flush runs before the session is cleared, and clearing detaches entities cached earlier in
	 * this session so later reads go back to the database.
	 */
	@Override
	public ResultVO add(DeveloperAppInfoVO vo) throws DAOException
	{
		logger.debug("enter into add of DeveloperAppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in add of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in add of DeveloperAppInfoDaoImpl");
		}

		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try
		{
			// Values are positional, so the table's columns must be in the order developer id, app
			// id, status.
			String sql = "insert into DEVELOPER_APP_INFO values("+vo.getDeveloperId()+","+vo.getAppId()+","+vo.getStatus()+")";
			int id = baseHibernateDao.execteNativeSQLUpdate(sql);
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AppInfo success: id = " + id);
			baseHibernateDao.getSession().clear();
			return res;
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in add of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in add of DeveloperAppInfoDaoImpl:", e);
		}
	}

	/**
	 * Changes the status of the single link named by the developer id and app id pair; the update
	 * count is ignored, so success is reported even when no row matched.
	 */
	@Override
	public ResultVO update(DeveloperAppInfoVO vo) throws DAOException
	{
		logger.debug("enter into update of DeveloperAppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in update of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in update of DeveloperAppInfoDaoImpl");
		}

		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try
		{
			StringBuffer sb = new StringBuffer("update DEVELOPER_APP_INFO t set t.STATUS = " + vo.getStatus()
					+ " where t.DEVELOPER_ID = " + vo.getDeveloperId() + " and t.APP_ID = " + vo.getAppId());

			baseHibernateDao.execteNativeSQLUpdate(sb.toString());
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: appId = " + vo.getAppId() + ", developerId = " + vo.getDeveloperId());
			return res;
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in update of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in update of DeveloperAppInfoDaoImpl:", e);
		}
	}

	/**
	 * property is placed into the HQL as-is and must name an AppInfo property. Integer values are
	 * inlined bare and anything else is quoted: ("appCode", "ab'c") gives t.appCode='ab''c', while
	 * a Long 5 gives '5'. Only the first match is returned; no match gives null.
	 */
	public AppInfoVO findByProperty(String property, Object value) throws DAOException
	{
		try
		{
			StringBuffer sql = new StringBuffer("from AppInfo t where t.");
			sql.append(property).append("=");
			if (value instanceof Integer)
			{
				sql.append((Integer) value);
			}
			else
			{
				sql.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
			List list = baseHibernateDao.listAllByConditions(sql.toString());
			if (list != null && list.size() > 0)
			{
				AppInfo pojo = (AppInfo) list.get(0);

				return pojo.convertVO();
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in findByProperty of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("Exception in findByProperty of DeveloperAppInfoDaoImpl:", e);
		}

		return null;
	}

	/**
	 * Each filter applies only when it is positive, so a query VO with all three unset returns
	 * every link, highest app id first.
	 */
	@Override
	public List<DeveloperAppInfoVO> findAllByCondition(DeveloperAppInfoQryVO vo) throws DAOException
	{

		logger.debug("enter into findAllByCondition of DeveloperAppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in findAllByCondition of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in findAllByCondition of DeveloperAppInfoDaoImpl");
		}

		try
		{
			StringBuffer qrySql = new StringBuffer(" from DeveloperAppInfo t where 1=1 ");
			if (vo.getStatus() != null && vo.getStatus() > 0)
			{
				qrySql.append(" and t.status=").append(vo.getStatus());
			}
			if (vo.getDeveloperId() != null && vo.getDeveloperId() > 0)
			{
				qrySql.append(" and t.id.developerId =").append(vo.getDeveloperId());
			}
			if (vo.getAppId() != null && vo.getAppId() > 0)
			{
				qrySql.append(" and t.id.appId =").append(vo.getAppId());
			}
			qrySql.append(" order by t.id.appId desc ");
			List list = baseHibernateDao.listAllByConditions(qrySql.toString());
			if (list != null && list.size() > 0)
			{
				return copy(list);
			}
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in findAllByCondition of DeveloperAppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findAllByCondition of DeveloperAppInfoDaoImpl:", e);
		}
		return null;
	}

	/**
	 * Starts from the link table and left joins the apps for vo's developer id; the status filter
	 * here is on the app's status, not the link's. Rows are column maps, copied by copyAppInfo.
	 */
	@Override
	public List<AppInfoVO> findAllByJoin(AppInfoVO vo) throws DAOException {

		logger.debug("enter into findAllByCondition of AppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in findAllByCondition of AppInfoDaoImpl");
			throw new DAOException("parameter is null in findAllByCondition of AppInfoDaoImpl");
		}

		try
		{
			StringBuffer qrySql = new StringBuffer(" select appinfo.*  from developer_app_info developer left join app_info appinfo on appinfo.app_id=developer.app_id where 1=1 and developer.developer_id = ")
					.append(vo.getDeveloperId());
			if (vo.getStatus() != null && vo.getStatus() > 0)
			{
				qrySql.append(" and appinfo.status=").append(vo.getStatus());
			}
			qrySql.append(" order by appinfo.app_id desc ");
			List list = baseHibernateDao.execteNativeSQLSelect(qrySql.toString());
			if (list != null && list.size() > 0)
			{
				return copyAppInfo(list);
			}
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
		}
		return null;
	}

	/**
	 * Reads upper-case column keys and copies only name, id, code, email and insert time. The
	 * casts expect APP_ID as Integer and INSERT_TIME as a Date; any other type raises
	 * ClassCastException, which callers turn into DAOException.
	 */
	private List<AppInfoVO> copyAppInfo(List<Map<String, Object>> list)
	{

		if (list != null && !list.isEmpty())
		{
			List<AppInfoVO> volist = new ArrayList<AppInfoVO>();
			for (Map<String, Object> pojo : list)
			{
				AppInfoVO vo = new AppInfoVO();
				vo.setAppName((String)pojo.get("APP_NAME"));
				vo.setAppId((Integer)pojo.get("APP_ID"));
				vo.setAppCode((String)pojo.get("APP_CODE"));
				vo.setEmail((String)pojo.get("EMAIL"));
				vo.setInsertTime((Date)pojo.get("INSERT_TIME"));
				volist.add(vo);
			}
			return volist;
		}
		else
		{
			return null;
		}
	}
	/**
	 * Returns the apps linked to developer id through a native subquery. Unlike copyAppInfo,
	 * values go through toString and Integer.valueOf, so any numeric column type works, but a null
	 * APP_CODE, APP_ID, APP_NAME or STATUS throws NullPointerException, wrapped as DAOException.
	 */
	@Override
	public List findAppByDevId(int id) throws DAOException {
		logger.debug("enter into findAppByDevIdList of DeveloperAppInfoDaoImpl ");
		try
		{
			String sql="select * from APP_INFO where APP_ID in (select APP_ID from DEVELOPER_APP_INFO where DEVELOPER_ID ="+id+")";
			logger.debug(sql);
			List<Map<String, Object>> appList = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(appList!=null &&appList.size()>0){
				AppInfoVO appVO = null;
				List<AppInfoVO> accessList=new ArrayList<AppInfoVO>();
				for(Map map : appList){
					appVO = new AppInfoVO();

					appVO.setAppCode(map.get("APP_CODE").toString());
					appVO.setAppId(Integer.valueOf(map.get("APP_ID").toString()));
					appVO.setAppName(map.get("APP_NAME").toString());
					appVO.setStatus(Integer.valueOf(map.get("STATUS").toString()));
					accessList.add(appVO);
					appVO = null;
				}
				return accessList;
			}
		}
		catch (RuntimeException e)
		{
			logger.error("RuntimeException in statisticAllByYear of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticAllByYear of AuthLogDaoImpl:", e);
		}
		return null;
	}

	/**
	 * Removes every link of vo's developer, whatever app id or status vo holds; with no try block
	 * here, runtime failures leave the method unwrapped.
	 */
	@Override
	public void delete(DeveloperAppInfoVO vo) throws DAOException {
		logger.debug("enter into delete of DeveloperAppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in delete of DeveloperAppInfoDaoImpl");
			throw new DAOException("parameter is null in delete of DeveloperAppInfoDaoImpl");
		}

		StringBuffer sql=new StringBuffer();
		sql.append("delete from developer_app_info where developer_id = ").append(vo.getDeveloperId());

		baseHibernateDao.execteNativeSQLUpdate(sql.toString());
	}

	/**
	 * Selects apps not linked to any other developer, that is, apps linked only to vo's developer
	 * or to none. Example: app 7 linked to developers 3 and 5, asked for developer 3: the subquery
	 * yields 7 via developer 5, so app 7 is left out.
	 */
	@Override
	public List<AppInfoVO> findAllJoinAppInfo(AppInfoVO vo) throws DAOException {
		logger.debug("enter into findAllByCondition of AppInfoDaoImpl");
		if (vo == null)
		{
			logger.error("parameter is null in findAllByCondition of AppInfoDaoImpl");
			throw new DAOException("parameter is null in findAllByCondition of AppInfoDaoImpl");
		}
		try
		{
			StringBuffer qrySql = new StringBuffer(
					" select ai.* from app_info ai where ai.app_id not in (select dai.app_id from developer_app_info dai where dai.developer_id != ")
					.append(vo.getDeveloperId()+")");
			List list = baseHibernateDao.execteNativeSQLSelect(qrySql.toString());
			if (list != null && list.size() > 0)
			{
				return copyAppInfo(list);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
		}
		return null;
	}
}
