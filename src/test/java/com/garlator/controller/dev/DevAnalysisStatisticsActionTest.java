/*
 * Exercises the developer portal's analysis and result-statistics actions through Struts and
 * Spring, against a fixed set of auth-log rows. before() boots the test context, loads the
 * dictionaries into application scope, inserts the rows on the first call only, and puts developer
 * 9120 into the session. run() then executes an action without rendering its result, and value()
 * reads action properties back from the value stack. The expected chart XML and spreadsheet cells
 * are the counts those three log rows produce under each filter.
 */
package com.garlator.controller.dev;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionProxy;

/**
 * User behaviour and result statistics over auth-log rows the test inserts for its own developer and
 * application. The analyses and statistics reach authLogService.
 */
@RunWith(BlockJUnit4ClassRunner.class)
public class DevAnalysisStatisticsActionTest extends StrutsSpringTestCase {

	/**
	 * Static, so the fixed-ID rows are inserted only by whichever test JUnit runs first.
	 */
	private static boolean inserted;

	/**
	 * One session map per test instance; every run() in that test shares it, so the developer
	 * stays in the session.
	 */
	private Map<String, Object> session = new HashMap<String, Object>();

	/**
	 * Holds the last executed proxy, whose value stack value() reads.
	 */
	private ActionProxy last;

	@Before
	public void before() throws Exception {
		setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		if (!inserted) {
			JdbcTemplate jdbc = (JdbcTemplate) applicationContext.getBean("jdbcTemplate");
			jdbc.update("INSERT INTO DEVELOPER_INFO (DEVELOPER_ID, LOGIN_NAME, PASSWORD, STATUS, CREATE_TIME) VALUES (9120, 'statdev', 'x', 1, CURRENT_TIMESTAMP)");
			jdbc.update("INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, INSERT_TIME, IP_CHECK, STATUS, ORG_ID) VALUES (9120, 'statapp', 'statapp', 'x', CURRENT_TIMESTAMP, 2, 1, 1)");
			jdbc.update("INSERT INTO DEVELOPER_APP_INFO (DEVELOPER_ID, APP_ID, STATUS) VALUES (9120, 9120, 1)");
			jdbc.update("INSERT INTO USER_INFO (USER_ID, USER_NAME, SOURCE_APP, SOURCE_WAY, STATUS, INSERT_TIME, ORG_ID) VALUES (9120, 'u1', 9120, 1, 1, CURRENT_TIMESTAMP, 1), (9121, 'u2', 9120, 1, 1, CURRENT_TIMESTAMP, 1)");
			// Three logs for app 9120. Two are of auth type 4 in January, one with result 1 and
			// one with result 2; the third is of type 7 in February with result 1. Over all dates
			// they give 3 logs, 2 successes and 1 failure.
			jdbc.update("INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, USER_ID, AUTH_TYPE, RESULT, SEX, AGE_GROUP, PROVINCE, AUTH_TIME) VALUES "
					+ "(9120, 9120, 1, 9120, 4, 1, 1, '20-30', 'SH', '2026-01-05 10:00:00'),"
					+ "(9121, 9120, 1, 9120, 4, 2, 1, '20-30', 'SH', '2026-01-06 10:00:00'),"
					+ "(9122, 9120, 1, 9121, 7, 1, 2, '30-40', 'SH', '2026-02-01 10:00:00')");
			inserted = true;
		}
		DeveloperInfoVO developer = new DeveloperInfoVO();
		developer.setDeveloperId(9120);
		developer.setLoginName("statdev");
		session.put("DEVELOPER_SESSION", developer);
	}

	@After
	public void after() throws Exception {
		tearDown();
	}


	private String run(String uri, String... params) throws Exception {
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		last = getActionProxy(uri);
		// Without this the proxy would render the result page, whereas these tests inspect the
		// action's state.
		last.setExecuteResult(false);
		// Session and application maps are set on the invocation context because the proxy is
		// built outside any servlet filter.
		last.getInvocation().getInvocationContext().setSession(session);
		last.getInvocation().getInvocationContext().setApplication(new ApplicationMap(servletContext));
		return last.execute();
	}

	private Object value(String expr) {
		return last.getInvocation().getStack().findValue(expr);
	}

	/** User behaviour counts the developer's auth logs per type. */
	@Test
	public void userBehaviorCountsTheInsertedLogsByType() throws Exception {
		// With appId -1, all three logs count: the two January type-4 logs and the February type-7
		// log.
		assertEquals("success", run("/dev/analysis/userBehavior.action", "qryvo.appId", "-1"));
		String xml = (String) value("xmlData");
		// auth type 4 named from the auth-type list
		assertTrue(xml, xml.contains("<set name='实名认证' value='2'/>"));
		// The type-7 log supplies the lone entry with value 1.
		assertTrue(xml, xml.contains("value='1'/>"));
		assertTrue(xml, xml.contains("总计：3"));
		// the chart reads it as XML
		javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));

		// A begin time on the 1st of February leaves only the type-7 log, so the total drops to 1.
		assertEquals("success", run("/dev/analysis/userBehavior.action", "qryvo.appId", "-1", "qryvo.beginTime", "2026-02-01"));
		assertTrue(value("xmlData").toString().contains("总计：1"));
	}

	/** Result statistics and their download count successes and failures per application. */
	@Test
	public void resultStatisticsAndTheirExcel() throws Exception {
		// January holds one result-1 log and one result-2 log for statapp, hence one success and
		// one failure.
		assertEquals("success", run("/dev/statistics/result/qry.action", "qryvo.beginTime", "2026-01-01", "qryvo.endTime", "2026-01-31"));
		String xml = (String) value("xmlData");
		assertTrue(xml, xml.contains("<category Label='statapp'/>"));
		assertTrue(xml, xml.contains("<dataset seriesName='成功'><set value='1'/></dataset><dataset seriesName='失败'><set value='1'/>"));

		// Called with no period, the download counts all three logs: both result-1 logs as
		// successes (2) and the result-2 log as the single failure.
		assertEquals("excel", run("/dev/statistics/result/down.action"));
		Workbook book = Workbook.getWorkbook((InputStream) value("targetFile"));
		Sheet sheet = book.getSheet(0);
		// jxl's getCell takes the column first, then the row; the rows checked start at 1.
		assertEquals("statapp", sheet.getCell(0, 1).getContents());
		assertEquals("成功", sheet.getCell(1, 1).getContents());
		assertEquals("2", sheet.getCell(2, 1).getContents());
		assertEquals("失败", sheet.getCell(1, 2).getContents());
		assertEquals("1", sheet.getCell(2, 2).getContents());
		book.close();
	}

	/** A statistics page of another developer's application counts nothing. */
	@Test
	public void anotherDevelopersApplicationIsNotCounted() throws Exception {
		// App 1 is not linked to developer 9120, so no category is emitted at all.
		assertEquals("success", run("/dev/statistics/result/qry.action", "appId", "1"));
		assertFalse(value("xmlData").toString().contains("<category"));
		// a period with successes only: no failure counted
		assertEquals("success", run("/dev/statistics/result/qry.action", "qryvo.beginTime", "2026-02-01"));
		// A period with no failures still emits the failure series, with value 0.
		assertTrue(value("xmlData").toString(), value("xmlData").toString().contains("<dataset seriesName='失败'><set value='0'/>"));
	}
}
