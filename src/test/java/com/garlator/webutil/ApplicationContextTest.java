package com.garlator.webutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.Date;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Boots the real applicationContext.xml on the HSQLDB stand-in.
 */
public class ApplicationContextTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void boot() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	@Test
	public void db2SyntaxRunsOnTheStandIn() {
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		jdbc.execute("create sequence SEQ_CONTEXT_TEST start with 1");
		jdbc.execute("create table CONTEXT_TEST (ID integer, INSERT_TIME timestamp)");
		for (int i = 0; i < 2; i++) {
			jdbc.update("insert into CONTEXT_TEST (ID, INSERT_TIME) values (nextval for SEQ_CONTEXT_TEST, ?)",
					java.sql.Timestamp.valueOf("2026-12-17 10:11:12"));
		}
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("select sum(ID) from CONTEXT_TEST", Integer.class));
		Date day = jdbc.queryForObject("select max(\"DATE\"(INSERT_TIME)) from CONTEXT_TEST", Date.class);
		assertEquals("2026-12-17", day.toString());
	}

	@Test
	public void serviceBeanUtilHandsOutTheContextBeans() {
		assertSame(context.getBean("dataSource"), ServiceBeanUtil.getBean("dataSource"));
	}
}
