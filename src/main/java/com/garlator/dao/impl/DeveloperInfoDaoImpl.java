/*
 * Stores, loads, filters, pages and counts developer accounts held as DeveloperInfo entities
 * through the injected BaseHibernateDao. Add, update, delete and lookup by id use entity-level
 * calls, while the filtered, property, paging and count queries build HQL strings by appending
 * conditions to "where 1=1". Results become VOs through convertVO via copy, and lookups that match
 * nothing return null. Each method logs any Exception and rethrows it as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IDeveloperInfoDao;
import com.garlator.pojo.DeveloperInfo;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeveloperInfoDaoImpl implements IDeveloperInfoDao
{

	private Logger logger = Logger.getLogger(DeveloperInfoDaoImpl.class);

	private BaseHibernateDao baseHibernateDao;

	/**
	 * Builds the entity from vo and returns the int that save yields.
	 */
	public int add(DeveloperInfoVO vo) throws DAOException
	{
		try
		{
			DeveloperInfo pojo = new DeveloperInfo(vo);
			return baseHibernateDao.save(pojo);
		}
		catch (Exception e)
		{
			logger.error("Exception in add of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in add of DeveloperInfoDaoImpl:", e);
		}
	}

	public void update(DeveloperInfoVO vo) throws DAOException
	{
		try
		{
			baseHibernateDao.update(new DeveloperInfo(vo));
		}
		catch (Exception e)
		{
			logger.error("Exception in update of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in update of DeveloperInfoDaoImpl:", e);
		}
	}

	/**
	 * Deletes by entity class and id.
	 */
	public void delete(int id) throws DAOException
	{
		try
		{
			baseHibernateDao.delete(DeveloperInfo.class, id);
		}
		catch (Exception e)
		{
			logger.error("Exception in delete of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in delete of DeveloperInfoDaoImpl:", e);
		}
	}

	public DeveloperInfoVO findById(int id) throws DAOException
	{
		DeveloperInfoVO vo = null;
		try
		{
			DeveloperInfo pojo = (DeveloperInfo) baseHibernateDao.get(DeveloperInfo.class, id);
			if (pojo != null)
			{
				vo = pojo.convertVO();
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in findById of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in findById of DeveloperInfoDaoImpl:", e);
		}
		return vo;
	}

	/**
	 * A null qryvo applies no filters and returns every developer; a status of zero or below is
	 * ignored. The bare loginName in the condition is left for HQL to resolve against t.
	 */
	public List<DeveloperInfoVO> findAllByCondition(DeveloperInfoQryVO qryvo) throws DAOException
	{
		try
		{
			StringBuffer qrySql = new StringBuffer(" from DeveloperInfo t where 1=1 ");

			StringBuffer whereSql = new StringBuffer();
			if (qryvo != null)
			{
				if (qryvo.getStatus() != null && qryvo.getStatus() > 0)
				{
					whereSql.append(" and t.status=").append(qryvo.getStatus());
				}
				if (qryvo.getLoginName() != null && !"".equals(qryvo.getLoginName()))
				{
					whereSql.append(" and loginName like '%").append(qryvo.getLoginName().replace("'", "''") + "%'");
				}
			}

			String qrySqlStr = qrySql.append(whereSql).toString();

			List list = baseHibernateDao.listAllByConditions(qrySqlStr);
			if (list != null && !list.isEmpty())
			{
				return copy(list);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in findAllByCondition of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in findAllByCondition of DeveloperInfoDaoImpl:", e);
		}

		return null;
	}

	/**
	 * Same pattern as the app lookup: ("status", 1) gives t.status=1, and a String value is quoted
	 * with doubled quotes. Only the first match is returned.
	 */
	public DeveloperInfoVO findByProperty(String property, Object value) throws DAOException
	{
		try
		{
			StringBuffer sql = new StringBuffer("from DeveloperInfo t where t.");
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
				DeveloperInfo pojo = (DeveloperInfo) list.get(0);

				return pojo.convertVO();
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in findByProperty of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in findByProperty of DeveloperInfoDaoImpl:", e);
		}

		return null;
	}

	/**
	 * qryvo must not be null. Unlike findAllByCondition, only the login name is filtered here,
	 * never the status.
	 */
	public Map qryForPage(DeveloperInfoQryVO qryvo) throws DAOException
	{
		Map map = null;
		int totalNum = 0;
		try
		{
			StringBuffer qrySql = new StringBuffer(" from DeveloperInfo t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from DeveloperInfo t where 1=1 ");

			// conditions shared by the count and the list query
			StringBuffer whereSql = new StringBuffer();

			if(qryvo.getLoginName()!=null&&!"".equals(qryvo.getLoginName())){
				whereSql.append(" and loginName like '%").append(qryvo.getLoginName().replace("'", "''")+"%'");
			}

			// Counting runs only on the first request of a paged query, so later pages return
			// totalNum 0.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage())
			{
				String countSqlStr = countSql.append(whereSql).toString();

				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}

			// Newest createTime first; whereSql is appended to both strings so count and list
			// always share the same conditions.
			String qrySqlStr = qrySql.append(whereSql).append(" order by t.createTime desc").toString();

			List list = null;
			if (qryvo.getIsNeedPage())
			{
				list = this.baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo
						.getPageSize());
			}
			else
			{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}

			if (list != null && !list.isEmpty())
			{
				map = new HashMap<String, Object>();
				map.put("list", copy(list));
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
	 * Loads, changes and saves the entity; an unknown id leaves everything unchanged and raises
	 * nothing.
	 */
	public void changeStatus(int id, int status) throws DAOException
	{
		try
		{
			DeveloperInfo pojo = (DeveloperInfo) baseHibernateDao.get(DeveloperInfo.class, id);
			if (pojo != null)
			{
				pojo.setStatus(status);
				baseHibernateDao.update(pojo);
			}
		}
		catch (Exception e)
		{
			logger.error("Exception in update of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in update of DeveloperInfoDaoImpl:", e);
		}
	}

	/**
	 * A null qryvo, or a status of zero or below, counts every developer.
	 */
	public int count(DeveloperInfoQryVO qryvo) throws DAOException
	{
		try
		{
			StringBuffer sql = new StringBuffer("select count(*) from DeveloperInfo t where 1=1 ");
			if (qryvo != null)
			{
				if (qryvo.getStatus() != null && qryvo.getStatus() > 0)
				{
					sql.append(" and t.status=").append(qryvo.getStatus());
				}
			}
			return baseHibernateDao.countByConditions(sql.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception in count of DeveloperInfoDaoImpl:", e);
			throw new DAOException("Exception in count of DeveloperInfoDaoImpl:", e);
		}
	}

	/**
	 * Keeps list order; null or empty input gives null.
	 */
	private List<DeveloperInfoVO> copy(List<DeveloperInfo> list)
	{
		if (list != null && !list.isEmpty())
		{
			List<DeveloperInfoVO> volist = new ArrayList<DeveloperInfoVO>();
			for (DeveloperInfo pojo : list)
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

}
