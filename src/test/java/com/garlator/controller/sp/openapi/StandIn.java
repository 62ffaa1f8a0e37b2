package com.garlator.controller.sp.openapi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.garlator.common.schedule.TimerTask;
import com.garlator.webutil.ServerKeyInit;

import static org.junit.Assert.assertEquals;

/**
 * What the sp tests start around the servlets: the real Spring context and the stand-in provider server on a
 * free port (the seeded provider and configuration URLs of 127.0.0.1:8090 are pointed at it), with the sample
 * application's key and the server certificate an application encrypts to.
 */
public class StandIn {

	public static ClassPathXmlApplicationContext context;
	public static JdbcTemplate jdbc;
	public static int port;
	public static PrivateKey appKey;
	public static X509Certificate serverCert;
	private static Process providerServer;

	public static void start(File tmp) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		if (System.getProperty("security.keystore_path") == null) {
			System.setProperty("security.keystore_path", new File(tmp, "keys.p12").getPath());
		}
		// a fresh in-memory database for this context
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:security;sql.syntax_db2=true", "SA", "");
		c.createStatement().execute("SHUTDOWN");
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		ServerKeyInit.load();

		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		providerServer = startProviderServer(tmp, (DataSource) context.getBean("dataSource"));

		appKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem("stubs/app/demoapp-key.pem")));
		serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Files.readAllBytes(new File("stubs/app/server-cert.pem").toPath())));
	}

	/** Starts the stand-in provider server on a free port (kept in port), its log in tmp, and waits until it answers. */
	private static Process startProviderServer(File tmp) throws Exception {
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/provider-server/ProviderServer.java", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File(tmp, "provider-server.log")).start();
		for (int i = 0; i < 300 && !answers(port); i++) {
			Thread.sleep(100);
		}
		return server;
	}

	/** startProviderServer for a running context: its provider and configuration URLs are pointed at it, cached ones dropped. */
	public static Process startProviderServer(File tmp, DataSource dataSource) throws Exception {
		Process server = startProviderServer(tmp);
		// every provider URL is on 127.0.0.1: 8090 as seeded, or the port of an earlier test's server
		JdbcTemplate urls = new JdbcTemplate(dataSource);
		urls.update("UPDATE IDP_INFO SET IDP_SERVICE_URL = REGEXP_REPLACE(IDP_SERVICE_URL, '127\\.0\\.0\\.1:[0-9]+', CAST(? AS VARCHAR(32)))", "127.0.0.1:" + port);
		urls.update("UPDATE CONFIG_INFO SET CONFIG_VALUE = REGEXP_REPLACE(CONFIG_VALUE, '127\\.0\\.0\\.1:[0-9]+', CAST(? AS VARCHAR(32)))", "127.0.0.1:" + port);
		new TimerTask().configCacheClear();
		return server;
	}

	public static void stop() throws Exception {
		providerServer.destroyForcibly().waitFor();
		jdbc.execute("SHUTDOWN");
		context.close();
		// the internal keystore is cached once per JVM; drop it so later tests open their own
		Field keyStore = Class.forName("com.garlator.security.algorithm.imple.soft.SoftKeyStore").getDeclaredField("keyStore");
		keyStore.setAccessible(true);
		keyStore.set(null, null);
	}

	private static boolean answers(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Posts params as the application appId does: enveloped to the server certificate (enc_type 2) and signed with the
	 * sample application's key (over other text when signed is false); returns the servlet's answer as it is.
	 */
	public static JSONObject post(HttpServlet servlet, String appId, String params, boolean signed) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/openapi");
		request.setRemoteAddr("127.0.0.1");
		request.addParameter("app_id", appId);
		request.addParameter("charset", "UTF-8");
		request.addParameter("channel", "1");
		request.addParameter("sign_alg", "SHA256withRSA");
		request.addParameter("enc_type", "2");
		CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
		gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(serverCert).setProvider("BC"));
		byte[] envelope = gen.generate(new CMSProcessableByteArray(params.getBytes("UTF-8")),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider("BC").build()).getEncoded();
		request.addParameter("params", URLEncoder.encode(Base64.getEncoder().encodeToString(envelope), "UTF-8"));
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(appKey);
		signature.update((signed ? params : params + "&x=1").getBytes("UTF-8"));
		request.addParameter("sign", URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return JSONObject.fromObject(response.getContentAsString());
	}

	/** post, then the business JSON of the answer (see open). */
	public static JSONObject call(HttpServlet servlet, String appId, String params, boolean signed) throws Exception {
		return open(post(servlet, appId, params, signed));
	}

	/** The business text of an answer: opened with the application key when enveloped, else as it stands. */
	public static String text(JSONObject answer) throws Exception {
		if (!answer.getBoolean("encrypted")) {
			return answer.getJSONObject("biz_response").toString();
		}
		String biz = URLDecoder.decode(answer.getString("biz_response"), "UTF-8");
		if (biz.startsWith("{")) {// a plain answer (no envelope)
			return biz;
		}
		RecipientInformation recipient = new CMSEnvelopedData(Base64.getDecoder().decode(biz)).getRecipientInfos()
				.getRecipients().iterator().next();
		byte[] data = recipient.getContent(new JceKeyTransEnvelopedRecipient(appKey).setProvider("BC"));
		return URLDecoder.decode(new String(data, "UTF-8"), "UTF-8");
	}

	/** The business JSON of an answer, or its error. */
	public static JSONObject open(JSONObject answer) throws Exception {
		return JSONObject.fromObject(text(answer));
	}

	/** The error code of a refused call. */
	public static String error(JSONObject answer) {
		assertEquals(false, answer.get("success"));
		return answer.getString("error_code");
	}

	/** The message of a call refused for its parameters. */
	public static String message(JSONObject answer) throws Exception {
		assertEquals("SHECA.parameter_invalid", error(answer));
		return URLDecoder.decode(answer.getString("error_message"), "UTF-8");
	}

	/** The DER bytes of a PEM file. */
	public static byte[] pem(String path) throws Exception {
		String text = new String(Files.readAllBytes(new File(path).toPath()), "US-ASCII");
		return Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]+-----", ""));
	}
}
