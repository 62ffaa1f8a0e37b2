/*
 * Runs the log-management and statistics actions end to end through the real configuration. Each
 * test seeds rows through JDBC or a service, then calls run. run replays a fresh mock request on
 * the same session, so the operator that setUp stores stays logged in. Results are read from the
 * action's value stack, the forwarded or redirected URL, or the response body. Exported
 * spreadsheets are read back with jxl, either from the response bytes or from the file whose path
 * the action returns.
 */
package com.garlator.controller.mp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.struts2.StrutsSpringTestCase;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.common.util.DateFormater;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IOperatorLogService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

/**
 * 日志、缓存与统计（mp/logmgr、mp/statistics）：经真实的struts.xml与applicationContext.xml，以种子管理员登录执行各action
 */
public class LogAndStatisticsActionTest extends StrutsSpringTestCase {

	@Override
	protected void setUp() throws Exception {
		// super.setUp must come first because it creates the servletContext, request and
		// applicationContext used by the next lines.
		super.setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		IOperatorInfoService operatorInfoService = (IOperatorInfoService) applicationContext.getBean("operatorInfoService");
		// Operator 1 with its privileges becomes the logged-in user for every later request;
		// testErrorPaths removes it to reach the login redirect.
		request.getSession().setAttribute("OPERATOR_SESSION", operatorInfoService.getOperAndPriById(1));
	}

	/** 以同一会话发新请求，返回action的值栈 */
	private ValueStack run(String uri, String... params) throws Exception {
		// The session is taken before request is replaced, so the new request can be given the
		// same session and keep OPERATOR_SESSION.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		// 容器中 *.action 由默认servlet处理，servletPath即请求路径（WebUtil.getUrl据此记返回地址）
		request.setServletPath(uri);
		// A fresh response means each check on forwarded URL, content type or body sees only this
		// request's output.
		response = new MockHttpServletResponse();
		// 不沿用上一请求的值栈（否则上一请求的参数会带进来）
		ActionContext.setContext(null);
		// params are read as name/value pairs, so ("id", "5") sets id=5; an odd count makes
		// params[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// Only a ServletException that leaves status 302 is accepted; any other failure of the
		// action fails the test through the assertion in the catch.
		try {
			executeAction(uri);
		} catch (ServletException e) {
			// 重定向（302）也是正常结果
			assertEquals(302, response.getStatus());
		}
		// The stack is still returned after a redirect; callers that only check the response
		// ignore it.
		return (ValueStack) request.getAttribute("struts.valueStack");
	}

	/**
	 * Moves back whole calendar days and keeps the current time of day, e.g. daysAgo(400) is 400
	 * days before now at the same clock time.
	 */
	private Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTime();
	}

	/** 示例应用1、机构1的一条认证日志 */
	private void insertAuthLog(int authType, int result, String userName, Date authTime) {
		// Each call opens a JdbcTemplate on the application's dataSource; LOG_ID comes from
		// SEQ_AUTH_LOG, and app and org are fixed at 1.
		new JdbcTemplate((DataSource) applicationContext.getBean("dataSource")).update(
				"INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, USER_NAME, PAPER_NO, AUTH_TIME) VALUES (NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, ?, ?, ?, '11010519491231002X', ?)",
				authType, result, userName, new Timestamp(authTime.getTime()));
	}


	/** 按应用与时间段查询认证日志，再打开一条详情 */
	public void testQueryAuthLogByAppAndDateThenDetail() throws Exception {
		// The query window below spans only that one day, so the expected total of 1 holds only if
		// no other app 1 auth log falls on it.
		insertAuthLog(4, 1, "查询测试", daysAgo(400));
		String day = DateFormater.dateToString("yyyy-MM-dd", daysAgo(400));

		// beginTime and endTime cover the whole day, from 00:00:00 to 23:59:59, and bind into
		// qryvo.
		ValueStack stack = run("/mp/logmgr/qryAuthLog.action", "flag", "1", "qryvo.appId", "1",
				"qryvo.beginTime", day + " 00:00:00", "qryvo.endTime", day + " 23:59:59");
		assertEquals("/jsp/mp/logmgr/qryAuthLog.jsp", response.getForwardedUrl());
		assertEquals(1, ((Integer) stack.findValue("qryvo.totalNum")).intValue());
		AuthLogVO found = ((List<AuthLogVO>) stack.findValue("logList")).get(0);
		assertEquals("查询测试", found.getUserName());
		assertEquals("成功", found.getResultName());

		// The id taken from the list row feeds the detail action, tying the two pages together.
		stack = run("/mp/logmgr/detailAuthLog.action", "id", found.getLogId().toString());
		assertEquals("/jsp/mp/logmgr/detailAuthLog.jsp", response.getForwardedUrl());
		assertEquals("查询测试", stack.findValue("authLogVO.userName"));
	}

	/** 认证统计按月（DB2 year()/month()）计入测试插入的记录，导出的xls由jxl读回 */
	public void testAuthLogStatisticsByMonthCountInsertedRows() throws Exception {
		// The first row gets result 2 and the other two get result 1, which gives the sums checked
		// below: 2 for result 1 and 1 for result 2.
		for (int i = 0; i < 3; i++) {
			insertAuthLog(38, i == 0 ? 2 : 1, "统计测试", daysAgo(500));
		}
		String day = DateFormater.dateToString("yyyy-MM-dd", daysAgo(500));
		ValueStack stack = run("/mp/statistics/statisticsAuthLog.action", "qryvo.authType", "38", "qryvo.exportType", "2",
				"qryvo.beginTime", day, "qryvo.endTime", day);
		Map<Integer, Integer> sums = new HashMap<Integer, Integer>();
		for (AuthLogVO vo : (List<AuthLogVO>) stack.findValue("statlist")) {
			// Rows without a result are left out of the sums and out of the month check.
			if (vo.getResult() != null) {
				sums.put(vo.getResult(), vo.getSum());
				// The expected month has no leading zero: a month part of 03 is parsed to 3, so
				// the label is year-3.
				assertEquals(day.substring(0, 4) + "-" + Integer.parseInt(day.substring(5, 7)), vo.getExportTime());
			}
		}
		assertEquals(Integer.valueOf(2), sums.get(1));
		assertEquals(Integer.valueOf(1), sums.get(2));

		// 导出同样条件的统计，jxl读回的总和为3
		run("/mp/statistics/exportStatisticsAuthLog.action", "qryvo.authType", "38", "qryvo.exportType", "2",
				"qryvo.beginTime", day, "qryvo.endTime", day);
		// The export action writes the xls bytes straight into the response, so they are read back
		// from there.
		assertEquals("application/ms-excel", response.getContentType());
		Workbook book = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		Sheet sheet = book.getSheet(0);
		assertEquals("总和", sheet.getCell(0, 6).getContents());
		// Column 4 of the total row holds 3, the sum of the 2 successes and 1 failure inserted
		// above.
		assertEquals("3", sheet.getCell(4, 6).getContents());
		book.close();
	}

	/** IDP日志详情；IDP日志统计按返回码计数，按月导出的xls由jxl读回同样的次数 */
	public void testIdpLogDetailStatisticsAndMonthlyExport() throws Exception {
		// Rows go in through the service's insertLogJdbc, whose result carries the new primary
		// key.
		IIDPLogInfoService service = (IIDPLogInfoService) applicationContext.getBean("iDPLogInfoService");
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// Two rows dated now and one a month back give per-month counts of 2 and 1 in the monthly
		// export.
		Date[] times = { new Date(), new Date(), lastMonth.getTime() };
		int firstId = 0;
		for (Date time : times) {
			IDPLogInfoVO log = new IDPLogInfoVO();
			log.setUserName("张三");
			log.setIdNO("11010519491231002X");
			log.setIdpType(903);
			log.setAuthType(4);
			log.setRet(1);
			log.setIdpReturnCode("0");
			log.setIdpReturnDesc("一致");
			log.setInsertTime(time);
			log.setRequest("name=张三");
			int pk = (Integer) service.insertLogJdbc(log).getPk();
			// Keeps the key of the first row for the detail call; this relies on generated keys
			// being nonzero.
			firstId = firstId == 0 ? pk : firstId;
		}

		ValueStack stack = run("/mp/logmgr/detailIDPLog.action", "id", String.valueOf(firstId));
		assertEquals("/jsp/mp/logmgr/detailIDPLog.jsp", response.getForwardedUrl());
		assertEquals("name=张三", stack.findValue("idpLogInfoVO.request"));

		// All three rows share idpType 903 and return code "0", so one statistics row counting 3
		// is expected, assuming no other 903 rows exist.
		stack = run("/mp/statistics/statisticsIdpLogInfo.action", "qryvo.idpType", "903");
		List<IDPLogInfoVO> counts = (List<IDPLogInfoVO>) stack.findValue("list");
		assertEquals(1, counts.size());
		assertEquals(3, counts.get(0).getCount().intValue());
		assertEquals("0", counts.get(0).getIdpReturnCode());

		// This action takes idpType and exportType as top-level parameters, not under qryvo. It
		// writes a file and returns its web-root-relative path in resultVO.resultDesc, with
		// resultCode 1.
		stack = run("/mp/statistics/exportStatisticsIDPLog.action", "idpType", "903", "exportType", "2");
		assertEquals("/jsp/mp/statistics/exportStatisticsIDPLog.jsp", response.getForwardedUrl());
		String path = (String) stack.findValue("resultVO.resultDesc");
		assertEquals(1, ((Integer) stack.findValue("resultVO.resultCode")).intValue());
		File file = new File(servletContext.getRealPath("") + path);
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		assertEquals("一致", sheet.getCell(1, 1).getContents());
		List<String> rows = new ArrayList<String>();
		// Data rows start at row 2, with column 0 the year-month and column 1 the count, joined
		// here as "label=count".
		for (int r = 2; r < sheet.getRows(); r++) {
			rows.add(sheet.getCell(0, r).getContents() + "=" + sheet.getCell(1, r).getContents());
		}
		book.close();
		assertEquals(2, rows.size());
		// Calendar months are zero-based, hence the +1, and the label has no leading zero.
		assertTrue(rows.contains(lastMonth.get(Calendar.YEAR) + "-" + (lastMonth.get(Calendar.MONTH) + 1) + "=1"));
		Calendar now = Calendar.getInstance();
		assertTrue(rows.contains(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "=2"));

		// The path returned by the export is passed back as fileName, so that exact file must
		// disappear.
		run("/mp/statistics/deleteOldFile.action", "fileName", path);
		assertFalse(file.exists());
		// only files of the export folder temp are deleted
		File page = new File(servletContext.getRealPath(""), "outside-temp.txt");
		assertTrue(page.createNewFile());
		try {
			run("/mp/statistics/deleteOldFile.action", "fileName", "/outside-temp.txt");
			assertTrue(page.exists());
		} finally {
			page.delete();
		}
	}

	/** 按时间段查询操作员日志并审核一条；表单的log字段经拦截器记入操作员日志 */
	public void testQueryOperatorLogAndAudit() throws Exception {
		String today = DateFormater.dateToString("yyyy-MM-dd", new Date());
		// The empty endTime leaves the range open; opType 10 and operator name admin narrow the
		// list whose total is kept as before.
		ValueStack stack = run("/mp/logmgr/qryOperatorLog.action", "flag", "1", "qryvo.operatorName", "admin",
				"qryvo.beginTime", today, "qryvo.endTime", "", "qryvo.opType", "10");
		assertEquals("/jsp/mp/logmgr/qryOperatorLog.jsp", response.getForwardedUrl());
		int before = (Integer) stack.findValue("qryvo.totalNum");
		// The test assumes at least one matching log exists and that the first one is already
		// audited.
		assertEquals("审核通过", ((List<OperatorLogVO>) stack.findValue("logList")).get(0).getAuditStatusName());

		// The loop keeps the last log in list order with audit status 1; if none is found, target
		// stays null and the audit call sends "null".
		stack = run("/mp/logmgr/qryOperatorLog.action", "flag", "1", "qryvo.endTime", today + " 23:59:59");
		Integer target = null;
		for (OperatorLogVO vo : (List<OperatorLogVO>) stack.findValue("logList")) {
			if (vo.getAuditStatus() != null && vo.getAuditStatus() == 1) {
				target = vo.getLogId();
			}
		}
		// The bracketed log fields give type 10 and object 操作员日志. That entry is why the type-10
		// count checked at the end grows by one.
		run("/mp/logmgr/auditOperatorLog.action", "logId", String.valueOf(target),
				"log", "[actiontype=10][actionobject=操作员日志][signtext=审核]");
		assertTrue(response.getRedirectedUrl().startsWith("/mp/logmgr/qryOperatorLog.action?"));
		OperatorLogVO audited = ((IOperatorLogService) applicationContext.getBean("operatorLogService")).getOpLog(target);
		// Auditing moves status 1 to 2 and records the session operator, id 1, as auditor.
		assertEquals(2, audited.getAuditStatus().intValue());
		assertEquals(1, audited.getAuditOpId().intValue());

		stack = run("/mp/logmgr/qryOperatorLog.action", "flag", "1", "qryvo.beginTime", today, "qryvo.opType", "10");
		// The newest entry comes first in logList, so index 0 is the log just written by the audit
		// request.
		assertEquals(before + 1, ((Integer) stack.findValue("qryvo.totalNum")).intValue());
		OperatorLogVO written = ((List<OperatorLogVO>) stack.findValue("logList")).get(0);
		assertEquals("操作员日志", written.getOpObject());
		assertEquals(1, written.getOpResult().intValue());
	}

	/** 缓存删除去掉按认证要素拼出的缓存条目 */
	public void testCacheDelRemovesEntry() throws Exception {
		String key = "auth_type=4&name=张三&id_card=11010519491231002X";
		// 缓存创建时立即清空一次（每日定时任务的首次执行），等它过去再放入条目
		APIErrorCacheManager.getInstance();
		// The 500 ms pause assumes the first clear has finished by then, so the entry put next is
		// not wiped.
		Thread.sleep(500);
		APIErrorCacheManager.getInstance().put(key, "不一致");
		// authType, name and paperNo must build the same key string as key above for the entry to
		// be found.
		run("/mp/logmgr/cacheDel.action", "authType", "4", "name", "张三", "paperNo", "11010519491231002X");
		assertEquals("true", response.getContentAsString());
		assertNull(APIErrorCacheManager.getInstance().get(key));

		run("/mp/logmgr/cacheDel.action", "authType", "4", "name", "张三", "paperNo", "11010519491231002X");
		// With the entry already gone, the same request answers "false".
		assertEquals("false", response.getContentAsString());
	}

	/** 会话与参数的错误路径 */
	public void testErrorPaths() throws Exception {
		// Both id 0 and an id absent from the table forward to the error page.
		run("/mp/logmgr/detailIDPLog.action", "id", "0");
		assertEquals("/jsp/error.jsp", response.getForwardedUrl());
		run("/mp/logmgr/detailIDPLog.action", "id", "999999");
		assertEquals("/jsp/error.jsp", response.getForwardedUrl());
		run("/mp/statistics/exportStatisticsIDPLog.action");
		assertEquals("/jsp/error.jsp", response.getForwardedUrl());

		// run carries the current session over, so the next request has no operator and is
		// redirected to the login page.
		request.getSession().removeAttribute("OPERATOR_SESSION");
		run("/mp/logmgr/qryOperatorLog.action");
		assertEquals("/jsp/mp/login.jsp", response.getRedirectedUrl());
	}
}
