/*
 * Keeps internal key pairs in one PKCS12 file, loaded once and then served from the cached
 * keyStore. put and get are the only entry points; both are synchronized on the class and call
 * load first, which also sets file and password for save. Every put rewrites the whole file and
 * attaches a self-signed certificate whose only job is to carry the public key. Settings come from
 * a system property or security.properties, with ${...} placeholders filled from system
 * properties.
 */
package com.garlator.security.algorithm.imple.soft;

import com.garlator.common.util.ReadPropertiesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * 内部密钥库：代替密码机，按别名（算法_密钥编号）保存内部密钥对。
 * 密钥对存放在PKCS12密钥库文件中，文件路径取自 security.properties 的 keystore_path
 * （同名系统属性 security.keystore_path 优先），首次使用时创建。
 * PKCS12要求私钥带证书，故每个密钥对附一张只用来携带公钥的自签名证书。
 */
public class SoftKeyStore {
	private static final Logger logger = Logger.getLogger(SoftKeyStore.class);

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Set by the first load and kept for the life of the class; later changes to the file or the
	 * settings are not reread.
	 */
	private static KeyStore keyStore;
	private static File file;
	private static char[] password;

	/**
	 * 保存密钥对，同名密钥对被替换
	 * @param alias 别名
	 * @param keyPair 密钥对
	 * @param certSignAlg 自签名证书所用签名算法
	 */
	static synchronized void put(String alias, KeyPair keyPair, String certSignAlg) throws Exception {
		KeyStore ks = load();
		X500Name name = new X500Name("CN=" + alias);
		Date notBefore = new Date();
		// 100 years in milliseconds is 3,153,600,000,000, beyond the int range; the leading 100L
		// keeps the whole product long.
		Date notAfter = new Date(notBefore.getTime() + 100L * 365 * 24 * 3600 * 1000);
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(System.currentTimeMillis()), notBefore, notAfter, name, keyPair.getPublic());
		X509Certificate cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(
				builder.build(new JcaContentSignerBuilder(certSignAlg).setProvider("BC").build(keyPair.getPrivate())));
		// Replaces any entry with the same alias; the private key is protected with the store's
		// own password.
		ks.setKeyEntry(alias, keyPair.getPrivate(), password, new Certificate[] { cert });
		save(ks);
		logger.info("internal key pair stored: " + alias);
	}

	/**
	 * 取密钥对
	 * @return 密钥对，不存在时为null
	 */
	static synchronized KeyPair get(String alias) throws Exception {
		KeyStore ks = load();
		// Only key entries count, and a missing alias gives null rather than an exception.
		if (!ks.isKeyEntry(alias)) {
			return null;
		}
		PrivateKey privateKey = (PrivateKey) ks.getKey(alias, password);
		Certificate cert = ks.getCertificate(alias);
		// The public key is recovered from the stored certificate, which is why put must always
		// attach one.
		return new KeyPair(cert.getPublicKey(), privateKey);
	}

	private static KeyStore load() throws Exception {
		if (keyStore != null) {
			return keyStore;
		}
		file = new File(setting("keystore_path"));
		String pwd = setting("keystore_password");
		password = (pwd == null ? "" : pwd).toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
		// A missing file yields an empty store that is written at once, creating parent
		// directories, so an unwritable path fails on the first get or put.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				ks.load(in, password);
			} finally {
				in.close();
			}
		} else {
			ks.load(null, password);
			save(ks);
			logger.info("internal keystore created: " + file.getAbsolutePath());
		}
		keyStore = ks;
		return keyStore;
	}

	private static void save(KeyStore ks) throws Exception {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, password);
		} finally {
			out.close();
		}
	}

	/**
	 * 读取设置，${user.home}、${java.io.tmpdir} 等替换为系统属性
	 */
	public static String setting(String key) {
		// The system property security.<key> wins over the properties file; null is returned only
		// when both lack the key.
		String value = System.getProperty("security." + key);
		if (value == null) {
			value = ReadPropertiesUtil.getInstance().getValueFromFile("security", key);
		}
		if (value == null) {
			return null;
		}
		// Each ${name} becomes that system property, or nothing when it is unset; quoteReplacement
		// stops backslashes and dollar signs in the value from being read as group references.
		// With user.home set to /srv, ${user.home}/keys.p12 becomes /srv/keys.p12.
		Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String sys = System.getProperty(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(sys == null ? "" : sys));
		}
		m.appendTail(sb);
		return sb.toString().trim();
	}
}
