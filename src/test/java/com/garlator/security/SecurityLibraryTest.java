/*
 * Exercises the security library end to end with Bouncy Castle: internal key pairs kept in a
 * keystore under a temporary folder, certificate requests signed with those keys, certificates
 * issued by in-memory RSA and SM2 test CAs, PKCS#7 envelopes and p7b bundles, signature checks
 * against certificates, and SM2 encryption. setUp() runs once and fixes the provider, keystore
 * location and CA keys that every test relies on. issue() and csr() are shared by the tests: csr()
 * builds a request from a library key slot, and issue() signs a certificate for it with a test CA.
 */
package com.garlator.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.PackageP7BUtil;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.security.common.util.X509NameUtil;
import com.garlator.security.pkcs7.PKCS7Helper;
import com.garlator.security.x509.cert.X509CertificateGenerator;
import com.garlator.security.x509.csr.CertificateRequestGenerator;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.trimps.certman.sm2.cipher.SM2Cipher;

/**
 * 安全组件：内部密钥签名验签、证书请求、p7b、登录验签、SM2
 */
public class SecurityLibraryTest {

	/**
	 * A class rule, so one folder exists for all tests and is removed after the last one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File keystore;
	private static KeyPair rsaCa;
	/**
	 * EC key on the SM2 curve; used as the issuer key for certificates signed with SM3withSM2.
	 */
	private static KeyPair sm2Ca;
	private static final X500Name CA_NAME = new X500Name("C=CN,O=Test,CN=Test CA");

	@BeforeClass
	public static void setUp() throws Exception {
		// Registered before anything asks for the "BC" provider or the sm2p256v1 curve by name.
		Security.addProvider(new BouncyCastleProvider());
		keystore = new File(tmp.getRoot(), "keys/internal-keys.p12");
		// Set before any test touches the library, so the keys it generates land under the
		// temporary folder; the first test checks that the file then exists.
		System.setProperty("security.keystore_path", keystore.getPath());
		System.setProperty("security.keystore_password", "test");
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "BC");
		rsa.initialize(1024);
		rsaCa = rsa.generateKeyPair();
		sm2Ca = sm2KeyPair();
	}

	private static KeyPair sm2KeyPair() throws Exception {
		KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", "BC");
		ec.initialize(new ECGenParameterSpec("sm2p256v1"));
		return ec.generateKeyPair();
	}

	/** 测试CA签发证书，返回Base64 */
	private static String issue(X500Name subject, PublicKey key, KeyPair ca, String signAlg) throws Exception {
		Date now = new Date();
		// The serial number is the current time in milliseconds. Validity runs from one minute
		// (60000 ms) before now to one day (86400000 ms) after, so the certificate is already
		// valid when it is checked. The issuer is always CA_NAME, and the result is bare Base64
		// DER.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(CA_NAME,
				BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60000L),
				new Date(now.getTime() + 86400000L), subject, key);
		X509CertificateHolder holder = builder.build(
				new JcaContentSignerBuilder(signAlg).setProvider("BC").build(ca.getPrivate()));
		return new String(Base64.encode(holder.getEncoded()));
	}

	/** 用内部密钥生成证书请求，返回Base64 */
	private static String csr(IAsymmAlgorithms alg, int keyNum, int keyLength, X509NameUtil name, String signAlg)
			throws Exception {
		// The order matters: getIndata() gives the bytes to sign, the internal private key signs
		// them, and only then does generate() put the request together.
		CertificateRequestGenerator generator = new CertificateRequestGenerator(name.getX509Name(),
				alg.getPublicKey(keyNum, keyLength));
		byte[] signData = alg.internalSign(signAlg, keyNum, keyLength, generator.getIndata());
		generator.generate(signData, signAlg);
		return generator.getCsr();
	}

	@Test
	public void internalKeySignVerifyAndEnvelope() throws Exception {
		IAsymmAlgorithms rsa = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		// Key slot 1 at 1024 bits; the tests below refer to the keys by this slot and length.
		assertNotNull(rsa.generateInternalKeyPairs(1, 1024));
		assertTrue(keystore.isFile());

		String csr = csr(rsa, 1, 1024, new X509NameUtil("Server", "CN", "SH", "SH", "Garlator", "IT", null),
				"SHA256withRSA");
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr));
		// The certificate binds the request's subject to the library's own public key, so it
		// matches internal key slot 1.
		String cert = issue(request.getSubject(), rsa.getPublicKey(1, 1024), rsaCa, "SHA256withRSA");
		assertTrue(rsa.verifyInternalCert(X509CertificateGenerator.format(cert), 1, 1024));
		// A certificate for the CA's own key, not the internal key, is rejected.
		assertFalse(rsa.verifyInternalCert(issue(CA_NAME, rsaCa.getPublic(), rsaCa, "SHA256withRSA"), 1, 1024));

		byte[] msg = "Result=1&BizSN=0001".getBytes("UTF-8");
		byte[] sign = rsa.internalSign("SHA1withRSA", 1, 1024, msg);
		// The certificate is passed as its Base64 text bytes; changing one character of the
		// message makes the check fail.
		assertTrue(SecurityHelper.verifyWithCert("SHA1withRSA", cert.getBytes(), msg, sign));
		assertFalse(SecurityHelper.verifyWithCert("SHA1withRSA", cert.getBytes(), "Result=0&BizSN=0001".getBytes("UTF-8"), sign));

		// 数字信封：用证书封装，用内部密钥解封
		X509CertificateGenerator certGenerator = new X509CertificateGenerator();
		certGenerator.decode(cert);
		// Only the recipient certificate, the content cipher (DESede_CBC), the key transport (RSA)
		// and the message are given; the decoding helper needs only the key slot and length to
		// open the envelope.
		PKCS7Helper encode = new PKCS7Helper(null, 0, 0, null, null, certGenerator.getX509Certificate(),
				"DESede_CBC", "RSA", msg);
		byte[] envelope = encode.createContentInfo(PKCSObjectIdentifiers.envelopedData, encode.createEnvelopedData());
		PKCS7Helper decode = new PKCS7Helper(1, 1024);
		assertArrayEquals(msg, decode.decodeEnvelopedData(decode.decodeContentInfo(envelope)));
	}

	@Test
	public void csrParsesBackWithSubject() throws Exception {
		IAsymmAlgorithms rsa = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		IAsymmAlgorithms sm2 = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		// Slot 2 keys are made here, 1024-bit RSA and 256-bit SM2; csr() is then called with key
		// length 0 for both.
		rsa.generateInternalKeyPairs(2, 1024);
		sm2.generateInternalKeyPairs(2, 256);
		X509NameUtil name = new X509NameUtil("Server 2", "CN", "Shanghai", "Shanghai", "Garlator", "IT", "it@example.com");

		for (Object[] c : new Object[][] { { rsa, "SHA256withRSA" }, { sm2, "SM3withSM2" } }) {
			String csr = csr((IAsymmAlgorithms) c[0], 2, 0, name, (String) c[1]);
			String pem = CertificateRequestGenerator.format(csr);
			assertTrue(pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----\n"));

			PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr));
			assertEquals(name.getX509Name(), request.getSubject());
			// The request's signature verifies under its own public key, so the internal signature
			// matches the key in the request.
			assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC")
					.build(request.getSubjectPublicKeyInfo())));

			CertificateRequestGenerator decoded = new CertificateRequestGenerator();
			decoded.decode(pem);
			assertEquals(c[1], decoded.getSignAlg());
			// The subject is read back from its string form, which keeps both the common name and
			// the e-mail address.
			X509NameUtil parsed = new X509NameUtil(request.getSubject().toString());
			assertEquals("Server 2", parsed.getCn());
			assertEquals("it@example.com", parsed.getEmail());
		}
	}

	@Test
	public void p7bHoldsChain() throws Exception {
		// Self-signed root: the CA key certifies its own public key.
		String root = issue(CA_NAME, rsaCa.getPublic(), rsaCa, "SHA256withRSA");
		KeyPair user = KeyPairGenerator.getInstance("RSA", "BC").generateKeyPair();
		String end = issue(new X500Name("C=CN,CN=User"), user.getPublic(), rsaCa, "SHA256withRSA");
		List<String> certs = new ArrayList<String>();
		certs.add(root);
		// The root goes in as bare Base64 and the end certificate in formatted form, so packageP7B
		// is given both kinds of input.
		certs.add(X509CertificateGenerator.format(end));

		String p7b = PackageP7BUtil.packageP7B(certs);
		// getMatches(null) returns every certificate the bundle holds; re-encoded, they must equal
		// the inputs in the same order.
		Collection<?> held = new CMSSignedData(Base64.decode(p7b)).getCertificates().getMatches(null);
		List<String> heldBase64 = new ArrayList<String>();
		for (Object o : held) {
			heldBase64.add(new String(Base64.encode(((X509CertificateHolder) o).getEncoded())));
		}
		assertEquals(Arrays.asList(root, end), heldBase64);
	}

	@Test
	public void loginSignatureWithCert() throws Exception {
		KeyPair operator = KeyPairGenerator.getInstance("RSA", "BC").generateKeyPair();
		String cert = issue(new X500Name("C=CN,CN=admin"), operator.getPublic(), rsaCa, "SHA256withRSA");
		String loginCode = "20240101120000123456";

		java.security.Signature signer = java.security.Signature.getInstance("SHA1withRSA", "BC");
		signer.initSign(operator.getPrivate());
		signer.update(loginCode.getBytes());
		// Sent as Base64 text, the same form the page posts.
		String signData = new String(Base64.encode(signer.sign())); // 浏览器上送Base64签名

		assertTrue(SecurityHelper.verifyWithCert("SHA1withRSA", cert.getBytes(), loginCode.getBytes(), signData.getBytes()));
		// The same check also passes with the certificate and signature given as decoded bytes.
		assertTrue(SecurityHelper.verifyWithCert("SHA1withRSA", Base64.decode(cert), loginCode.getBytes(),
				Base64.decode(signData)));
		assertFalse(SecurityHelper.verifyWithCert("SHA1withRSA", cert.getBytes(), "20240101120000999999".getBytes(),
				signData.getBytes()));
		// initSign resets the signer, so this signature covers the same login code but is made
		// with another key, which must fail.
		signer.initSign(rsaCa.getPrivate());
		signer.update(loginCode.getBytes());
		assertFalse(SecurityHelper.verifyWithCert("SHA1withRSA", cert.getBytes(), loginCode.getBytes(),
				Base64.encode(signer.sign())));
	}

	@Test
	public void sm2RoundTrip() throws Exception {
		IAsymmAlgorithms sm2 = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		PublicKey pub = sm2.generateInternalKeyPairs(1, 256);
		assertEquals("SM2", pub.getAlgorithm());

		String cert = issue(new X500Name("C=CN,CN=SM2 Server"), pub, sm2Ca, "SM3withSM2");
		// The certificate carries the slot 1 SM2 public key, so it is accepted as matching the
		// internal key.
		assertTrue(sm2.verifyInternalCert(cert, 1, 256));
		byte[] msg = "login-code-123".getBytes();
		for (String alg : new String[] { "SM3withSM2", "SHA1withSM2" }) {
			byte[] sign = sm2.internalSign(alg, 1, 256, msg);
			assertTrue(SecurityHelper.verifyWithCert(alg, cert.getBytes(), msg, sign));
			assertFalse(SecurityHelper.verifyWithCert(alg, cert.getBytes(), "login-code-124".getBytes(), sign));
		}

		// 公钥加密，内部私钥解密
		byte[] sessionKey = "0123456789abcdef".getBytes();
		byte[] enc = sm2.externalPublicKeyEnc(sm2.getPublicKey(1, 256), sessionKey);
		assertArrayEquals(sessionKey, sm2.internalPrivateKeyDec(1, 256, enc));

		// 外部SM2库替身：以私钥值解密
		KeyPair kp = sm2KeyPair();
		// The private scalar d as exactly 32 unsigned big-endian bytes; fixing the length keeps
		// leading zero bytes.
		byte[] d = BigIntegers.asUnsignedByteArray(32, ((BCECPrivateKey) kp.getPrivate()).getD());
		enc = sm2.externalPublicKeyEnc(kp.getPublic(), sessionKey);
		assertArrayEquals(sessionKey, SM2Cipher.getInstance().decrypt(enc, d));
	}
}
