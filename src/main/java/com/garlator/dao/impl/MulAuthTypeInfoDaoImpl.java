/*
 * Finds authentication type records, optionally narrowed to one positive authType, and converts
 * the entities to VOs. An empty result comes back as null, and runtime failures are wrapped in
 * DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IMulAuthTypeInfoDao;
import com.garlator.pojo.MulAuthTypeInfo;
import com.garlator.vo.infovo.MulAuthTypeInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MulAuthTypeInfoDaoImpl implements IMulAuthTypeInfoDao{
	private Logger logger = Logger.getLogger(MulAuthTypeInfoDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;

	/**
	 * 根据条件查找认证方式集合信息
	 * @param vo
	 * @return
	 */
	@Override
	public List<MulAuthTypeInfoVO> findAllByCondition(MulAuthTypeInfoVO vo)
			throws DAOException {
		logger.debug("enter into findAllByCondition of MulAuthTypeInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in findAllByCondition of MulAuthTypeInfoDaoImpl");
			throw new DAOException("parameter is null in findAllByCondition of MulAuthTypeInfoDaoImpl");
		}
		try{
			StringBuffer qrySql = new StringBuffer(" from MulAuthTypeInfo t where 1=1 ");
			// A null, zero or negative authType adds no condition, so every record is returned.
			if(vo.getAuthType() !=null && vo.getAuthType().intValue()>0){
				qrySql.append(" and t.authType=").append(vo.getAuthType());
			}
			
			List list = baseHibernateDao.listAllByConditions(qrySql.toString());
			
			// No rows gives null rather than an empty list.
			if(list == null || list.size() <=0){
				return null;
			}
			return copy(list);
		}catch(RuntimeException e){
			logger.error("RuntimeException in findAllByCondition of MulAuthTypeInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findAllByCondition of MulAuthTypeInfoDaoImpl:",e);
		}
	}

	/**
	 * 复制POJO列表到VO列表
	 * @param list
	 * @return
	 */
	private List<MulAuthTypeInfoVO> copy(List<MulAuthTypeInfo> list){
		// Keeps the query's order and converts each entity through convertVO.
		if(list == null || list.isEmpty()){
			return null;
		}
		List<MulAuthTypeInfoVO> volist = new ArrayList<MulAuthTypeInfoVO>();
		for(MulAuthTypeInfo pojo:list){
			volist.add(pojo.convertVO());
		}
		return volist;
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * Must be set before findAllByCondition is called.
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
}
