/*
 * Calls the face verification controllers through StandIn.call with the app id "demoapp" and
 * checks their JSON answers and the rows they store. Paired calls share state: the second call
 * either gets the first call's biz_token or finds the first by reusing its transaction_id, and
 * must report the same bizNo. Other tests build their input themselves: an eID user sealed with a
 * fresh SM4 key, which is in turn sealed with an SM2 public key derived from CONFIG_INFO; an
 * AES-sealed Youtu result posted straight to FaceAuthYoutuController.service; and an HMAC-SHA1
 * check of YoutuSignController's signature. Person photos come from the persons.txt file read
 * through a path relative to the working directory.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

import static com.garlator.controller.sp.openapi.StandIn.call;
import static com.garlator.controller.sp.openapi.StandIn.error;
import com.garlator.controller.sp.openapi.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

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

import com.garlator.controller.sp.openapi.idp.youtu.YoutuController;
import com.garlator.controller.sp.openapi.idp.youtu.YoutuSignController;
import com.garlator.controller.sp.youtu.FaceAuthYoutuController;
import com.garlator.entity.idp.resources.youtu.util.YouTuUtil;
import com.garlator.service.interfaces.IIDPAuthService;

/**
 * Tencent face verification from the HTTP request to the JSON answer, set up as OpenApiCoreTest:
 * the servlets with the real Spring context against the stand-in provider server, whose Tencent Cloud
 * entry answers what tencentcloud-sdk-java sends.
 */
public class TencentDetectTest {

	/**
	 * The folder is created before start and removed after stop, giving StandIn.start a directory
	 * for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	private static final String ZHANG = "name=张三&id_card=110101199003070011";

	@BeforeClass
	public static void start() throws Exception {
		// Fills StandIn.context and StandIn.jdbc, so it must run before they are read.
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void detectAuthGivesABizTokenAndDetectInfoForItGivesThePersonsResult() throws Exception {
		JSONObject auth = call(new DetectAuthController(), "demoapp", ZHANG + "&transaction_id=detect1", true);
		assertEquals(1, auth.getInt("verify"));
		String bizToken = auth.getString("biz_token");
		// Only the biz_token from the first answer links the two calls; the same transaction_id is
		// sent again.
		JSONObject info = call(new DetectInfoController(), "demoapp", "biz_token=" + bizToken + "&transaction_id=detect1", true);
		assertEquals(1, info.getInt("verify"));
		assertEquals(auth.getString("bizNo"), info.getString("bizNo"));
		// similarity comes back as the string "950", not as a number.
		assertEquals("950", info.getString("similarity"));
		assertTrue(info.getString("code").length() > 0);
		// queryForObject needs exactly one row, so the two calls for detect1 together store a
		// single AUTH_LOG row, which holds the ID number.
		assertEquals("110101199003070011", jdbc.queryForObject("SELECT PAPER_NO FROM AUTH_LOG WHERE APP_BIZSN = 'detect1'", String.class));
	}

	@Test
	public void tencentEidHandsOverTheSealedUserAndGetsACode() throws Exception {
		// the app seals the eID user with an SM4 key, the key with the platform's SM2 public key (CONFIG_INFO 901)
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		// The stored value is read as a hexadecimal scalar d, and the public point is computed
		// below as d·G on sm2p256v1.
		BigInteger d = new BigInteger(jdbc.queryForObject("SELECT CONFIG_VALUE FROM CONFIG_INFO WHERE CONFIG_ID = 901", String.class), 16);
		SM2Engine sm2 = new SM2Engine();
		// init(true, ...) puts the engine in encryption mode with the public key and a random
		// source.
		sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(x9.getG().multiply(d),
				new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH())), new SecureRandom()));
		// SM4 uses a 16-byte key; a new random one is made on each run.
		byte[] sm4Key = new byte[16];
		new SecureRandom().nextBytes(sm4Key);
		Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS5Padding", "BC");
		sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
		String user = "{\"name\":\"张三\",\"idnum\":\"110101199003070011\",\"idtype\":1}";
		// ps_de_skey is the SM2-encrypted SM4 key and ps_cipher_data the SM4-encrypted user JSON,
		// each Base64-encoded and then URL-encoded twice.
		String skey = twice(Base64.getEncoder().encodeToString(sm2.processBlock(sm4Key, 0, sm4Key.length)));
		String sealed = twice(Base64.getEncoder().encodeToString(sm4.doFinal(user.getBytes("UTF-8"))));
		String rest = "&mobile_num=13800000001&photo=eidface&transaction_id=";
		JSONObject answer = call(new TencentEIDController(), "demoapp", "ps_de_skey=" + skey + "&ps_cipher_data=" + sealed + rest + "eid1", true);
		// This controller answers with a boolean "success" rather than a "verify" code.
		assertEquals(true, answer.get("success"));
		assertTrue(answer.getString("code").length() > 0);
		// The mobile sent with the request is stored as an auth value of user 1701.
		assertEquals("13800000001", jdbc.queryForObject("SELECT AUTH_VALUE FROM USER_AUTH_INFO WHERE USER_ID = 1701 AND AUTH_TYPE = 35", String.class));
		// a key sealed to another SM2 key does not open
		String wrong = "ps_de_skey=" + twice(Base64.getEncoder().encodeToString(new byte[113])) + "&ps_cipher_data=" + sealed + rest + "eid2";
		assertEquals("SHOP.decode_private_key_error", error(call(new TencentEIDController(), "demoapp", wrong, true)));
	}

	/**
	 * URL-encodes twice, so a Base64 '+' becomes "%2B" and then "%252B", and '/' becomes "%252F".
	 */
	private static String twice(String value) throws Exception {
		return URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
	}

	@Test
	public void detectInfoForATokenTheStandInNeverIssuedFails() throws Exception {
		JSONObject info = call(new DetectInfoController(), "demoapp", "biz_token=never-issued&transaction_id=detect2", true);
		// For an unknown token the answer has success false, verify 100 and a message naming
		// BizToken.
		assertEquals(false, info.get("success"));
		assertEquals(100, info.getInt("verify"));
		assertTrue(info.getString("msg").contains("BizToken"));
	}

	@Test
	public void sdkFaceIdThenAuthInfoGivesThePersonsResult() throws Exception {
		JSONObject faceId = call(new SDKGetFaceIdController(), "demoapp", ZHANG + "&transaction_id=sdk1", true);
		assertEquals(1, faceId.getInt("verify"));
		assertTrue(faceId.getString("faceIdToken").length() > 0);
		// No token is sent here; the second call finds the first only through transaction_id sdk1.
		JSONObject info = call(new SDKGetAuthInfoController(), "demoapp", "transaction_id=sdk1", true);
		assertEquals(1, info.getInt("verify"));
		assertEquals(faceId.getString("bizNo"), info.getString("bizNo"));
		// A single AUTH_LOG row for sdk1 holds the passed result of the pair.
		assertEquals(1, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'sdk1'"));
	}

	@Test
	public void appletDetectPairIssuesACodeToken() throws Exception {
		JSONObject auth = call(new WxAppletDetectAuthController(), "demoapp", "name=李四&id_card=310101198511200022&transaction_id=applet1", true);
		assertEquals(1, auth.getInt("verify"));
		JSONObject info = call(new WxAppletDetectInfoController(), "demoapp", "biz_token=" + auth.getString("biz_token") + "&transaction_id=applet1", true);
		assertEquals(1, info.getInt("verify"));
		assertTrue(info.getString("code").length() > 0);
	}

	@Test
	public void youtuResultForTheOwnFacePassesAndForAnotherFaceFails() throws Exception {
		// The token is sent with its braces; the youtu18 appid selects the provider whose result
		// is read.
		JSONObject own = call(new YoutuController(), "demoapp", "token={yt-zhangsan}&appid=youtu18&client_type=h5&transaction_id=yt1", true);
		assertEquals(1, own.getInt("verify"));
		JSONObject other = call(new YoutuController(), "demoapp", "token={yt-lisi-other-face}&appid=youtu18&client_type=h5&transaction_id=yt2", true);
		assertEquals(2, other.getInt("verify"));
	}

	@Test
	public void youtuSignatureIsTheHmacOfThePlainTextWithTheProvidersSecret() throws Exception {
		// plainText separates its fields with '@'; the checks below show the signed text has '&'
		// there, since a raw '&' would split the query string.
		JSONObject answer = call(new YoutuSignController(), "demoapp", "appid=youtu18&plainText=a=youtu18@m=getdetectinfo@t=1@e=600", true);
		// The signature is the 20-byte HMAC-SHA1 output followed by the UTF-8 bytes of the signed
		// text.
		byte[] signature = Base64.getDecoder().decode(answer.getJSONObject("data").getString("signature"));
		javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
		mac.init(new javax.crypto.spec.SecretKeySpec("youtusecret18".getBytes("UTF-8"), "HmacSHA1"));
		String plain = "a=youtu18&m=getdetectinfo&t=1&e=600";
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(plain.getBytes("UTF-8"))),
				Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(signature, 20)));
		// Bytes 20 onward must be exactly the '&'-joined text that was signed.
		assertEquals(plain, new String(signature, 20, signature.length - 20, "UTF-8"));
		// the secret of a provider that is not a Youtu one is not used
		assertEquals(false, call(new YoutuSignController(), "demoapp", "appid=nciic2&plainText=a=1", true).get("success"));
	}

	@Test
	public void youtuComparisonOfThePersonsOwnPhotoPassesAndOfAnothersFails() throws Exception {
		String[] persons = new String(Files.readAllBytes(new File("stubs/provider-server/persons.txt").toPath()), "UTF-8").split("\n");
		// The second line's photo is accepted for the person youtuCompare sends, while the third
		// line's gives errorcode -12000 with similarity 30.
		assertEquals("0", youtuCompare(persons[1].split("\\|")[4]).getString("errorcode"));
		JSONObject other = youtuCompare(persons[2].split("\\|")[4]);
		assertEquals("-12000", other.getString("errorcode"));
		assertTrue(other.getString("data").contains("\"similarity\":30"));
	}

	@Test
	public void antiFakeTellsThePersonsOwnRecordingFromAnotherVideo() throws Exception {
		IIDPAuthService service = (IIDPAuthService) context.getBean("iDPAuthService");
		String[] persons = new String(Files.readAllBytes(new File("stubs/provider-server/persons.txt").toPath()), "UTF-8").split("\n");
		// The recording from the second line of persons.txt gives result 0, and the short string
		// "AAAA" gives 829.
		assertEquals(0, service.antiFakesVideo("张三", "110101199003070011", persons[1].split("\\|")[4], 1, 1, 1, "af1").getResult());
		assertEquals(829, service.antiFakesVideo("张三", "110101199003070011", "AAAA", 1, 1, 1, "af2").getResult());
	}

	/** Posts to FaceAuthYoutuController what Youtu sends for 张三 with the given live photo. */
	private static JSONObject youtuCompare(String image) throws Exception {
		// The Youtu data field is the name, ID and image as JSON, AES/ECB-encrypted with this key
		// and then Base64-encoded.
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec("youturesultkey18".getBytes("UTF-8"), "AES"));
		JSONObject info = new JSONObject();
		info.put("name", "张三");
		info.put("ID", "110101199003070011");
		info.put("image", image);
		String data = Base64.getEncoder().encodeToString(cipher.doFinal(info.toString().getBytes("UTF-8")));
		JSONObject body = new JSONObject();
		body.put("token", "yt-compare");
		body.put("data", data);
		body.put("uid", "demoapp");
		body.put("timestamp", "1");
		body.put("appid", "youtu18");
		// The sign covers the same five values put in the body, in the order token, data, uid,
		// timestamp, appid.
		body.put("sign", YouTuUtil.getSig(new String[] { "yt-compare", data, "demoapp", "1", "youtu18" }, "keys"));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/youtu/FaceAuthYoutuController");
		request.setContent(body.toString().getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The request bypasses StandIn.call: a new controller's service method is called directly
		// on the mock request.
		new FaceAuthYoutuController().service(request, response);
		return JSONObject.fromObject(response.getContentAsString());
	}

}
