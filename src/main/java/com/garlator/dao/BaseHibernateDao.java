/*
 * Base DAO over Hibernate that does all its work on the current session of an injected
 * SessionFactory. It offers entity save, update, merge, get and delete, HQL counts and lists, and
 * native SQL queries whose rows come back as alias-keyed maps or as beans, with optional paging.
 * setSessionFactory must be called before any other method. getCurrentSession needs a session
 * bound to the calling context, usually an open transaction. All query helpers bind positional
 * parameters through setParameters.
 */
package com.garlator.dao;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.transform.Transformers;

public class BaseHibernateDao {
	private Logger logger = Logger.getLogger(BaseHibernateDao.class);
	private SessionFactory sessionFactory;

	/**
	 * 得到当前的事务的session.
	 */
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * hibernate save
	 */
	public int save(Object model) {
		// The cast assumes the entity's generated identifier is an Integer. Any other id type
		// throws ClassCastException here.
		return (Integer) this.getSession().save(model);
	}

	/**
	 * hibernate saveOrUpdate
	 */
	public void saveOrUpdate(Object model) {
		this.getSession().saveOrUpdate(model);
	}

	/**
	 * hibernate update
	 */
	public void update(Object model) {
		this.getSession().update(model);
	}

	/**
	 * hibernate merge
	 */
	public void merge(Object model) {
		this.getSession().merge(model);
	}

	/**
	 * updateBySQL
	 */
	public int updateBySQL(String sql, Object... params) {
		Query query = getSession().createQuery(sql);
		setParameters(query, params);
		return query.executeUpdate();
	}

	/**
	 * delete the data which in the clazz with the primary key
	 */
	public void delete(Class clazz, Serializable id) {
		// The entity is loaded by id first, and then the loaded instance is deleted.
		this.getSession().delete(get(clazz, id));
	}

	/**
	 * according to the object to delete the data;
	 */
	public void deleteObject(Object model) {
		this.getSession().delete(model);
	}


	/**
	 * according to the object and primary key get data
	 */
	public Object get(Class clazz, Serializable id) {
		return this.getSession().get(clazz, id);
	}

	public boolean exists(Class clazz, Serializable id) {
		if (get(clazz, id) != null) {
			return true;
		}
		return false;
	}

	/**
	 * flush everything immediately, update the database
	 */
	public void flush() {
		this.getSession().flush();
	}

	/**
	 * clears this session completely.
	 */
	public void clear() {
		this.getSession().clear();
	}

	/**
	 * countAll a table's count
	 */
	public int countAll(Class clazz) {
		// The HQL count(*) comes back as a Long and is narrowed to int. The entity is named by its
		// fully qualified class name.
		return ((Long) getSession().createQuery("select count(*) from " + clazz.getName()).uniqueResult()).intValue();
	}

	/**
	 * list a table's data
	 */
	public List listAll(Class clazz) {
		return getSession().createQuery("from " + clazz.getName()).list();
	}

	/**
	 * list a table's data based on the paging
	 */
	public List listAll(Class clazz, int start, int limit) {
		// start is a zero-based row offset and limit is the maximum number of rows. For example,
		// start 20 and limit 10 returns the 21st through 30th rows.
		return getSession().createQuery("from " + clazz.getName()).setFirstResult(start).setMaxResults(limit).list();
	}

	/**
	 * count a table's data by sql
	 */
	public int countByConditions(String sql, Object... params) {
		// The HQL must select a single count, because the result is cast to Long.
		Query query = getSession().createQuery(sql);
		setParameters(query, params);
		return ((Long) query.uniqueResult()).intValue();
	}

	/**
	 * list the data with sql and paging
	 */
	public List listAllByConditionsAndPaging(String sql, int start, int limit, Object... params) {
		Session session = getSession();
		Query query = session.createQuery(sql);
		setParameters(query, params);
		query.setFirstResult(start).setMaxResults(limit);
		return query.list();
	}

	/**
	 * list the data with sql
	 */
	public List listAllByConditions(String sql, Object... params) {
		Session session = getSession();
		Query query = session.createQuery(sql);
		setParameters(query, params);
		return query.list();
	}

	/**
	 * Parameters are bound by position from index 0, in array order. A Date goes through
	 * setTimestamp so its time of day is kept. A null array binds nothing.
	 */
	protected void setParameters(Query query, Object[] paramlist) {
		if (paramlist != null) {
			for (int i = 0; i < paramlist.length; i++) {
				if (paramlist[i] instanceof Date) {
					query.setTimestamp(i, (Date) paramlist[i]);
				} else {
					query.setParameter(i, paramlist[i]);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getUniqueResult(String hql, Object... paramlist) {
		Query query = this.getSession().createQuery(hql);
		setParameters(query, paramlist);
		// setMaxResults(1) lets uniqueResult return the first match, or null, when several rows
		// match, instead of throwing. The cast to T is unchecked and is resolved at the caller.
		return (T) query.setMaxResults(1).uniqueResult();
	}

	// 执行原生SQL查询 无分页
	/**
	 * execteNativeSQLUpdate:execute NativeSQL update/delete/insert.
	 */
	public int execteNativeSQLUpdate(String natvieSQL, Object... paramlist) {
		Query query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		Object result = query.executeUpdate();
		return result == null ? 0 : (Integer) result;
	}

	/**
	 * execteNativeSQLUniqueResult:execte nativeSQL select for a single row.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> execteNativeSQLUniqueResult(String natvieSQL, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by column alias. With
		// setMaxResults(1), at most one such map comes back, or null when there is no row.
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		query.setMaxResults(1);
		return (Map<String, Object>) query.uniqueResult();
	}

	/**
	 * execteNativeSQLSelect:execte nativeSQL select.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> execteNativeSQLSelect(String natvieSQL, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return (List<Map<String, Object>>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Class> execteNativeSQLSelect(String natvieSQL, Class target, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		// aliasToBean fills the target's properties from column aliases, so each alias must match
		// a property name. The list elements are instances of target.
		query.setResultTransformer(Transformers.aliasToBean(target));
		return (List<Class>) query.list();
	}

	/**
	 * execteNativeSQLCount:execte nativeSQL count.
	 */
	public int execteNativeSQLCount(String natvieSQL, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		try {
			// Depending on the driver, a native count may come back as Integer or BigInteger. When
			// the Integer cast fails, the query runs again and the result is cast to BigInteger.
			return ((Integer) query.uniqueResult()).intValue();
		} catch (Exception e) {
			return ((BigInteger) query.uniqueResult()).intValue();
		}
	}

	// 执行原生SQL查询 有分页
	/**
	 * execteNativeSQLSelect:execte nativeSQL select.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> execteNativeSQLSelect(String natvieSQL, int start, int limit, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		// The native query gets the same zero-based offset and row limit as the HQL paging
		// methods.
		query.setFirstResult(start);
		query.setMaxResults(limit);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return (List<Map<String, Object>>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Class> execteNativeSQLSelect(String natvieSQL, int start, int limit, Class target, Object... paramlist) {
		SQLQuery query = this.getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramlist);
		query.setFirstResult(start);
		query.setMaxResults(limit);
		// The paged bean variant combines the offset and limit with aliasToBean mapping.
		query.setResultTransformer(Transformers.aliasToBean(target));
		return (List<Class>) query.list();
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Injection point for the factory that getSession relies on.
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

}
