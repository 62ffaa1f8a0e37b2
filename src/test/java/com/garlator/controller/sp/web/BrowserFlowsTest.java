package com.garlator.controller.sp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.WebApplicationContext;

import com.garlator.common.token.TokenBean;
import com.garlator.common.token.TokenUtil;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.vo.sp.AuthResponse;
import com.opensymphony.xwork2.ActionContext;

/**
 * The browser flows through the real struts.xml and Spring context, against the stand-in provider
 * server: the application sends the person to the page with a signed request, the page's forms call the next
 * action in the same session, and the last page posts the signed answer back to the application's ReturnURL.
 */
public class BrowserFlowsTest extends StrutsJUnit4TestCase<Object> {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private MockHttpSession session;
	private String returnUrl;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start(tmp.getRoot());
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, StandIn.context);
	}

	@Before
	public void browser() {
		session = new MockHttpSession(servletContext);
		returnUrl = "http://127.0.0.1:" + StandIn.port + "/app/return";
	}

	@Test
	public void smsCodeFromTheStandInPassesAWrongOneFailsAndTheTokenSkipsTheNextCode() throws Exception {
		assertEquals("/jsp/sp/web/sms/smsAuth.jsp", open("/sp/web/sms/smsAuth.action", "sms-1", "李四", "310101198511200022", "13900000002"));
		String code = sendSmsCode();
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("{\"result\":\"false\"}", go("/sp/web/sms/validateSmsCode.action", "smsCode", wrong));
		// with Redis a code is read once (SmsCacheManager.get): each check below takes a new one
		assertEquals("{\"result\":\"success\"}", go("/sp/web/sms/validateSmsCode.action", "smsCode", sendSmsCode()));
		code = sendSmsCode();

		go("/sp/web/sms/smsAuthRedirect.action", "AppID", "demoapp", "BizSN", "sms-1", "ReturnURL", returnUrl, "smsCode", code);
		assertEquals("/jsp/sp/web/sms/result.jsp", response.getForwardedUrl());
		assertEquals(returnUrl, findValueAfterExecute("returnURL"));
		assertEquals(0, ((AuthResponse) findValueAfterExecute("smsResponse")).getResult());
		assertEquals(1, StandIn.jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'sms-1' AND AUTH_TYPE = 3"));

		// SSOAuth: the token issued with the answer lets the application pass the person without a new code
		String token = (String) findValueAfterExecute("token");
		assertNotNull(token);
		assertEquals("/jsp/sp/web/sms/result.jsp",
				open("/sp/web/sms/smsAuth.action", "sms-2", "李四", "310101198511200022", "13900000002", "Token", token));
		assertEquals(0, ((AuthResponse) findValueAfterExecute("smsResponse")).getResult());
		assertEquals("单点验证", StandIn.jdbc.queryForObject("SELECT RESULT_DESC FROM AUTH_LOG WHERE APP_BIZSN = 'sms-2'", String.class));
		// TokenUtil.verifyToken: a token signed longer ago than token_timeout (30 minutes) is refused
		String xml = new String(Base64.getDecoder().decode(token), "UTF-8");
		assertNotNull(TokenUtil.verifyToken(xml));
		TokenBean old = TokenUtil.pareseToken(xml);
		old.setSignTime(String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L));
		assertNull(TokenUtil.verifyToken(TokenUtil.generateToken(old)));

		// a wrong code fails and issues no token
		open("/sp/web/sms/smsAuth.action", "sms-3", "李四", "310101198511200022", "13900000002");
		go("/sp/web/sms/smsAuthRedirect.action", "AppID", "demoapp", "BizSN", "sms-3", "ReturnURL", returnUrl, "smsCode", wrong);
		assertEquals(2, StandIn.jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'sms-3' AND AUTH_TYPE = 3"));
		assertNull(findValueAfterExecute("token"));
	}

	@Test
	public void certificateOfTheTrustedChainPassesAnotherIsRefused() throws Exception {
		assertEquals(0, certFlow("cert-1", "stubs/user/user.crt", "stubs/user/user.key"));
		assertEquals(-127, certFlow("cert-2", "stubs/app/demoapp-cert.pem", "stubs/app/demoapp-key.pem"));
	}

	@Test
	public void faceOfAKnownPersonPasses() throws Exception {
		assertEquals("/jsp/sp/web/face/faceAuth.jsp", open("/sp/web/face/faceAuth.action", "face-1", "张三", "110101199003070011", "13800000001"));
		assertEquals("/jsp/sp/web/face/preCollect.jsp", go("/sp/web/face/preCollectFace.action", "AppID", "demoapp", "BizSN", "face-1",
				"ReturnURL", returnUrl, "person.personName", "张三", "person.personID", "110101199003070011", "person.mobilephone", "13800000001"));
		String photo = null;
		for (String line : Files.readAllLines(Paths.get("stubs/provider-server/persons.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("张三|")) {
				photo = line.split("\\|")[4];
			}
		}
		go("/sp/web/face/faceAuthRedirect.action", "faceRequest.bizSN", "face-1", "ReturnURL", returnUrl, "face.facePhoto", photo);
		assertEquals("/jsp/sp/web/face/result.jsp", response.getForwardedUrl());
		assertEquals(0, ((AuthResponse) findValueAfterExecute("faceResponse")).getResult());
	}

	/** One certificate flow: the signed request, then the certificate and its signature of the page's text. */
	/** sends a code to the mobile of the open SMS page and reads it from the message the stand-in gateway holds */
	private String sendSmsCode() throws Exception {
		assertEquals(1, JSONObject.fromObject(go("/sp/web/sms/sendSmsCode.action")).getInt("resultCode"));
		String last = JSONObject.fromObject(read("http://127.0.0.1:" + StandIn.port + "/sms/last?mobile=13900000002")).getString("content");
		Matcher m = Pattern.compile("(\\d{6})").matcher(last);
		assertEquals(last, true, m.find());
		return m.group(1);
	}

	private int certFlow(String bizSN, String cert, String key) throws Exception {
		assertEquals("/jsp/sp/web/cert/certAuth.jsp", open("/sp/web/cert/certAuth.action", bizSN, "张三", "110101199003070011", "13800000001"));
		PrivateKey userKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(StandIn.pem(key)));
		go("/sp/web/cert/certAuthRedirect.action", "certRequest.bizSN", bizSN, "ReturnURL", returnUrl,
				"certRequest.cert.cert", Base64.getEncoder().encodeToString(StandIn.pem(cert)), "certRequest.cert.inData", bizSN,
				"certRequest.cert.signAlg", "SHA256withRSA", "certRequest.cert.signData", sign(userKey, bizSN));
		assertEquals("/jsp/sp/web/cert/result.jsp", response.getForwardedUrl());
		return ((AuthResponse) findValueAfterExecute("certResponse")).getResult();
	}

	/** The application's signed request that opens a flow; answers the page it leads to. */
	private String open(String uri, String bizSN, String name, String id, String mobile, String... more) throws Exception {
		String signed = "AppID=demoapp&BizSN=" + bizSN + "&PersonName=" + name + "&PersonID=" + id + "&ReturnURL=" + returnUrl;
		String[] params = { "AppID", "demoapp", "BizSN", bizSN, "PersonName", name, "PersonID", id, "Mobilephone", mobile,
				"ReturnURL", returnUrl, "SignatureAlgorithm", "SHA256withRSA", "SignatureValue", sign(StandIn.appKey, signed) };
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		go(uri, all);
		return response.getForwardedUrl();
	}

	/** A request in the browser's session; answers what the action wrote or the page it forwarded to. */
	private String go(String uri, String... params) throws Exception {
		// a new request starts without the previous one's action context, as the Struts filter leaves it
		ActionContext.setContext(null);
		request = new MockHttpServletRequest(servletContext, "POST", uri);
		request.setSession(session);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		String written = executeAction(uri).trim();
		return written.isEmpty() ? response.getForwardedUrl() : written;
	}

	private static String sign(PrivateKey key, String text) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(text.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(IOUtils.toByteArray(in), "UTF-8");
		}
	}
}
