/*
 * Drives each identity provider servlet from end to end the way an application does. Requests go
 * through call, which envelopes and signs the params as demoapp and opens the answer.
 * StandIn.start builds one Spring context, in-memory database and provider server for the whole
 * class. Every test reads and changes that same database through jdbc, so rows a test writes (a
 * redirect URI, a WeChat or Alipay binding, a stored permit) stay for the tests after it. Each
 * request carries its own transaction_id, which the log checks use to find its rows.
 */
package com.garlator.controller.sp.openapi;

import static com.garlator.controller.sp.openapi.StandIn.error;
import static com.garlator.controller.sp.openapi.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.garlator.controller.sp.openapi.idp.alipay.AlipayController;
import com.garlator.controller.sp.openapi.idp.alliance.AllianceController;
import com.garlator.controller.sp.openapi.idp.eid.EidController;
import com.garlator.controller.sp.openapi.idp.eshimin.EshiminController;
import com.garlator.controller.sp.openapi.idp.idcard.ForeignController;
import com.garlator.controller.sp.openapi.idp.idcard.IDCardController;
import com.garlator.controller.sp.openapi.idp.offline.QryOfflineController;
import com.garlator.controller.sp.openapi.idp.overseaoffice.OverseaOfficeController;
import com.garlator.controller.sp.openapi.idp.token.TokenController;
import com.garlator.controller.sp.openapi.subsysytem.AppInfoSyncController;
import com.garlator.controller.sp.openapi.idp.wechat.WechatBindController;
import com.garlator.controller.sp.openapi.idp.wechat.WechatController;
import com.garlator.controller.sp.openapi.user.UserController;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.sp.IDPAuthResultVO;

/**
 * The rest of the identity service from the HTTP request to the JSON answer, with the real
 * Spring context and the stand-in provider server, called as an application calls them (as OpenApiCoreTest).
 */
public class IdentityServiceTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() throws Exception {
		// The temporary folder holds the keystore file (when no security.keystore_path is set) and
		// the provider server's log. start also fills port, context and jdbc, so it must run
		// before the fields are copied.
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
		// These are set after StandIn.start has chosen the port, so the eID and QQ requests go to
		// the same local server as the rewritten provider URLs.
		System.setProperty("eidlink.url", "http://127.0.0.1:" + StandIn.port + "/eid");
		System.setProperty("qqconnect.url", "http://127.0.0.1:" + StandIn.port + "/qq");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Kills the provider server, shuts the database down, closes the context and clears the
		// cached keystore, so another test class can start its own.
		StandIn.stop();
	}

	@Test
	public void codeOfAnIdCardCheckIsExchangedForATokenThatGivesTheUsersInfo() throws Exception {
		// The code from a passing ID card check is the input of the token exchange; each call gets
		// a new transaction_id.
		String code = call(new IDCardController(), "name=张三&id_card=110101199003070011&transaction_id=t1").getString("code");
		JSONObject token = call(new TokenController(), "code=" + code + "&transaction_id=t2");
		// Exchanging the same code a second time is refused, so a code is good for one exchange
		// only.
		assertEquals("SHECA.code_expired", error(call(new TokenController(), "code=" + code + "&transaction_id=t3")));
		// UserController looks up the face service for every answer
		JSONObject user = call(new UserController(), "access_token=" + token.getString("access_token") + "&transaction_id=t4").getJSONObject("user");
		assertEquals("张三", user.getString("name"));
		// This is the same user id that the Alipay test finds bound to the certified Alipay
		// account.
		assertEquals("1701", user.getString("p_user_id"));
		assertEquals("SHECA.token_expired", error(call(new UserController(), "access_token=nosuch&transaction_id=t5")));
	}

	@Test
	public void offlineQueryFindsAPersonVerifiedOfflineOnly() throws Exception {
		JSONObject found = call(new QryOfflineController(), "name=李四&id_card=310101198511200022&transaction_id=o1");
		assertEquals(1, found.getInt("verify"));
		assertTrue(found.getString("code").length() > 0);
		// 张三 passes the ID card check elsewhere, but here the offline query gives him verify 3,
		// while 李四 gets 1 and a code.
		assertEquals(3, call(new QryOfflineController(), "name=张三&id_card=110101199003070011&transaction_id=o2").getInt("verify"));
	}

	@Test
	public void foreignDocumentIsSubmittedPolledUntilAnsweredAndCalledBack() throws Exception {
		final java.util.concurrent.BlockingQueue<String> callbacks = new java.util.concurrent.LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port; the handler queues each callback body as UTF-8
		// text for the test thread to take.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/callback", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
				callbacks.add(new String(org.apache.commons.io.IOUtils.toByteArray(exchange.getRequestBody()), "UTF-8"));
				// A length of -1 sends the 200 status with an empty body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/callback";
			// The registered redirect URI of APP_ID 1 becomes the local callback, and the
			// submission below passes the same URI so that it matches.
			jdbc.update("UPDATE APP_INFO SET REDIRECT_URI = ? WHERE APP_ID = 1", uri);
			jdbc.update("UPDATE CONFIG_INFO SET CONFIG_VALUE = '1' WHERE CONFIG_ID = 1002");
			// a part of the registered address is not a registered address
			assertEquals("SHOP_redirect_uri_not_match", error(call(new ForeignController(), "name=John Smith&id_card=E12345678&id_type=1&redirect_uri=http://127.0.0.1&transaction_id=f0")));
			JSONObject submitted = call(new ForeignController(), "name=John Smith&id_card=E12345678&id_type=1&redirect_uri=" + uri + "&transaction_id=f1");
			// The first answer only acknowledges the submission; the result arrives later through
			// the callback.
			assertEquals("正在查询", submitted.getString("msg"));
			// the stand-in has no result at the first poll; the next one answers and the app is called back
			String callback = callbacks.poll(20, java.util.concurrent.TimeUnit.SECONDS);
			// The callback body is a form: it is split on '&', each pair is cut at its first '=',
			// and its value is URL-decoded. The resulting map is then opened like a servlet
			// answer. A key sent twice would make Collectors.toMap throw IllegalStateException.
			JSONObject answer = open(JSONObject.fromObject(java.util.Collections.list(new java.util.StringTokenizer(callback, "&")).stream()
					.map(Object::toString).collect(java.util.stream.Collectors.toMap(p -> p.substring(0, p.indexOf('=')), p -> decode(p.substring(p.indexOf('=') + 1))))));
			assertEquals(1, answer.getInt("verify"));
			assertEquals("f1", answer.getString("transaction_id"));
			// The name is stored upper-cased: "John Smith" is kept as "JOHN SMITH".
			assertEquals("JOHN SMITH", jdbc.queryForObject("SELECT USER_NAME FROM FOREIGN_USER_INFO WHERE PAPER_NO = 'E12345678'", String.class));
			// the poller logs the result after the callback: the submission and the result
			for (int i = 0; i < 50 && jdbc.queryForInt("SELECT COUNT(*) FROM AUTH_LOG WHERE APP_BIZSN = 'f1'") < 2; i++) {
				Thread.sleep(100);
			}
			assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM AUTH_LOG WHERE APP_BIZSN = 'f1'"));
		} finally {
			// Stopped in finally so the callback port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void wechatPassesForTheCodeOfABoundAccountOnly() throws Exception {
		// Only wxcode-zhang is bound at this point; wxcode-li gives verify 3 until the binding
		// below.
		JSONObject bound = call(new WechatController(), "code=wxcode-zhang&client_type=1&transaction_id=w1");
		assertEquals(1, bound.getInt("verify"));
		assertTrue(bound.getString("access_token").length() > 0);
		assertEquals(3, call(new WechatController(), "code=wxcode-li&client_type=1&transaction_id=w2").getInt("verify"));
		// binding: the name and number are checked, then the account's unionid is bound to the person
		String bind = "&face_photo=photo&client_type=1&biz_type=1&code=wxcode-li&transaction_id=";
		// 李五 does not match 310101198511200022, the number that goes with 李四 in the other tests,
		// so the binding is refused with verify 2. With 李四 it binds, and only after that does
		// WeChat login with wxcode-li pass, so these three calls must keep this order.
		assertEquals(2, call(new WechatBindController(), "name=李五&id_card=310101198511200022" + bind + "wb1").getInt("verify"));
		assertEquals(1, call(new WechatBindController(), "name=李四&id_card=310101198511200022" + bind + "wb2").getInt("verify"));
		assertEquals(1, call(new WechatController(), "code=wxcode-li&client_type=1&transaction_id=w3").getInt("verify"));
		// QQ login (no servlet calls it): the token's openid, not bound to a user
		IDPAuthResultVO qq = ((IIDPAuthService) context.getBean("iDPAuthService")).qqLogin(null, null, "q1", 1, "qqtoken-zhang", 1);
		assertEquals("QQOPENID0011", qq.getUnionid());
		assertEquals(3, qq.getVerify());
	}

	@Test
	public void allianceChecksNameCardAndFaceOfThePersonAndReportsAnothersCard() throws Exception {
		String photo = null;
		// The relative path is read from the working directory. Each line is split on '|', and the
		// last line starting with 张三| supplies field 4, the photo, URL-encoded for the params. For
		// a line 张三|110101199003070011|13800000001|6222020000000000011|P, photo is P encoded. If
		// no line matches, photo stays null and the text "null" is sent.
		for (String line : java.nio.file.Files.readAllLines(new java.io.File("stubs/provider-server/persons.txt").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
			photo = line.startsWith("张三|") ? java.net.URLEncoder.encode(line.split("\\|")[4], "UTF-8") : photo;
		}
		// demoapp's alliance auth types 1, 4, 7: face, name and number, bank card
		String zhang = "name=张三&id_card=110101199003070011&mobile_num=13800000001&client_type=1&face_photo=" + photo + "&transaction_id=";
		// The bank number matches the one on 张三's line, so all three checks pass and the error
		// array is empty.
		JSONObject pass = call(new AllianceController(), zhang + "al1&bankNo=6222020000000000011");
		assertEquals(1, pass.getInt("verify"));
		assertEquals(0, pass.getJSONArray("error").size());
		// with one call at a time allowed, each finished call gives its place back
		jdbc.update("UPDATE APP_INFO SET RATE_LIMIT = 1 WHERE APP_ID = 1");
		JSONObject fail;
		try {
			call(new AllianceController(), zhang + "al3&bankNo=6222020000000000011");
			fail = call(new AllianceController(), zhang + "al2&bankNo=6222020000000000022");
		} finally {
			jdbc.update("UPDATE APP_INFO SET RATE_LIMIT = 0 WHERE APP_ID = 1");
		}
		// The bank number 6222020000000000022 is not 张三's, so the call fails with verify 2 and its
		// first error names auth type 7.
		assertEquals(2, fail.getInt("verify"));
		assertEquals(7, fail.getJSONArray("error").getJSONObject(0).getInt("auth_type"));
	}

	@Test
	public void eshiminPassesForTheAccountsOwnTokenOnly() throws Exception {
		// Only the token paired with the username passes; the token of another account gives
		// verify 2.
		assertEquals(1, call(new EshiminController(), "username=esm-zhang&token=esm-token-zhang&client_type=1&transaction_id=e1").getInt("verify"));
		assertEquals(2, call(new EshiminController(), "username=esm-zhang&token=esm-token-li&client_type=1&transaction_id=e2").getInt("verify"));
	}

	@Test
	public void alipayPassesForACertifiedAccountAndBindsIt() throws Exception {
		assertEquals(1, call(new AlipayController(), "code=alicode-zhang&client_type=1&biz_type=1&transaction_id=a1").getInt("verify"));
		// A passing Alipay login leaves a USER_AUTH_INFO row of type 8 tying the account to user
		// 1701; alicode-anon gives verify 3.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM USER_AUTH_INFO WHERE AUTH_TYPE = 8 AND AUTH_VALUE = '2088000000000011' AND USER_ID = 1701"));
		assertEquals(3, call(new AlipayController(), "code=alicode-anon&client_type=1&biz_type=1&transaction_id=a2").getInt("verify"));
	}

	@Test
	public void subsystemSyncStoresTheSubApplicationItIsSent() throws Exception {
		// The params here are a JSON body, not key=value pairs; call envelopes and signs any text
		// the same way.
		JSONObject answer = call(new AppInfoSyncController(), "{\"syncType\":1,\"parentAppCode\":\"demoapp\",\"subAppName\":\"子应用\","
				+ "\"subAppCode\":\"subapp1\",\"contact\":\"demo\",\"telephone\":\"13800000000\",\"email\":\"sub@example.com\",\"authType\":\"4\"}");
		assertEquals(true, answer.get("success"));
		// The new sub-application row is stored with status 5 and its parent set to APP_ID 1.
		assertEquals(1, jdbc.queryForInt("SELECT PARENT_ID FROM APP_INFO WHERE APP_CODE = 'subapp1' AND STATUS = 5"));
	}

	@Test
	public void eidPassesForThePersonsOwnCardOnly() throws Exception {
		// These eID fields are shared: the two calls differ only in eid_sn, and only the first
		// serial passes for 张三.
		String card = "&eid_issuer=eIDMIC2&eid_issuer_sn=000012&data_to_sign=MjAxODEwMjMx&eid_sign=OIH9dKT";
		assertEquals(1, call(new EidController(), "name=张三&id_card=110101199003070011&eid_sn=6c0c00000002370882a3cf11" + card + "&transaction_id=i1").getInt("verify"));
		assertEquals(2, call(new EidController(), "name=张三&id_card=110101199003070011&eid_sn=6c0c00000002370882a3cf22" + card + "&transaction_id=i2").getInt("verify"));
	}

	@Test
	public void overseaOfficeEntersAPermanentResidentWhoseGreenCardIsFound() throws Exception {
		// real-name entry (JX0002SMRZ) of a foreigners' permanent residence card (certType 7): the green card source
		// (CONFIG 908 greencardapp, 43-71) finds the number and gives the holder's name
		String xml = "msg=<?xml version=\"1.0\" encoding=\"UTF-8\"?><msg><head><version>1</version><ref>r</ref><code>JX0002SMRZ</code>"
				+ "<src>c</src><dest>sp</dest><time>1</time><ext/><sign/><suid>s1</suid><affairno>%1$s</affairno></head><body><name>Maria</name>"
				+ "<sex>2</sex><certType>7</certType><idcard>%2$s</idcard><mobile>13800000009</mobile><bitzone1>0</bitzone1></body></msg>&transaction_id=%1$s";
		// The format fills %1$s twice, as affairno and as transaction_id, and %2$s as the card
		// number, so each call is one string with matching ids.
		JSONObject found = call(new OverseaOfficeController(), String.format(xml, "oo1", "ESP310012345678"));
		assertEquals(1, found.getInt("verify"));
		assertTrue(found.getString("code").length() > 0);
		// The holder's full name comes from the green card source and is stored upper-cased, not
		// the given name Maria from the request.
		assertEquals("MARIA GARCIA", jdbc.queryForObject("SELECT NAME FROM CIVIL_USER_INFO WHERE IDCARD = 'ESP310012345678'", String.class));
		// A number the source does not find gives verify 4.
		assertEquals(4, call(new OverseaOfficeController(), String.format(xml, "oo2", "USA999999999999")).getInt("verify"));
	}

	@Test
	public void overseaOfficeEntersAShanghaiBPermitWhoseCheckNumberMatches() throws Exception {
		// certType 6: the B permit source (CONFIG 907 permitbapp, 43-70) checks the permit's check number and gives the holder
		String xml = "msg=<?xml version=\"1.0\" encoding=\"UTF-8\"?><msg><head><version>1</version><ref>r</ref><code>JX0002SMRZ</code>"
				+ "<src>c</src><dest>sp</dest><time>1</time><ext/><sign/><suid>s1</suid><affairno>%1$s</affairno></head><body><name>Pierre</name>"
				+ "<sex>1</sex><certType>6</certType><idcard>310115198501010055</idcard><checknum>%2$s</checknum><mobile>13800000008</mobile>"
				+ "<bitzone1>0</bitzone1></body></msg>&transaction_id=%1$s";
		// Check number ending 023 gives verify 3 and ending 015 gives 1; the passing call stores
		// the holder under the permit number.
		assertEquals(3, call(new OverseaOfficeController(), String.format(xml, "ob1", "310115202001010023")).getInt("verify"));
		assertEquals(1, call(new OverseaOfficeController(), String.format(xml, "ob2", "310115202001010015")).getInt("verify"));
		assertEquals("PIERRE DUPONT", jdbc.queryForObject("SELECT NAME FROM CIVIL_USER_INFO WHERE IDCARD = '310115198501010055'", String.class));
		// once stored, another check number is refused by the stored one
		assertEquals(-30, call(new OverseaOfficeController(), String.format(xml, "ob3", "310115202001010023")).getInt("verify"));
	}

	private static String decode(String text) {
		try {
			// Wraps the checked exception so decode can run inside the stream lambda above; UTF-8
			// is always supported by the platform, so this is not expected to throw.
			return URLDecoder.decode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts params as demoapp (enveloped to the server, signed by the app); returns the opened answer or the error. */
	static JSONObject call(HttpServlet servlet, String params) throws Exception {
		// Always signed correctly as demoapp; a wrongly signed request is sent through
		// StandIn.call directly in OpenApiCoreTest.
		return StandIn.call(servlet, "demoapp", params, true);
	}

}
