/*
 * Drives the mobile, bank card, combined, civil and bank SMS controllers through StandIn.call with
 * the app id "demoapp" and a query string of form fields, then checks the JSON "verify" field (1
 * when the person's own mobile or card is given, 2 otherwise) and the AUTH_LOG row stored under
 * the call's transaction_id. The Spring context and JdbcTemplate are set once by start before any
 * test runs and are shared, so every call uses its own transaction_id and each log query finds
 * exactly one row. One test serves a SOAP message through a CXFServlet, and another calls the
 * IIDPAuthService bean directly for each provider id in turn.
 */
package com.garlator.controller.sp.openapi.idp;

import static com.garlator.controller.sp.openapi.StandIn.call;
import static com.garlator.controller.sp.openapi.StandIn.error;
import static com.garlator.controller.sp.openapi.StandIn.message;
import com.garlator.controller.sp.openapi.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.apache.cxf.transport.servlet.CXFServlet;

import com.garlator.controller.sp.openapi.idp.bank.BankAppletController;
import com.garlator.controller.sp.openapi.idp.bank.BankController;
import com.garlator.controller.sp.openapi.idp.civil.CivilSysController;
import com.garlator.controller.sp.openapi.idp.humansociety.SDKBankSendSmsController;
import com.garlator.controller.sp.openapi.idp.humansociety.SDKBankValidateSmsController;
import com.garlator.controller.sp.openapi.idp.mobile.MobileController;
import com.garlator.controller.sp.openapi.idp.phonebank.MobileBankController;
import com.garlator.service.interfaces.IIDPAuthService;

/**
 * Mobile and bank card checks, the civil combined check and its SOAP service, and the bank SMS code
 * from the HTTP request to the JSON answer, called as an
 * application calls them, against the stand-in provider server (persons.txt: a mobile or card that
 * is not the person's is a mismatch).
 */
public class MobileBankTest {

	/**
	 * As a class rule the folder exists before start runs and is removed after stop, so
	 * StandIn.start gets a directory that lasts for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	/**
	 * Query-string prefixes of two persons; tests append "&field=value" pairs to them.
	 */
	private static final String ZHANG = "name=张三&id_card=110101199003070011";
	private static final String LI = "name=李四&id_card=310101198511200022";

	@BeforeClass
	public static void start() throws Exception {
		// Must run before the next two lines, because StandIn.start is what fills StandIn.context
		// and StandIn.jdbc.
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void mobileOfThePersonPassesAndAnothersFailsBothLogged() throws Exception {
		JSONObject pass = call(new MobileController(), "demoapp", ZHANG + "&mobile_num=13800000001&transaction_id=m1", true);
		assertEquals(1, pass.getInt("verify"));
		// 13900000002 is the mobile that passes with LI elsewhere, so with ZHANG it is another's
		// and verify is 2.
		JSONObject fail = call(new MobileController(), "demoapp", ZHANG + "&mobile_num=13900000002&transaction_id=m2", true);
		assertEquals(2, fail.getInt("verify"));
		// queryForInt throws unless exactly one row matches, so a transaction_id reused by any
		// call in this class would break these checks.
		assertEquals(1, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'm1' AND AUTH_TYPE = 6"));
		assertEquals(2, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'm2' AND AUTH_TYPE = 6"));
	}

	@Test
	public void bankCardOfThePersonPassesAndAWrongCardFails() throws Exception {
		JSONObject pass = call(new BankController(), "demoapp", LI + "&bank_card=6222020000000000022&transaction_id=b1", true);
		assertEquals(1, pass.getInt("verify"));
		JSONObject fail = call(new BankController(), "demoapp", LI + "&bank_card=6222020000000000011&transaction_id=b2", true);
		assertEquals(2, fail.getInt("verify"));
		assertEquals(2, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'b2' AND AUTH_TYPE = 7"));
		// with cert_type the number is a passport's, which the providers are asked about
		JSONObject passport = call(new BankController(), "demoapp", "name=李四&id_card=E12345678&cert_type=4&bank_card=6222020000000000022&transaction_id=b3", true);
		// The card is the one that passed in b1, yet verify is 2, so the result depends on the
		// certificate number and not on the card alone.
		assertEquals(2, passport.getInt("verify"));
	}

	@Test
	public void appletBankCardOfThePersonPassesAndAWrongCardFails() throws Exception {
		// Ends with "transaction_id=", so each call appends its own id and then "&bank_card=...".
		String li = LI + "&mobile_num=13900000002&client_type=wechat&transaction_id=";
		assertEquals(1, call(new BankAppletController(), "demoapp", li + "ba1&bank_card=6222020000000000022", true).getInt("verify"));
		assertEquals(2, call(new BankAppletController(), "demoapp", li + "ba2&bank_card=6222020000000000011", true).getInt("verify"));
		assertEquals(2, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'ba2' AND AUTH_TYPE = 7"));
		// the passed holder is stored through the user queue
		String stored = "SELECT COUNT(*) FROM USER_INFO WHERE USER_NAME = '李四' AND ORG_ID IS NOT NULL";
		// The holder is stored asynchronously, so the count is polled up to 50 times at 100 ms,
		// about 5 seconds, and the loop stops as soon as a row appears.
		for (int i = 0; i < 50 && jdbc.queryForInt(stored) == 0; i++) {
			Thread.sleep(100);
		}
		// Exactly 1 also fails if the holder was stored twice.
		assertEquals(1, jdbc.queryForInt(stored));
	}

	@Test
	public void mobileAndBankPassOnlyWhenBothPass() throws Exception {
		String wang = "name=王五&id_card=440301197805150038&mobile_num=13700000003";
		JSONObject both = call(new MobileBankController(), "demoapp", wang + "&bank_card=6222020000000000033&transaction_id=mb1", true);
		assertEquals(1, both.getInt("verify"));
		JSONObject wrongCard = call(new MobileBankController(), "demoapp", wang + "&bank_card=6222020000000000022&transaction_id=mb2", true);
		assertEquals(2, wrongCard.getInt("verify"));
		// The per-part codes show which check failed: the mobile is the person's (1), while card
		// 0022 belongs with LI (2).
		assertEquals(1, wrongCard.getInt("phone_code"));
		assertEquals(2, wrongCard.getInt("bankcard_code"));
	}

	@Test
	public void bankSmsCodeSentThenValidatedRightPassesAndWrongFails() throws Exception {
		JSONObject sent = call(new SDKBankSendSmsController(), "demoapp", "mobile_num=13900000002&transaction_id=s1", true);
		assertEquals(1, sent.getInt("verify"));
		// Several codes may exist for this mobile; ordering by SMS_ID descending with LIMIT 1
		// takes only the newest.
		String code = jdbc.queryForObject("SELECT CODE FROM AUTH_SMS WHERE MOBILEPHONE = '13900000002' ORDER BY SMS_ID DESC LIMIT 1", String.class);
		// Picks a code that surely differs from the real one: if the real code is "000000",
		// "111111" is sent instead.
		String wrong = code.equals("000000") ? "111111" : "000000";
		String card = LI + "&bank_card=6222020000000000022&mobile_num=13900000002&transaction_id=";
		assertEquals("-3", error(call(new SDKBankValidateSmsController(), "demoapp", card + "s2&sms_code=" + wrong, true)));
		JSONObject pass = call(new SDKBankValidateSmsController(), "demoapp", card + "s3&sms_code=" + code, true);
		assertEquals(1, pass.getInt("verify"));
		assertEquals(1, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 's3' AND AUTH_TYPE = 20"));
	}

	@Test
	public void civilCheckPassesOnlyWhenMobileAndCardAreThePersons() throws Exception {
		String wang = "name=王五&id_card=440301197805150038&mobile_num=13700000003&transaction_id=";
		// Card 0033 is the one that passed for the same person in
		// mobileAndBankPassOnlyWhenBothPass; 0011 is the card that failed for LI in the bank card
		// test.
		assertEquals(1, call(new CivilSysController(), "demoapp", wang + "c1&bank_card=6222020000000000033", true).getInt("verify"));
		assertEquals(2, call(new CivilSysController(), "demoapp", wang + "c2&bank_card=6222020000000000011", true).getInt("verify"));
	}

	@Test
	public void civilWebServiceAnswersASoapCallAtServicesCivilSysService() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		// A web context whose parent is the shared Spring context, refreshed before use, so the
		// beans named in cxf-civil.xml can reach the shared beans.
		GenericWebApplicationContext web = new GenericWebApplicationContext(servletContext);
		web.setParent(context);
		web.refresh();
		// CXFServlet looks up the root web application context from this servlet context
		// attribute, so it must be set before init.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		MockServletConfig config = new MockServletConfig(servletContext, "CXFServlet");
		config.addInitParameter("config-location", "classpath:cxf-civil.xml");
		CXFServlet cxf = new CXFServlet();
		cxf.init(config);
		// a query of collected data whose end is before its start
		String message = "<msg><head><version>1</version><ref>r1</ref><code>TXSYS007</code><src>client</src><dest>sp</dest>"
				+ "<time>20261217</time><ext></ext><sign></sign><suid>demoapp</suid></head><body><starttime>2026-12-17 10:00:00</starttime>"
				+ "<endtime>2026-12-16 10:00:00</endtime></body></msg>";
		// The namespace is used both for the c:service element and, with "/service" appended, in
		// the SOAPAction header.
		String ns = "http://203.0.113.10/sp/services/CivilSysService";
		// The XML message is carried Base64-encoded from its UTF-8 bytes inside c:message, beside
		// a flag of 0.
		String soap = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><c:service xmlns:c=\"" + ns
				+ "\"><c:flag>0</c:flag><c:message>" + Base64.getEncoder().encodeToString(message.getBytes("UTF-8"))
				+ "</c:message></c:service></soap:Body></soap:Envelope>";
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/services/CivilSysService");
		// CXF finds the endpoint from the path info, so the URI is split into the servlet path
		// "/services" and the path info "/CivilSysService".
		request.setServletPath("/services");
		request.setPathInfo("/CivilSysService");
		request.setContentType("text/xml; charset=UTF-8");
		request.addHeader("SOAPAction", "\"" + ns + "/service\"");
		request.setContent(soap.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		cxf.service(request, response);
		String body = response.getContentAsString();
		// The answer is the text of the first return element; "[^<]*" is enough because Base64
		// text never contains '<'.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<return>([^<]*)</return>").matcher(body);
		assertTrue(body, m.find());
		String answer = new String(Base64.getDecoder().decode(m.group(1)), "UTF-8");
		// endtime is a day before starttime, so buscode -133 with the message "start time should
		// be less than end time" is expected.
		assertTrue(answer, answer.contains("<buscode>-133</buscode><errmsg>开始时间应当小于结束时间</errmsg>"));
		// The answer's head swaps src and dest relative to the request's head.
		assertTrue(answer, answer.contains("<src>sp</src><dest>client</dest>"));
		cxf.destroy();
		web.close();
	}

	@Test
	public void everyMobileAndBankProviderTellsTheOwnerFromAnother() throws Exception {
		IIDPAuthService service = (IIDPAuthService) context.getBean("iDPAuthService");
		// Each provider id is passed alone in the Integer array, and the assertion message carries
		// the id, so a failure names the provider.
		for (int idp : new int[] { 23, 29, 35, 36, 38, 39, 40, 51, 57, 59, 63 }) {
			// Same name and ID number each time; only the mobile differs, 13900000002 giving 1 and
			// 13800000001 giving 2.
			assertEquals("mobile " + idp, 1, service.mobileAuth("李四", "310101198511200022", "13900000002", 1, 1, "p", 1, new Integer[] { idp }, 6, null, null).getVerify());
			assertEquals("mobile " + idp, 2, service.mobileAuth("李四", "310101198511200022", "13800000001", 1, 1, "p", 1, new Integer[] { idp }, 6, null, null).getVerify());
		}
		for (int idp : new int[] { 3, 5 }) {
			// The card is LI's in both calls, yet changing only the mobile turns 1 into 2, so
			// these bank providers check the mobile as well.
			assertEquals("bank " + idp, 1, service.bankAuth("李四", "310101198511200022", "13900000002", "6222020000000000022", 1, "p", 1, new Integer[] { idp }, 7, null, null, null).getVerify());
			assertEquals("bank " + idp, 2, service.bankAuth("李四", "310101198511200022", "13800000001", "6222020000000000022", 1, "p", 1, new Integer[] { idp }, 7, null, null, null).getVerify());
		}
	}

	@Test
	public void emptyOrMalformedFieldsAreRefused() throws Exception {
		// A missing mobile gives "parameter error, mobile number cannot be empty"; the seven-digit
		// 1380000 gives "parameter error, mobile number format error".
		assertEquals("参数错误，手机号不能为空", message(call(new MobileController(), "demoapp", ZHANG + "&transaction_id=e1", true)));
		assertEquals("参数错误，手机号格式错误", message(call(new MobileController(), "demoapp", ZHANG + "&mobile_num=1380000&transaction_id=e2", true)));
		assertEquals("参数错误，银行卡号不能为空", message(call(new BankController(), "demoapp", ZHANG + "&transaction_id=e3", true)));
		// With a bank card present, a given mobile of "12" is still checked and refused for its
		// format.
		assertEquals("参数错误，手机号格式错误", message(call(new BankController(), "demoapp", ZHANG + "&bank_card=6222020000000000011&mobile_num=12&transaction_id=e4", true)));
	}

}
