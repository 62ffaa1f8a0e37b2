/*
 * Sends requests to each legacy servlet through a MockFilterChain that runs InterfaceVerifyFilter
 * first and then the servlet, and checks the JSON answer. Requests carry AppID and AppKey
 * parameters plus a JSON field signed SHA1withRSA with StandIn.appKey; call builds them, run sends
 * them and parses the answer. StandIn.start runs once per class over a class temporary folder, and
 * the photos used are read from the provider stub files at that point. Some tests change rows
 * through StandIn.jdbc and check logged rows; the CONFIG_INFO change is restored in a finally
 * block so later tests see the original values.
 */
package com.garlator.controller.sp.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Scanner;

import javax.servlet.http.HttpServlet;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.garlator.controller.sp.filters.InterfaceVerifyFilter;
import com.garlator.controller.sp.interfaces.apply.AuditApplyExServlet;
import com.garlator.controller.sp.interfaces.apply.AuditApplyServlet;
import com.garlator.controller.sp.interfaces.cert.CertAuthServlet;
import com.garlator.controller.sp.interfaces.compare2photo.Compare2PhotoServlet;
import com.garlator.controller.sp.interfaces.compare2photo.TwoPhotoAuthServlet;
import com.garlator.controller.sp.interfaces.face.FaceAuthServlet;
import com.garlator.controller.sp.interfaces.face.person.PersonCreateServlet;
import com.garlator.controller.sp.interfaces.face.recognition.RecognitionVerifyServlet;
import com.garlator.controller.sp.interfaces.idphoto.QryIDPhotoServlet;
import com.garlator.controller.sp.interfaces.photoauth.IDPhotoAuthServlet;
import com.garlator.controller.sp.interfaces.realname.RealNameAuthServlet;
import com.garlator.controller.sp.interfaces.sms.SendMsgServlet;
import com.garlator.controller.sp.interfaces.sms.SmsAuthServlet;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.dao.impl.ConfigInfoDaoImpl;
import com.garlator.entity.sheca.apply.CallBackThread;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;

/**
 * The legacy interfaces from the HTTP request through InterfaceVerifyFilter (AppID, AppKey) and the
 * servlet to the JSON answer, against the stand-in provider server.
 */
public class LegacyInterfacesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Name and number fragment, pasted into a Person object or at the top level of the JSON,
	 * depending on the servlet.
	 */
	private static final String ZHANG = "\"PersonName\":\"张三\",\"PersonID\":\"110101199003070011\"";
	private static String zhangPhoto;
	private static String liPhoto;
	private static String zhangSecondPhoto;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start(tmp.getRoot());
		// persons.txt lines are split on '|' and the fifth field (index 4) is kept as the photo;
		// only lines starting with the name and '|' are used.
		for (String line : Files.readAllLines(new File("stubs/provider-server/persons.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("张三|")) {
				zhangPhoto = line.split("\\|")[4];
			} else if (line.startsWith("李四|")) {
				liPhoto = line.split("\\|")[4];
			}
		}
		// Second line (index 1) of faces.txt, second field: another photo of the same person.
		zhangSecondPhoto = Files.readAllLines(new File("stubs/provider-server/faces.txt").toPath(), StandardCharsets.UTF_8).get(1).split("\\|")[1];
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void faceCheckPassesForAKnownPersonAndIsRefusedWithAWrongAppKey() throws Exception {
		String face = "{\"AppID\":\"demoapp\",\"BizSN\":\"lf1\",\"ClientName\":\"test\",\"ClientType\":\"web\",\"Person\":{" + ZHANG
				+ "},\"Face\":{\"FacePhoto\":\"" + zhangPhoto + "\"}}";
		// The true flag URL-encodes the JSON field, as this servlet expects.
		JSONObject pass = call(new FaceAuthServlet(), "demoapp", "demokey", "FaceRequest", face, true);
		assertEquals(0, pass.getInt("Result"));
		// The answer's signature must cover BizSN, PersonName and PersonID in this order.
		assertTrue(verified("BizSN=lf1&PersonName=张三&PersonID=110101199003070011", pass));
		// Only the AppKey parameter differs; the JSON is still signed with StandIn.appKey, so the
		// -94 answer comes from the key alone.
		assertEquals(-94, call(new FaceAuthServlet(), "demoapp", "wrongkey", "FaceRequest", face, true).getInt("Result"));
	}

	@Test
	public void smsCodeSentByTheGatewayPassesAndAWrongCodeFails() throws Exception {
		String sms = "{\"AppID\":\"demoapp\",\"BizSN\":\"ls1\",\"ClientName\":\"test\",\"ClientType\":\"web\",\"Person\":{" + ZHANG
				+ ",\"Mobilephone\":\"13800000001\"},\"Sms\":{\"Code\":\"%s\"}}";
		String code = sendSmsCode();
		// Picks a code certain to differ from the one just sent: 111111 if the sent code is
		// 000000, else 000000.
		String wrong = code.equals("000000") ? "111111" : "000000";
		// -112 is the answer expected for the wrong code.
		assertEquals(-112, call(new SmsAuthServlet(), "demoapp", "demokey", "SmsRequest", String.format(sms, wrong), false).getInt("Result"));
		// with Redis a code is read once (SmsCacheManager.get), so the right code needs a new one
		assertEquals(0, call(new SmsAuthServlet(), "demoapp", "demokey", "SmsRequest", String.format(sms, sendSmsCode()), false).getInt("Result"));
		// an AppID that CONFIG_INFO 302 maps to another application's code is verified as the client signed it
		StandIn.jdbc.update("UPDATE CONFIG_INFO SET CONFIG_VALUE = '{\"demoapp\":\"subsysapp\"}' WHERE CONFIG_ID = 302");
		// Cleared so the changed CONFIG_INFO row is read again rather than the value already held
		// in the map.
		ConfigInfoDaoImpl.configMap.clear();
		// sendSmsCode asserts Result 0, so the send must pass while demoapp is mapped to subsysapp
		// with AUTH_TYPE_V2 '3'.
		StandIn.jdbc.update("UPDATE APP_INFO SET AUTH_TYPE_V2 = '3' WHERE APP_CODE = 'subsysapp'");
		try {
			sendSmsCode();
		} finally {
			// Restores both rows and clears the map again even if the send fails.
			StandIn.jdbc.update("UPDATE CONFIG_INFO SET CONFIG_VALUE = '{}' WHERE CONFIG_ID = 302");
			ConfigInfoDaoImpl.configMap.clear();
			StandIn.jdbc.update("UPDATE APP_INFO SET AUTH_TYPE_V2 = '4,4-33' WHERE APP_CODE = 'subsysapp'");
		}
	}

	/** sends a code to 13800000001 and reads it from the message the stand-in SMS gateway holds */
	private String sendSmsCode() throws Exception {
		// The send uses plain parameters, not a JSON field; the signature covers the AppID and
		// mobile text.
		MockHttpServletRequest send = request("demoapp", "demokey");
		send.addParameter("MobilePhone", "13800000001");
		send.addParameter("SignatureAlgorithm", "SHA1withRSA");
		send.addParameter("SignatureValue", sign(StandIn.appKey, "AppID=demoapp&Mobilephone=13800000001"));
		assertEquals(0, run(new SendMsgServlet(), send).getInt("Result"));
		// the send is logged as passed
		assertEquals(Integer.valueOf(1), StandIn.jdbc.queryForObject("SELECT RESULT FROM AUTH_LOG WHERE AUTH_TYPE = 3 AND APP_BIZSN IS NULL ORDER BY LOG_ID DESC LIMIT 1", Integer.class));
		// Reads the last message held for the mobile number from the StandIn server's /sms/last.
		InputStream in = new URL("http://127.0.0.1:" + StandIn.port + "/sms/last?mobile=13800000001").openStream();
		// The whole body is read at once (delimiter \A), all non-digits are stripped from
		// "content" and the first six digits are the code; fewer than six digits would make
		// substring throw.
		return JSONObject.fromObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("content").replaceAll("\\D", "").substring(0, 6);
	}

	@Test
	public void certificateOfATrustedChainIsAcceptedAndAnotherRefused() throws Exception {
		// The user's key and certificate are accepted with Result 0.
		assertEquals(0, certAuth("stubs/user/user").getInt("Result"));
		// admin2.crt is trusted, but it names admin2 and not the person in the request
		assertEquals(-12, certAuth("stubs/operator/admin2").getInt("Result"));
		// admin.crt's issuer is not in TRUST_CERT_CHAIN
		assertEquals(-127, certAuth("stubs/operator/admin").getInt("Result"));
	}

	@Test
	public void photoComparisonsPhotoAuthRealNameAndIdPhotoQuery() throws Exception {
		String two = "{\"AppID\":\"demoapp\",\"BizSN\":\"%s\",\"Person\":{" + ZHANG + "},\"Face\":{\"FacePhoto\":\"" + zhangSecondPhoto
				+ "\",\"CopyIDPhoto\":\"%s\"}}";
		// The second photo against the same person's ID photo answers 0; against the other
		// person's photo it answers 2.
		assertEquals(0, call(new Compare2PhotoServlet(), "demoapp", "demokey", "IDPhotoRequest", String.format(two, "lc1", zhangPhoto), true).getInt("Result"));
		assertEquals(2, call(new Compare2PhotoServlet(), "demoapp", "demokey", "IDPhotoRequest", String.format(two, "lc2", liPhoto), true).getInt("Result"));
		// billing is on for billapp and the stand-in bill platform answers unpaid
		JSONObject unpaid = call(new Compare2PhotoServlet(), "billapp", "billkey", "IDPhotoRequest", String.format(two, "lc3", zhangPhoto).replace("demoapp", "billapp"), true);
		assertEquals("未付费", unpaid.getString("Return"));
		JSONObject twoPhoto = call(new TwoPhotoAuthServlet(), "demoapp", "demokey", "IDPhotoRequest", String.format(two, "lt1", zhangPhoto), true);
		assertEquals(0, twoPhoto.getInt("Result"));
		assertEquals(0, call(new IDPhotoAuthServlet(), "demoapp", "demokey", "IDPhotoRequest", String.format(two, "lp1", zhangPhoto), true).getInt("Result"));
		// Real-name and ID-photo query requests carry the name and number at the top level, not
		// inside Person.
		String real = "{\"AppID\":\"demoapp\",\"BizSN\":\"lr1\"," + ZHANG + "}";
		assertEquals(0, call(new RealNameAuthServlet(), "demoapp", "demokey", "RealNameRequest", real, true).getInt("Result"));
		String qry = "{\"AppID\":\"demoapp\",\"BizSN\":\"lq1\"," + ZHANG + "}";
		assertEquals(0, call(new QryIDPhotoServlet(), "demoapp", "demokey", "QryIDPhotoRequest", qry, true).getInt("Result"));
	}

	@Test
	public void aPersonCreatedLocallyIsRecognisedByTheirFace() throws Exception {
		// Person creation takes plain parameters and no signature parameters.
		MockHttpServletRequest create = request("demoapp", "demokey");
		create.addParameter("PersonName", "李四");
		create.addParameter("PersonID", "310101198511200022");
		create.addParameter("IdPhoto", liPhoto);
		assertEquals(0, run(new PersonCreateServlet(), create).getInt("Result"));
		// recognise always sends the same name and number, so only the photo changes: the person's
		// own photo answers 0, another's 2.
		assertEquals(0, recognise(liPhoto).getInt("Result"));
		assertEquals(2, recognise(zhangPhoto).getInt("Result"));
	}

	@Test
	public void anAuditApplicationIsAuditedAndItsResultPostedToTheCallback() throws Exception {
		// a failed real-name check (NCIIC's mismatch code) of each BizSN is what an application may apply to have audited
		for (String bizSN : new String[] { "la1", "la2" }) {
			String real = "{\"AppID\":\"demoapp\",\"BizSN\":\"" + bizSN + "\",\"PersonName\":\"王六\",\"PersonID\":\"440301197805150038\"}";
			// Each BizSN gets a logged -301 check, which the later applications refer to.
			assertEquals(-301, call(new RealNameAuthServlet(), "demoapp", "demokey", "RealNameRequest", real, true).getInt("Result"));
		}
		// The second %s adds extra fields; the callback URL points at the StandIn server.
		String apply = "{\"AppID\":\"demoapp\",\"BizSN\":\"%s\",\"CallBackURL\":\"http://127.0.0.1:" + StandIn.port + "/apply/callback\"%s}";
		// AuditApplyServlet takes the field as is, while AuditApplyExServlet takes it URL-encoded
		// and with a front-side photo.
		assertEquals(0, call(new AuditApplyServlet(), "demoapp", "demokey", "AuditApplyRequest", String.format(apply, "la1", ""), false).getInt("Result"));
		assertEquals(0, call(new AuditApplyExServlet(), "demoapp", "demokey", "AuditApplyRequest",
				String.format(apply, "la2", ",\"FrontSidePhoto\":\"" + zhangPhoto + "\""), true).getInt("Result"));
		IAuditApplyInfoService applies = (IAuditApplyInfoService) StandIn.context.getBean("auditApplyInfoService");
		// the operator passes la1 and refuses la2, as DoAuditApplyInfoAction does
		for (int status = 2; status <= 3; status++) {
			String bizSN = "la" + (status - 1);
			AuditApplyInfoVO vo = applies.findById(StandIn.jdbc.queryForObject("SELECT APPLY_ID FROM AUDIT_APPLY_INFO WHERE APP_BIZSN = ?", Integer.class, bizSN));
			vo.setAuditStatus(status);
			vo.setAuditIdea("审核意见");
			assertEquals(1, applies.audit(vo).getResultCode());
			// run is called directly, not on a thread, so the callback is posted before it is read
			// back below.
			new CallBackThread(vo, status - 2, "审核意见").run();
			// The StandIn server answers the last form posted for this BizSN under "callback"; the
			// assertion shows the form if it fails.
			InputStream in = new URL("http://127.0.0.1:" + StandIn.port + "/apply/callback/last?BizSN=" + bizSN).openStream();
			String form = JSONObject.fromObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("callback");
			assertTrue(form, form.contains("CheckResult=" + (status - 2)));
			// After the callback the application's CALLBACK_STATUS is 1.
			assertEquals(Integer.valueOf(1), StandIn.jdbc.queryForObject("SELECT CALLBACK_STATUS FROM AUDIT_APPLY_INFO WHERE APP_BIZSN = ?", Integer.class, bizSN));
		}
	}

	@Test
	public void anAuditApplicationWithoutFrontPhotoOrFailedCheckIsRefused() throws Exception {
		String apply = "{\"AppID\":\"demoapp\",\"BizSN\":\"la9\",\"CallBackURL\":\"http://127.0.0.1:" + StandIn.port + "/apply/callback\"}";
		// Without FrontSidePhoto the Ex servlet answers -90.
		assertEquals(-90, call(new AuditApplyExServlet(), "demoapp", "demokey", "AuditApplyRequest", apply, true).getInt("Result"));
		// no failed check was logged for la9
		assertEquals(-130, call(new AuditApplyServlet(), "demoapp", "demokey", "AuditApplyRequest", apply, false).getInt("Result"));
	}

	private static JSONObject recognise(String photo) throws Exception {
		MockHttpServletRequest verify = request("demoapp", "demokey");
		verify.addParameter("PersonName", "李四");
		verify.addParameter("PersonID", "310101198511200022");
		verify.addParameter("FacePhoto", photo);
		return run(new RecognitionVerifyServlet(), verify);
	}

	/** A certificate request for 张三 signed with NAME.key and carrying NAME.crt. */
	private static JSONObject certAuth(String name) throws Exception {
		// name is a path prefix; ".key" is read as a PKCS#8 RSA key and ".crt" as the certificate
		// sent.
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(StandIn.pem(name + ".key")));
		// InData is the Base64 of the text that SignData signs with SHA256withRSA.
		String inData = Base64.getEncoder().encodeToString("login-challenge".getBytes("UTF-8"));
		String cert = "{\"Cert\":\"" + Base64.getEncoder().encodeToString(StandIn.pem(name + ".crt"))
				+ "\",\"SignAlg\":\"SHA256withRSA\",\"SignData\":\"" + sign(key, "login-challenge", "SHA256withRSA") + "\",\"InData\":\"" + inData + "\"}";
		// The BizSN takes the last path segment, e.g. "stubs/user/user" gives "lcert-user".
		String json = "{\"AppID\":\"demoapp\",\"BizSN\":\"lcert-" + name.substring(name.lastIndexOf('/') + 1) + "\",\"ClientName\":\"test\",\"ClientType\":\"web\",\"Person\":{" + ZHANG
				+ ",\"Mobilephone\":\"13800000001\"},\"Cert\":" + cert + "}";
		return call(new CertAuthServlet(), "demoapp", "demokey", "CertRequest", json, false);
	}

	/** Posts a request in field (URL-encoded when the servlet decodes it) signed by the sample application. */
	private static JSONObject call(HttpServlet servlet, String appId, String appKey, String field, String json, boolean encoded) throws Exception {
		MockHttpServletRequest request = request(appId, appKey);
		request.addParameter(field, encoded ? URLEncoder.encode(json, "UTF-8") : json);
		request.addParameter("SignatureAlgorithm", "SHA1withRSA");
		request.addParameter("SignatureValue", sign(StandIn.appKey, json));
		return run(servlet, request);
	}

	private static MockHttpServletRequest request(String appId, String appKey) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/interfaces");
		request.setRemoteAddr("127.0.0.1");
		request.addParameter("AppID", appId);
		request.addParameter("AppKey", appKey);
		return request;
	}

	/** Runs the request through the legacy filter into the servlet; the answer, URL-decoded where it is encoded. */
	private static JSONObject run(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The filter runs before the servlet; if it stops the chain, its own answer is what gets
		// parsed.
		new MockFilterChain(servlet, new InterfaceVerifyFilter()).doFilter(request, response);
		String answer = response.getContentAsString();
		// A JSON answer starts with '{', so a leading '%' marks a URL-encoded one, which is
		// decoded before parsing.
		return JSONObject.fromObject(answer.startsWith("%") ? URLDecoder.decode(answer, "UTF-8") : answer);
	}

	private static String sign(PrivateKey key, String data) throws Exception {
		return sign(key, data, "SHA1withRSA");
	}

	/**
	 * Signs the UTF-8 bytes of data and returns the signature in Base64.
	 */
	private static String sign(PrivateKey key, String data, String alg) throws Exception {
		Signature signature = Signature.getInstance(alg);
		signature.initSign(key);
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/** Whether the answer's signature is the server certificate's over data. */
	private static boolean verified(String data, JSONObject answer) throws Exception {
		// The algorithm is taken from the answer and the key from StandIn.serverCert.
		Signature signature = Signature.getInstance(answer.getString("SignatureAlgorithm"));
		signature.initVerify(StandIn.serverCert);
		signature.update(data.getBytes("UTF-8"));
		return signature.verify(Base64.getDecoder().decode(answer.getString("SignatureValue")));
	}
}
