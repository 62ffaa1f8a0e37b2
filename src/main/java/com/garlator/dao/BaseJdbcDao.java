/*
 * Runs SQL through an injected Spring JdbcTemplate and turns any DataAccessException from the
 * template into a logged DAOException. The template, set through setJdbcTemplate before any call,
 * is the only state the methods share. Most methods first check their SQL text, and their argument
 * array where they take one, then hand both to the matching template call. insert instead builds
 * its statement through the inner creator, which binds each value by its runtime type and asks the
 * driver to return one named generated key.
 */
package com.garlator.dao;

import com.garlator.common.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.Assert;

/**
 * 基于JDBC的数据访问基类，实现了一些最常用的针对数据的操作，通过spring容器注入一个jdbcTemplate对象，提供RDBMS的数据操作功能。
 */

public class BaseJdbcDao {
	/**
	 * Shared by every method to log the wrapped exception before it is rethrown.
	 */
	private static final Logger logger = Logger
			.getLogger(BaseJdbcDao.class);
	/**
	 * Every method dereferences this, so a call made before injection fails with a
	 * NullPointerException rather than a DAOException.
	 */
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	

	/**
	 * Assert failures throw IllegalArgumentException, which is not a DataAccessException, so blank
	 * or null SQL escapes the catch unwrapped; the same holds for every asserting method below.
	 */
	public void execute(String sql) throws DAOException {
		try {
			Assert.notNull(sql, "execute() sql 入参不可为null！");
			// hasText also rejects whitespace-only text such as "   ", which notNull alone would
			// let through.
			Assert.hasText(sql, "execute() sql 入参不可为空串！");
			jdbcTemplate.execute(sql);
		} catch (DataAccessException ex) {
			logger.error("execute(String sql)执行sql语句时出现异常:", ex);
			throw new DAOException("execute(String sql)出现异常。", ex);
		}
	}

	/**
	 * The template expects exactly one row with one column; any other result size raises a
	 * DataAccessException, which is wrapped here.
	 */
	public int queryForInt(String sql) throws DAOException {
		int returnInt = 0;
		try {
			Assert.notNull(sql, "queryForInt() sql 入参不可为null！");
			Assert.hasText(sql, "queryForInt() sql 入参不可为空串！");
			returnInt = jdbcTemplate.queryForInt(sql);
		} catch (DataAccessException ex) {
			logger.error("execute(String sql执行sql语句时出现异常:", ex);
			throw new DAOException("queryForInt(String sql)出现异常。", ex);
		}
		return returnInt;
	}

	public int queryForInt(String sql, Object[] args) throws DAOException {
		int returnInt = 0;
		try {
			Assert.notNull(sql, "queryForInt() sql 入参不可为null！");
			Assert.hasText(sql, "queryForInt() sql 入参不可为空串！");
			Assert.notNull(args, "queryForInt() args 入参不可为null！");
			// notEmpty rejects a zero-length array, so SQL with no placeholders must use the
			// one-argument overload instead.
			Assert.notEmpty(args, "queryForInt() args 入参不可为空数组！");
			returnInt = jdbcTemplate.queryForInt(sql, args);
		} catch (DataAccessException ex) {
			logger.error("queryForInt(String sql, Object[] args)执行sql语句时出现异常:", ex);
			throw new DAOException("queryForInt(String sql, Object[] args)出现异常。", ex);
		}
		return returnInt;
	}

	/**
	 * Returns one map per row, keyed by column name.
	 */
	public List queryForList(String sql) throws DAOException {
		try {
			return jdbcTemplate.queryForList(sql);
		} catch (DataAccessException ex) {
			logger.error("queryForList(String sql)执行sql语句时出现异常:", ex);
			throw new DAOException("queryForList(String sql)出现异常。", ex);
		}
	}

	public List queryForList(String sql, Object[] args) throws DAOException {
		try {
			Assert.notNull(sql, "queryForList() sql 入参不可为null！");
			Assert.hasText(sql, "queryForList() sql 入参不可为空串！");
			Assert.notNull(args, "queryForList() args 入参不可为null！");
			Assert.notEmpty(args, "queryForList() args 入参不可为空数组！");
			return jdbcTemplate.queryForList(sql, args);
		} catch (DataAccessException ex) {
			logger.error("queryForList(String sql, Object[] args)执行sql语句时出现异常:", ex);
			throw new DAOException("queryForList(String sql, Object[] args)出现异常。",
					ex);
		}
	}

	/**
	 * Same one-row, one-column rule as queryForInt, read as a long so values above
	 * Integer.MAX_VALUE fit.
	 */
	public long queryForLong(String sql) throws DAOException {
		long returnLong = 0;
		try {
			Assert.notNull(sql, "queryForLong() sql 入参不可为null！");
			Assert.hasText(sql, "queryForLong() sql 入参不可为空串！");
			returnLong = jdbcTemplate.queryForLong(sql);
		} catch (DataAccessException ex) {
			logger.error("queryForLong(String sql)执行sql语句时出现异常:", ex);
			throw new DAOException("queryForLong(String sql)出现异常。", ex);
		}
		return returnLong;
	}

	public long queryForLong(String sql, Object[] args) throws DAOException {
		long returnLong = 0;
		try {
			Assert.notNull(sql, "queryForLong() sql 入参不可为null！");
			Assert.hasText(sql, "queryForLong() sql 入参不可为空串！");
			Assert.notNull(args, "queryForLong() args 入参不可为null！");
			Assert.notEmpty(args, "queryForLong() args 入参不可为空数组！");
			returnLong = jdbcTemplate.queryForLong(sql, args);
		} catch (DataAccessException ex) {
			logger.error("queryForLong(String sql, Object[] args)执行sql语句时出现异常:",
					ex);
			throw new DAOException("queryForLong(String sql, Object[] args)出现异常。",
					ex);
		}
		return returnLong;
	}

	/**
	 * The single value is converted to requiredType by the template, for example a count column
	 * read as Long.class.
	 */
	public Object queryForObject(String sql, Class requiredType)
			throws DAOException {
		try {
			Assert.notNull(sql, "queryForObject() sql 入参不可为null！");
			Assert.hasText(sql, "queryForObject() sql 入参不可为空串！");
			Assert.notNull(requiredType, "queryForObject() requiredType 入参不可为null！");
			return jdbcTemplate.queryForObject(sql, requiredType);
		} catch (DataAccessException ex) {
			logger
					.error(
							"queryForObject(String sql, Class requiredType)执行sql语句时出现异常:",
							ex);
			throw new DAOException(
					"queryForObject(String sql, Class requiredType)出现异常。", ex);
		}

	}

	public Object queryForObject(String sql, Object[] args, Class requiredType)
			throws DAOException {
		try {
			Assert.notNull(sql, "queryForObject() sql 入参不可为null！");
			Assert.hasText(sql, "queryForObject() sql 入参不可为空串！");
			Assert.notNull(args, "queryForObject() args 入参不可为null！");
			Assert.notEmpty(args, "queryForObject() args 入参不可为空数组！");
			Assert.notNull(requiredType, "queryForObject() requiredType 入参不可为null！");
			return jdbcTemplate.queryForObject(sql, args, requiredType);
		} catch (DataAccessException ex) {
			logger
					.error(
							"queryForObject(String sql, Object[] args, Class requiredType)执行sql语句时出现异常:",
							ex);
			throw new DAOException(
					"queryForObject(String sql, Object[] args, Class requiredType)出现异常。",
					ex);
		}
	}

	/**
	 * Returns the affected row count reported by the driver.
	 */
	public int update(String sql) throws DAOException {
		int returnInt = 0;
		try {
			Assert.notNull(sql, "update() sql 入参不可为null！");
			Assert.hasText(sql, "update() sql 入参不可为空串！");
			returnInt = jdbcTemplate.update(sql);
		} catch (DataAccessException ex) {
			logger.error("update(String sql)执行sql语句时出现异常:", ex);
			throw new DAOException("update(String sql)出现异常。", ex);
		}
		return returnInt;
	}

	/**
	 * Values bind to the ? placeholders in array order, the first element to the first
	 * placeholder.
	 */
	public int update(String sql, Object[] args) throws DAOException {
		int returnInt = 0;
		try {
			Assert.notNull(sql, "update() sql 入参不可为null！");
			Assert.hasText(sql, "update() sql 入参不可为空串！");
			Assert.notNull(args, "update() args 入参不可为null！");
			Assert.notEmpty(args, "update() args 入参不可为空数组！");
			returnInt = jdbcTemplate.update(sql, args);
		} catch (DataAccessException ex) {
			logger.error("update(String sql, Object[] args)执行sql语句时出现异常:", ex);
			throw new DAOException("update(String sql, Object[] args)出现异常。",
					ex);
		}
		return returnInt;
	}
	/**
	 * Unlike the other methods, this one neither asserts its inputs nor catches
	 * DataAccessException, so template errors reach the caller unwrapped.
	 */
	public int insert(final String sql, Object[] columnValues, String keyName) throws DAOException{
		KeyHolder keyHolder=new GeneratedKeyHolder();
		// Wrapped in a one-element array because prepareStatement(String, String[]) takes the list
		// of generated columns to return.
		String[] key={keyName};
		PreparedStatementCreator preparedStatementCreator = new MyPreparedStatementCreator(sql,columnValues,key);
		jdbcTemplate.update(preparedStatementCreator,keyHolder);
		// getKey expects exactly one generated key; the number is narrowed to int, so a key above
		// Integer.MAX_VALUE wraps around.
		return keyHolder.getKey().intValue();
	}
	/**
	 * Holds the statement, values and key column until the template supplies a connection.
	 */
	class MyPreparedStatementCreator implements PreparedStatementCreator{
		private String sql;
		private Object[] columnValues;
		private  String[] key;
		public MyPreparedStatementCreator(String sql, Object[] columnValues,String[] key) {
			this.sql=sql;
			this.columnValues=columnValues;
			this.key=key;
		}

		@Override
		public PreparedStatement createPreparedStatement(Connection conn)
				throws SQLException {
			//注意这里，第二个参数，它告诉JDBC驱动的人跟部会自动生成key，它是用于让数据库返回具有生成的key
			PreparedStatement ps=conn.prepareStatement(sql,key);
			// JDBC parameters start at 1, hence i+1. For {"a", 5, new Date(0), null, 2.5}, the
			// calls are setString(1), setInt(2), setTimestamp(3), setObject(4, null) and
			// setObject(5, 2.5).
			for(int i=0;i<columnValues.length;i++){
				// A null matches none of the instanceof tests, and the final else-if requires a
				// non-null value, so this is the only branch a null reaches.
				if(columnValues[i]==null){
					ps.setObject(i+1, null);
				}
				if(columnValues[i] instanceof String){
					ps.setString(i+1, columnValues[i].toString());
				}
				if(columnValues[i] instanceof Integer){
					ps.setInt(i+1, Integer.valueOf(columnValues[i].toString()));
				}
				// Any java.util.Date, including its java.sql subclasses, is bound as a Timestamp
				// so the time of day is kept.
				if (columnValues[i] instanceof Date){
					ps.setTimestamp(i+1,new Timestamp(((java.util.Date) columnValues[i]).getTime()));
				} else if (columnValues[i] != null && !(columnValues[i] instanceof String) && !(columnValues[i] instanceof Integer)) {
					ps.setObject(i+1, columnValues[i]);
				}
			}
			return ps;

		}
		/**
		 * The setters replace values captured by the constructor; they take effect only if called
		 * before the template invokes createPreparedStatement.
		 */
		public void setSql(String sql) {
			this.sql = sql;
		}

		public void setColumnValues(Object[] columnValues) {
			this.columnValues = columnValues;
		}

	}
	
}
