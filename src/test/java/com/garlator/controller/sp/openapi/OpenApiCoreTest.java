/*
 * Runs the core servlets and the identity service bean against one Spring context, database and
 * provider server that StandIn starts for the class. Most tests send params through StandIn.call,
 * which envelopes them to the server certificate, signs them as demoapp or another app id and
 * opens the business JSON. They then compare the answer and the AUTH_LOG or IDP_LOG_INFO rows
 * keyed by transaction or business number. One test seals its data with SM2 and SM4 itself and
 * reads the plain text answer; another calls the IIDPAuthService bean directly to pick providers
 * by number.
 */
package com.garlator.controller.sp.openapi;

import static com.garlator.controller.sp.openapi.StandIn.call;
import static com.garlator.controller.sp.openapi.StandIn.error;
import static com.garlator.controller.sp.openapi.StandIn.message;
import static com.garlator.controller.sp.openapi.StandIn.post;
import static com.garlator.controller.sp.openapi.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.garlator.controller.sp.openapi.app.AppDecryptDataController;
import com.garlator.controller.sp.openapi.app.AppInitController;
import com.garlator.controller.sp.openapi.idp.idcard.HongMaTaiController;
import com.garlator.controller.sp.openapi.idp.idcard.IDCardController;
import com.garlator.controller.sp.openapi.idp.idcard.IDCardControllerPhoto;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.sp.IDPAuthResultVO;

/**
 * The sp core jobs from the HTTP request to the JSON answer: the servlets with the real Spring
 * context, called as an application calls them (params enveloped to the server certificate and
 * signed with the sample application's key from stubs/app), against the stand-in provider server.
 */
public class OpenApiCoreTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	/**
	 * The name and number pair that passes the ID card check.
	 */
	private static final String ZHANG = "name=张三&id_card=110101199003070011";

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void appInitDescribesTheSampleApp() throws Exception {
		JSONObject answer = call(new AppInitController(), "demoapp", "transaction_id=init1", true);
		assertEquals(true, answer.get("success"));
		assertEquals("示例应用", answer.getJSONObject("data").getString("name"));
		// an app saved with no user attribute ticked, and an empty client_info
		String attr = jdbc.queryForObject("SELECT USER_INFO_ATTR FROM APP_INFO WHERE APP_ID = 1", String.class);
		jdbc.update("UPDATE APP_INFO SET USER_INFO_ATTR = '' WHERE APP_ID = 1");
		try {
			assertEquals(true, call(new AppInitController(), "demoapp", "client_info=&transaction_id=init2", true).get("success"));
		} finally {
			jdbc.update("UPDATE APP_INFO SET USER_INFO_ATTR = ? WHERE APP_ID = 1", attr);
		}
	}

	@Test
	public void appDataSealedWithSm2AndSm4IsOpened() throws Exception {
		// the app client seals an SM4 key with the platform's SM2 public key (CONFIG_INFO 901 holds the private key)
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		// CONFIG_INFO 901 holds the private key as hex; the public key is G multiplied by it, so
		// the test needs no separate public key.
		BigInteger d = new BigInteger(jdbc.queryForObject("SELECT CONFIG_VALUE FROM CONFIG_INFO WHERE CONFIG_ID = 901", String.class), 16);
		SM2Engine sm2 = new SM2Engine();
		sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(x9.getG().multiply(d), domain), new SecureRandom()));
		// A random 16-byte SM4 key is sealed with SM2 for ps_de_skey and used to encrypt the data
		// for ps_cipher_data; both are sent as Base64.
		byte[] sm4Key = new byte[16];
		new SecureRandom().nextBytes(sm4Key);
		// The "BC" provider is the one StandIn.start adds.
		Cipher sm4 = Cipher.getInstance("SM4/ECB/PKCS5Padding", "BC");
		sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
		String skey = Base64.getEncoder().encodeToString(sm2.processBlock(sm4Key, 0, sm4Key.length));
		String cipherData = Base64.getEncoder().encodeToString(sm4.doFinal("张三|110101199003070011".getBytes("UTF-8")));
		// values are URL-encoded twice: the whole parameter text is decoded once before it is split
		String answer = text(post(new AppDecryptDataController(), "demoapp", "ps_de_skey=" + twice(skey) + "&ps_cipher_data=" + twice(cipherData)
				+ "&transaction_id=dec1", true));
		// text gives the answer as plain text here, the decrypted "name|number" string, not a JSON
		// object.
		assertEquals("张三|110101199003070011", answer);
	}

	@Test
	public void idCardCheckPassesForATestPersonAndFailsForAWrongNameBothLogged() throws Exception {
		// check1 passes, while check2, with the same number under another name, fails; each leaves
		// an AUTH_LOG row with that result.
		JSONObject pass = call(new IDCardController(), "demoapp", ZHANG + "&transaction_id=check1", true);
		assertEquals(1, pass.getInt("verify"));
		JSONObject mismatch = call(new IDCardController(), "demoapp", "name=张四&id_card=110101199003070011&transaction_id=check2", true);
		assertEquals(2, mismatch.getInt("verify"));
		assertEquals("姓名与身份证号不一致", mismatch.getString("msg"));
		assertEquals(1, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'check1'"));
		assertEquals(2, jdbc.queryForInt("SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'check2'"));
		// The answer's bizNo keys the provider log row, which records the provider's own return
		// code -301 for the mismatch.
		assertEquals("-301", jdbc.queryForObject("SELECT IDP_RETURN_CODE FROM IDP_LOG_INFO WHERE OWN_BIZSN = ?", String.class, mismatch.getString("bizNo")));
	}

	@Test
	public void idPhotoComesBackForAKnownPerson() throws Exception {
		JSONObject answer = call(new IDCardControllerPhoto(), "demoapp", ZHANG + "&transaction_id=photo1", true);
		assertEquals(1, answer.getInt("verify"));
		// The photo is the last field of 张三's line, so the file must end that line with "\n" for
		// contains to match.
		String persons = new String(Files.readAllBytes(new File("stubs/provider-server/persons.txt").toPath()), "UTF-8");
		assertTrue(persons.contains("110101199003070011|13800000001|6222020000000000011|" + answer.getString("face_photo") + "\n"));
	}

	@Test
	public void hongKongMacaoTaiwanPermitIsChecked() throws Exception {
		JSONObject answer = call(new HongMaTaiController(), "demoapp", "name=陈大文&id_card=H12345678&id_type=2&nation=HKG&transaction_id=hmt1", true);
		assertEquals(1, answer.getInt("verify"));
	}

	@Test
	public void everyIdCardProviderTellsAMatchFromAMismatch() throws Exception {
		IIDPAuthService service = (IIDPAuthService) context.getBean("iDPAuthService");
		// Providers 7 and 33 each get the matching name and a wrong one for the same number; the
		// transaction id carries the provider number so each call is logged apart.
		for (int idp : new int[] { 7, 33 }) {
			assertEquals("check " + idp, 1, service.idCardAuth("张三", "110101199003070011", 1, "p" + idp, 1, new Integer[] { idp }).getVerify());
			assertEquals("check " + idp, 2, service.idCardAuth("张四", "110101199003070011", 1, "p" + idp, 1, new Integer[] { idp }).getVerify());
		}
		// For each of the eight photo providers, 李四 with his number passes, 李五 with it gives 2,
		// and 李四 with number ending 030 gives 3.
		for (int idp : new int[] { 2, 6, 7, 23, 24, 33, 41, 42 }) {
			IDPAuthResultVO pass = service.idCardAuthPhoto("李四", "310101198511200022", 1, "q" + idp, 1, new Integer[] { idp });
			assertEquals("photo " + idp, 1, pass.getVerify());
			assertEquals("photo " + idp, 2, service.idCardAuthPhoto("李五", "310101198511200022", 1, "q" + idp, 1, new Integer[] { idp }).getVerify());
			assertEquals("photo " + idp, 3, service.idCardAuthPhoto("李四", "310101198511200030", 1, "q" + idp, 1, new Integer[] { idp }).getVerify());
		}
		// no definite answer (LongZe's check-only photo source reports a match as -1101) hands on to the next provider
		IDPAuthResultVO next = service.idCardAuthPhoto("李四", "310101198511200022", 1, "q", 1, new Integer[] { 37, 6 });
		assertEquals(6, next.getIdpType());
		assertEquals(1, next.getVerify());
	}

	@Test
	public void requestsAreRefusedWithTheCodeOfTheirFault() throws Exception {
		// Each call differs from a good one in a single point: an unknown app id, a wrong
		// signature, a missing name, a short number or a long transaction id.
		assertEquals("SHOP.invalid_appid_param", error(call(new IDCardController(), "noapp", ZHANG + "&transaction_id=e1", true)));
		// With signed false, StandIn signs params plus "&x=1", so the signature does not cover the
		// params that are sent.
		assertEquals("SHOP.verify_sign_app_public_key_error", error(call(new IDCardController(), "demoapp", ZHANG + "&transaction_id=e2", false)));
		assertEquals("参数错误，用户名不能为空", message(call(new IDCardController(), "demoapp", "id_card=110101199003070011&transaction_id=e3", true)));
		assertEquals("参数错误，身份证号格式错误", message(call(new IDCardController(), "demoapp", "name=张三&id_card=1101011990&transaction_id=e4", true)));
		// "%065d" pads 1 to 65 digits, one more than the 64 allowed.
		String longId = String.format("%065d", 1);
		assertEquals("参数错误，transactionId长度大于64", message(call(new IDCardController(), "demoapp", ZHANG + "&transaction_id=" + longId, true)));
		// billing is on for billapp and the stand-in bill platform answers unpaid
		assertEquals("SHOP.bill_auth_fail", error(call(new IDCardController(), "billapp", ZHANG + "&transaction_id=e6", true)));
	}

	private static String twice(String value) throws Exception {
		// Encodes twice so that one decoding of the whole text still leaves each value encoded
		// once; for example, a "+" in Base64 becomes "%2B" and then "%252B".
		return URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
	}

}
