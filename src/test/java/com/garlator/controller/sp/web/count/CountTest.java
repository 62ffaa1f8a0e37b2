/*
 * Checks authentication counting against rows the test writes itself: a Struts action that counts
 * one application's logs in a date range, HealthSHCountServlet called directly, and the background
 * count HealthShInit starts, read back from HealthShCacheManager. before() boots the Struts/Spring
 * test case and fills the dictionaries for every test, but inserts the rows and drops matching
 * Redis entries only on its first run. Action and servlet answers are parsed with fastjson, and
 * their lists are flattened by counts() into short strings for comparison.
 */
package com.garlator.controller.sp.web.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.Constant;
import com.garlator.common.healthsh.HealthShBean;
import com.garlator.common.healthsh.HealthShCacheManager;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.common.util.DateFormater;
import com.garlator.webutil.DictInfoInit;
import com.garlator.webutil.HealthShInit;
import com.opensymphony.xwork2.ActionProxy;

/**
 * The multi-source count of an industry, the health SH count servlet and the count HealthShInit starts,
 * over auth-log rows the test inserts (cached entries in Redis index 5 are dropped first).
 */
@RunWith(BlockJUnit4ClassRunner.class)
public class CountTest extends StrutsSpringTestCase {

	/**
	 * Static, so it survives across test instances: the rows are inserted by whichever test runs
	 * first and reused by the others, instead of the same IDs being inserted again.
	 */
	private static boolean inserted;

	/** the window HealthShCacheManager's worker counts: a month back to today */
	private static final String WINDOW = DateFormater.dateToString("yyyy-MM-dd", DateFormater.addMonth(-1, new Date()))
			+ "_" + DateFormater.dateToString("yyyy-MM-dd", new Date());

	@Before
	public void before() throws Exception {
		// The JUnit 4 runner does not call the test case's setUp or tearDown itself, so before()
		// and after() call them around each test.
		setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		if (!inserted) {
			JdbcTemplate jdbc = (JdbcTemplate) applicationContext.getBean("jdbcTemplate");
			// an application of industry 9 (multi-source count) and one more of industry 1 (health SH)
			jdbc.update("INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, INSERT_TIME, IP_CHECK, STATUS, ORG_ID, INDUSTRY_ID) VALUES "
					+ "(9180, 'cntapp', 'cntapp', 'x', CURRENT_TIMESTAMP, 2, 1, 1, 9), (9181, 'shapp', 'shapp', 'x', CURRENT_TIMESTAMP, 2, 1, 1, 1)");
			// Worked counts for app 9180 between 2030/01/01 and 2030/01/31: logs 9180 to 9182 fall
			// inside and 9183 (February) does not. That gives total 3, type 4 twice and type 6
			// once, result 1 twice and result 2 once. Logs 9184 to 9187 are the servlet's four
			// rows on 2020-03-01 and 2020-03-02. Log 9188 is dated now, so it falls inside WINDOW.
			jdbc.update("INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, AUTH_TIME) VALUES "
					+ "(9180, 9180, 1, 4, 1, '2030-01-05 10:00:00'), (9181, 9180, 1, 4, 2, '2030-01-06 10:00:00'),"
					+ "(9182, 9180, 1, 6, 1, '2030-01-07 10:00:00'), (9183, 9180, 1, 6, 1, '2030-02-07 10:00:00'),"
					+ "(9184, 9181, 1, 11, 1, '2020-03-01 10:00:00'), (9185, 9181, 1, 4, 1, '2020-03-01 11:00:00'),"
					+ "(9186, 9181, 1, 4, 2, '2020-03-02 10:00:00'), (9187, 9181, 1, 19, 1, '2020-03-02 11:00:00'),"
					+ "(9188, 9181, 1, 7, 1, CURRENT_TIMESTAMP)");
			if (RedisShardedCache.getInstance().isAvailable()) {
				// The keys are the "start_end" window strings, so deleting them keeps cached beans
				// from earlier runs from hiding the new rows.
				RedisShardedCache.getInstance().del("2020-03-01_2020-03-02", Constant.REDIS_INDEX_SP_HEALTH_BEAN);
				RedisShardedCache.getInstance().del(WINDOW, Constant.REDIS_INDEX_SP_HEALTH_BEAN);
			}
			inserted = true;
		}
	}

	@After
	public void after() throws Exception {
		tearDown();
	}

	@Test
	public void multiSourceCountGivesTheIndustrysCountsInTheWindow() throws Exception {
		// The window ends 2030/01/31, which leaves out the February log of the same application.
		request.setParameter("params", "{\"appID\":\"cntapp\",\"startTime\":\"2030/01/01\",\"endTime\":\"2030/01/31\"}");
		ActionProxy proxy = getActionProxy("/sp/web/count/countMultiSourceAuth.action");
		// The action runs without rendering its result, so resultData can still be read from the
		// value stack afterwards.
		proxy.setExecuteResult(false);
		// Gives the action the servlet context's attributes, where DictInfoInit put the
		// dictionaries.
		proxy.getInvocation().getInvocationContext().setApplication(new ApplicationMap(servletContext));
		assertEquals("countMultiSourceAuth", proxy.execute());
		JSONObject answer = JSONObject.parseObject((String) proxy.getInvocation().getStack().findValue("resultData"));
		assertEquals(3, answer.getIntValue("total"));
		assertEquals("[{\"authType\":4,\"count\":2},{\"authType\":6,\"count\":1}]", counts(answer, "authTypeData", "authType", "count"));
		assertEquals("[{\"result\":1,\"sum\":2},{\"result\":2,\"sum\":1}]", counts(answer, "authResultData", "result", "sum"));
		// Only one type 4 log has result 2, so the failed list holds one row.
		assertEquals("[{\"authType\":4,\"sum\":1}]", counts(answer, "authResultFailedTypeData", "authType", "sum"));
	}

	@Test
	public void healthShServletGivesTheAuthProportionOfIndustry1() throws Exception {
		HealthSHCountServlet servlet = new HealthSHCountServlet();
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/web/count/HealthSHCountServlet");
		req.setParameter("type", "2");
		req.setParameter("startTime", "2020-03-01");
		req.setParameter("endTime", "2020-03-02");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.doGet(req, resp);
		JSONObject answer = JSONObject.parseObject(resp.getContentAsString());
		assertEquals(true, answer.get("success"));
		// fastjson parses these small numbers as Integer, so they equal the int values boxed by
		// proportion().
		assertEquals(proportion(1, 2, 1, 0), new HashMap<String, Object>(answer.getJSONObject("result")));
		// the large-screen data names the results from the result dictionary
		req.setParameter("type", "3");
		// A fresh response is needed because a mock response keeps earlier output, so the second
		// answer would be appended to the first.
		resp = new MockHttpServletResponse();
		servlet.doGet(req, resp);
		JSONObject screen = JSONObject.parseObject(resp.getContentAsString()).getJSONObject("result");
		// counts() appends values unquoted, so string values appear bare in this comparison text.
		assertEquals("[{\"result\":1,\"resultName\":成功},{\"result\":2,\"resultName\":失败}]", counts(screen, "authResultData", "result", "resultName"));
		assertEquals("[{\"authType\":4,\"resultName\":失败}]", counts(screen, "authResultFailedTypeData", "authType", "resultName"));
	}

	@Test
	public void healthShInitCountsTheLastMonthOfIndustry1IntoRedis() throws Exception {
		// Without Redis the test is skipped, not failed.
		assumeTrue("HealthShCacheManager keeps its counts only in Redis", RedisShardedCache.getInstance().isAvailable());
		new HealthShInit().init(new MockServletConfig(servletContext));
		HealthShBean bean = null;
		// Polls every 100 ms for at most 300 rounds (30 s) until a bean exists and isQuery() is
		// false.
		for (int i = 0; i < 300 && (bean == null || bean.isQuery()); i++) {
			Thread.sleep(100);
			bean = HealthShCacheManager.getInstance().get(WINDOW);
		}
		assertNotNull(bean);
		// the seeded healthapp's four logs of today and the one inserted here
		assertEquals(Integer.valueOf(5), bean.getTotal());
		assertEquals(proportion(1, 2, 1, 1), new HashMap<String, Object>(bean.getAuthProMap()));
		assertEquals(Long.valueOf(5), bean.getMultiSourceCntResponse().getTotal());
	}

	private static Map<String, Object> proportion(int wechat, int idCard, int mobile, int other) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wechat", wechat);
		map.put("idCard", idCard);
		map.put("mobile", mobile);
		map.put("other", other);
		return map;
	}

	/** the list's rows reduced to the two fields */
	private static String counts(JSONObject answer, String list, String key, String value) {
		// A length above 1 means a row follows "[", so a comma goes first; two rows give, for
		// example, [{"authType":4,"count":2},{"authType":6,"count":1}].
		StringBuilder out = new StringBuilder("[");
		for (Object o : answer.getJSONArray(list)) {
			JSONObject row = (JSONObject) o;
			out.append(out.length() > 1 ? "," : "").append("{\"").append(key).append("\":").append(row.get(key))
					.append(",\"").append(value).append("\":").append(row.get(value)).append("}");
		}
		return out.append("]").toString();
	}
}
