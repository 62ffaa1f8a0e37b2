package com.garlator.controller.sp.openapi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

import javax.sql.DataSource;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.garlator.webutil.ServerKeyInit;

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

		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		providerServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/provider-server/ProviderServer.java", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File(tmp, "provider-server.log")).start();
		for (int i = 0; i < 300 && !answers(port); i++) {
			Thread.sleep(100);
		}
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		jdbc.update("UPDATE IDP_INFO SET IDP_SERVICE_URL = REPLACE(IDP_SERVICE_URL, '127.0.0.1:8090', ?)", "127.0.0.1:" + port);
		jdbc.update("UPDATE CONFIG_INFO SET CONFIG_VALUE = REPLACE(CONFIG_VALUE, '127.0.0.1:8090', ?)", "127.0.0.1:" + port);

		appKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem("stubs/app/demoapp-key.pem")));
		serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Files.readAllBytes(new File("stubs/app/server-cert.pem").toPath())));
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

	/** The DER bytes of a PEM file. */
	public static byte[] pem(String path) throws Exception {
		String text = new String(Files.readAllBytes(new File(path).toPath()), "US-ASCII");
		return Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]+-----", ""));
	}
}
