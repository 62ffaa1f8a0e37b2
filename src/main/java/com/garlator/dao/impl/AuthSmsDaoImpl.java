/*
 * Counts SMS authentication records and inserts new ones. countAuthSms builds an HQL count over
 * the AuthSms entity and runs it through the Hibernate helper. insertAuthSms writes one row into
 * AUTH_SMS through the JDBC helper. Both helpers are supplied by setters and must be set before
 * either method runs, and helper failures are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuthSmsDao;
import com.garlator.vo.infovo.AuthSmsVO;
import com.garlator.webutil.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthSmsDaoImpl implements IAuthSmsDao{
	private Logger logger = Logger.getLogger(AuthSmsDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;
	private BaseJdbcDao baseJdbcDao;



	@Override
	public List statAuthSms(AuthSmsVO qryVO) throws DAOException {
		return null;
	}

	@Override
	public int countAuthSms(AuthSmsVO qryVo, Date hdate) throws DAOException {
		logger.debug("enter into countAuthSms of AuthSmsServiceImpl");
		Date date = qryVo != null ? qryVo.getCreateTime() : null;
		
		if (date != null) {
			date.getDate();
		}
		// The time window comes from TimeUtil.getUniqueTime called with (0,0,0,0) and
		// (23,59,59,0), not from the VO's createTime. createTime only decides whether the window
		// filter is added.
		Date dstart = TimeUtil.getUniqueTime(0, 0, 0, 0);
		Date dend = TimeUtil.getUniqueTime(23, 59, 59, 0);
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = sdf.format(dstart);
		String end = sdf.format(dend);
		
		try {
			// "where 1=1" lets every optional condition start with " and" whether or not an
			// earlier one was added.
			StringBuffer sql = new StringBuffer("select count(*) from AuthSms t where 1=1 ");
			List<Object> params = new ArrayList<Object>();
			if(qryVo != null){
				if(qryVo.getPhone() != null && !"".equals(qryVo.getPhone())){
					// the phone value is bound as a query parameter
					sql.append(" and t.phone=?");
					params.add(qryVo.getPhone());
				}
				if(qryVo.getCreateTime() != null && !"".equals(qryVo.getCreateTime())){
					// Unlike phone, the bounds are written into the query text as literals in the
					// "yyyy-MM-dd HH:mm:ss" format chosen above.
					sql.append(" and t.createTime<='" + end + "'");
					sql.append(" and t.createTime>='" + start + "'");
				}
			}
			logger.debug("sql="+sql.toString());
			// With no phone filter there is nothing to bind, so the overload without a parameter
			// array is used.
			if (params.isEmpty()) {
				return baseHibernateDao.countByConditions(sql.toString());
			}
			return baseHibernateDao.countByConditions(sql.toString(), params.toArray());
		} catch (Exception e) {
			logger.error("Exception in queryCount of AuthLogDaoImpl:", e);
			throw new DAOException("Exception in queryCount of AuthLogDaoImpl:", e);
		}
	}

	@Override
	public int countPhoneSms(AuthSmsVO qry, String phone) throws DAOException {
		return 0;
	}

	@Override
	public AuthSmsVO querySmsById(AuthSmsVO authSmsVO, String phone) throws DAOException {
		return null;
	}

	@Override
	public void insertAuthSms(AuthSmsVO authSmsVO) throws DAOException {
		// SMS_ID is taken from the sequence SEQ_AUTH_SMS inside the statement, so only the six
		// remaining columns are bound, in the order listed.
		StringBuffer sql = new StringBuffer("insert into AUTH_SMS(SMS_ID,SOURCE,USER_NAME,PAPER_NO,CODE,CREATE_TIME,MOBILEPHONE)"
				+ " values(nextval for SEQ_AUTH_SMS,?,?,?,?,?,?)");
		Object[] args = new Object[6];
		args[0] = authSmsVO.getSource();
		args[1] = authSmsVO.getUserName();
		args[2] = authSmsVO.getpaperNo();
		// A null code is stored as an empty string; the other fields are passed through unchanged,
		// nulls included.
		args[3] = authSmsVO.getCode() == null?"":authSmsVO.getCode();
		args[4] = authSmsVO.getCreateTime();
		args[5] = authSmsVO.getPhone();
		try {
			baseJdbcDao.update(sql.toString(), args);
		} catch (Exception e) {
			logger.error("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
		}
	}
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

}
