/*
 * Exercises internal key generation, server certificate requests and imports, and trust
 * certificate chains through the real Struts and Spring configuration. A static initializer points
 * the internal keystore at a temporary file, registers Bouncy Castle and creates a self-signed
 * test root CA. The issue and p7b helpers then make certificates and certificate-only PKCS#7 files
 * from that CA. proxy() gives every action call fresh parameters, a fresh response and a session
 * for operator 1. Tests combine these steps: generate a key, find its ID in the unused-key JSON
 * and register the CA's chain, then either request, issue and import a certificate, or check the
 * messages for rejected inputs.
 */
package com.garlator.controller.mp;

import com.garlator.controller.mp.certchain.AddP7bCertChainAction;
import com.garlator.controller.mp.certchain.QryCertChainAction;
import com.garlator.controller.mp.keymgr.QryKeyInfoAction;
import com.garlator.controller.mp.servercert.GenerateCsrAction;
import com.garlator.controller.mp.servercert.ImportCertAction;
import com.garlator.controller.mp.servercert.QryServerCertAction;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * 密钥、服务器证书、信任证书链：经 struts.xml 与 applicationContext.xml 执行各Action。
 * 内部密钥库指向临时文件；测试CA在测试中生成。
 */
public class KeyCertChainActionTest extends StrutsSpringTestCase {

	/**
	 * Passed as the log parameter on every call that changes keys or chains.
	 */
	private static final String LOG = "[actiontype=9][actionobject=test][signtext=test]";
	private static File dir;
	private static KeyPair caKey;
	private static X509CertificateHolder caCert;

	static {
		// Runs once, before any setUp, so the keystore path property is set before any action
		// runs; a failure is rethrown unchecked and stops the class from loading.
		try {
			dir = Files.createTempDirectory("i8-keys").toFile();
			dir.deleteOnExit();
			System.setProperty("security.keystore_path", new File(dir, "internal-keys.p12").getPath());
			// The provider must be registered before keyPair() and the content signer ask for it
			// by the name BC.
			Security.addProvider(new BouncyCastleProvider());
			caKey = keyPair();
			X500Name ca = new X500Name("C=CN,O=Test,CN=Test Root CA");
			// Issuer and subject are the same name and the key signs its own certificate, which
			// makes this the self-signed root.
			caCert = issue(ca, ca, caKey.getPublic(), caKey, true, 1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "BC");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	/** 测试CA签发证书；days为负时证书已过期 */
	private static X509CertificateHolder issue(X500Name issuer, X500Name subject, PublicKey key, KeyPair signer,
			boolean ca, int days) throws Exception {
		// Converts the JCA key to SubjectPublicKeyInfo, so the CSR test can call the other
		// overload with a key taken straight from the request.
		return issue(issuer, subject, SubjectPublicKeyInfo.getInstance(key.getEncoded()), signer, ca, days);
	}

	private static X509CertificateHolder issue(X500Name issuer, X500Name subject, SubjectPublicKeyInfo key,
			KeyPair signer, boolean ca, int days) throws Exception {
		long now = System.currentTimeMillis();
		// The L constant promotes days to long, so 365 days is 31,536,000,000 ms with no int
		// overflow.
		long end = now + days * 86400000L;
		X509v3CertificateBuilder b = new X509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()),
				new Date(Math.min(now, end) - 86400000L), new Date(end), subject, key);
		if (ca) {
			// Only CA certificates get the basic-constraints extension, and it is marked critical.
			b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		}
		return b.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC").build(signer.getPrivate()));
	}

	private static File file(String name, byte[] data) throws Exception {
		File f = new File(dir, name);
		// An existing file of the same name is overwritten, which lets the import-rejection loop
		// reuse bad.cer for each case.
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	/** DER编码的p7b（不含签名者的SignedData） */
	private static File p7b(X509CertificateHolder... certs) throws Exception {
		// No signer is added, so the SignedData carries only the certificates.
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addCertificates(new CollectionStore<X509CertificateHolder>(Arrays.asList(certs)));
		// nanoTime in the name gives each chain file its own name.
		return file("chain" + System.nanoTime() + ".p7b", gen.generate(new CMSAbsentContent()).getEncoded());
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// 启动时 DictInfoInit 把字典放入application范围
		new DictInfoInit().init(new MockServletConfig(servletContext));
	}

	/** 以种子管理员（含权限，如登录后）的会话取Action代理 */
	private ActionProxy proxy(String uri, String... params) throws Exception {
		request.removeAllParameters();
		// A new response per call means getContentAsString() holds only what this action wrote;
		// unusedKeyId and the key-number test read it.
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		Map<String, Object> session = new HashMap<String, Object>();
		IOperatorInfoService operators = (IOperatorInfoService) applicationContext.getBean("operatorInfoService");
		// Operator 1, with privileges, is looked up afresh for every call.
		session.put("OPERATOR_SESSION", operators.getOperAndPriById(1));
		proxy.getInvocation().getInvocationContext().setSession(session);
		// 过滤器经 Dispatcher 把 servletContext 作为application范围
		proxy.getInvocation().getInvocationContext().setApplication(new ApplicationMap(servletContext));
		return proxy;
	}

	private static String message(ActionProxy proxy) {
		// The message list's toString is compared directly; a single message m reads as [m].
		return ((ActionSupport) proxy.getAction()).getActionMessages().toString();
	}

	private String addKey(String alg, String length, String num) throws Exception {
		return proxy("/mp/keymgr/addKeyInfo.action", "keyInfoVO.keyAlg", alg, "keyInfoVO.keyLength", length,
				"keyInfoVO.keyNum", num, "log", LOG).execute();
	}

	/** 未使用密钥列表（服务器证书页面选密钥所用）中按编号取密钥ID */
	private int unusedKeyId(String alg, String num) throws Exception {
		// The action writes its JSON to the response and returns null as its result.
		assertNull(proxy("/mp/keymgr/qryKeyNumNotUse.action", "keyAlg", alg).execute());
		for (Object o : JSONArray.fromObject(response.getContentAsString())) {
			JSONObject key = (JSONObject) o;
			if (num.equals(key.getString("keyNum"))) {
				return key.getInt("keyInfoId");
			}
		}
		// fail throws, so the return after it only satisfies the compiler.
		fail("key " + alg + "_" + num + " not unused");
		return 0;
	}

	private void addChain(String name, File p7b) throws Exception {
		ActionProxy proxy = proxy("/mp/certchain/addP7bCertChain.action", "chainName", name, "log", LOG);
		((AddP7bCertChainAction) proxy.getAction()).setP7b(p7b);
		// The action's messages serve as the assertion text, so a failure shows why the chain was
		// refused.
		assertEquals(message(proxy), "success", proxy.execute());
	}

	private ActionProxy importCert(int keyInfoId, File cert) throws Exception {
		ActionProxy proxy = proxy("/mp/servercert/importCert.action", "keyInfoId", String.valueOf(keyInfoId), "log", LOG);
		((ImportCertAction) proxy.getAction()).setCert(cert);
		// Returned unexecuted, so callers can assert either success or a specific error.
		return proxy;
	}

	private KeyInfoVO key(int id) throws Exception {
		return ((IKeyInfoService) applicationContext.getBean("keyInfoService")).getKeyInfoById(id);
	}

	/** 生成RSA内部密钥并在列表中看到 */
	public void testGenerateRsaKeyAndListIt() throws Exception {
		assertEquals("success", addKey("RSA", "1024", "11"));
		// Reading key 11 back from the RSA algorithms shows the generated key was stored, not only
		// listed.
		assertNotNull(Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms().getPublicKey(11, 1024));

		ActionProxy qry = proxy("/mp/keymgr/qryKeyInfo.action", "keyInfoQryVO.keyAlg", "RSA", "flag", "1");
		assertEquals("success", qry.execute());
		QryKeyInfoAction action = (QryKeyInfoAction) qry.getAction();
		KeyInfoVO found = null;
		for (KeyInfoVO k : action.getKeyInfos()) {
			// The match is by key number rather than by position in the list.
			if ("11".equals(k.getKeyNum())) {
				found = k;
			}
		}
		assertNotNull(found);
		assertEquals("1024", found.getKeyLength());
		assertEquals("未使用", found.getStatusName());
		// The query page offers two key lengths.
		assertEquals(2, action.getKeyLengthList().size());
	}

	/** 用该密钥生成证书请求，测试CA签发，导入后查到证书 */
	public void testServerCertificateFromCsrToImport() throws Exception {
		// 种子中的服务器证书由其信任证书链校验后显示
		ActionProxy seeded = proxy("/mp/servercert/qryServerCert.action");
		// The seeded server certificate already shows as detail before this test adds anything.
		assertEquals(message(seeded), "detail", seeded.execute());
		assertEquals("success", addKey("RSA", "1024", "12"));
		int keyInfoId = unusedKeyId("RSA", "12");
		// The CA chain is registered before the import, since a certificate whose issuer has no
		// stored chain is refused.
		addChain("Test Root", p7b(caCert));

		ActionProxy gen = proxy("/mp/servercert/generateCsr.action", "keyInfoId", String.valueOf(keyInfoId),
				"signAlg", "SHA256withRSA", "cn", "server.test", "o", "Garlator", "ou", "IT", "st", "Shanghai", "l",
				"Shanghai", "email", "it@example.com", "log", LOG);
		assertEquals(message(gen), "success", gen.execute());
		GenerateCsrAction csr = (GenerateCsrAction) gen.getAction();
		// The key description combines algorithm, number and length.
		assertEquals("RSA_12 (1024 Bits)", csr.getKeyDesc());
		assertTrue(csr.getFormatCsr().startsWith("-----BEGIN CERTIFICATE REQUEST-----"));

		ActionProxy save = proxy("/mp/servercert/addServerCert.action", "keyInfoId", String.valueOf(keyInfoId),
				"csr", csr.getCsr(), "subject", csr.getSubject(), "signAlg", "SHA256withRSA", "log", LOG);
		assertEquals(message(save), "success", save.execute());
		// With a request saved but no certificate yet, the server certificate page switches to
		// import.
		assertEquals("import", proxy("/mp/servercert/qryServerCert.action").execute());

		// The CSR comes back as Base64 without PEM armour. Its subject and public key are reused,
		// so the issued certificate matches key 12.
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr.getCsr()));
		X509CertificateHolder cert = issue(caCert.getSubject(), request.getSubject(),
				request.getSubjectPublicKeyInfo(), caKey, false, 365);
		ActionProxy imp = importCert(keyInfoId, file("server.cer", cert.getEncoded()));
		assertEquals(message(imp), "success", imp.execute());

		ActionProxy qry = proxy("/mp/servercert/qryServerCert.action");
		assertEquals("detail", qry.execute());
		QryServerCertAction detail = (QryServerCertAction) qry.getAction();
		assertEquals(keyInfoId, detail.getKeyInfoId());
		assertEquals(csr.getSubject(), detail.getSubject());
		// The issuer shows as the CA subject's string form, and isExpired is 0 for a certificate
		// valid 365 days.
		assertEquals(caCert.getSubject().toString(), detail.getIssuer());
		assertEquals(0, detail.getIsExpired());
	}

	/** 上传p7b（PEM）添加证书链，列表中看到后删除 */
	public void testP7bChainAddedAndDeleted() throws Exception {
		assertEquals("success", proxy("/mp/certchain/addCertChain.action").execute());
		KeyPair subKey = keyPair();
		X509CertificateHolder sub = issue(caCert.getSubject(), new X500Name("C=CN,O=Test,CN=Test Sub CA"),
				subKey.getPublic(), caKey, true, 365);
		// 四级证书链：根、两级中级、最终证书
		KeyPair sub2Key = keyPair();
		// Each CA signs the next one: the root signs Sub CA, Sub CA signs Sub CA 2, and Sub CA 2
		// signs the end certificate.
		X509CertificateHolder sub2 = issue(sub.getSubject(), new X500Name("C=CN,O=Test,CN=Test Sub CA 2"),
				sub2Key.getPublic(), subKey, true, 365);
		X509CertificateHolder end = issue(sub2.getSubject(), new X500Name("C=CN,O=Test,CN=Test End"),
				keyPair().getPublic(), sub2Key, false, 365);
		// openssl crl2pkcs7 默认输出的PEM形式
		String pem = "-----BEGIN PKCS7-----\n" + new String(Base64.encode(Files.readAllBytes(p7b(end, sub2, sub, caCert).toPath())))
				+ "\n-----END PKCS7-----\n";
		// The PEM wrapping and US-ASCII bytes give the text form of PKCS#7, so the action must
		// accept PEM as well as the DER files the other tests upload.
		addChain("p7b chain", file("chain.p7b", pem.getBytes("US-ASCII")));

		ActionProxy qry = proxy("/mp/certchain/qryCertChain.action", "certChainQryVO.chainName", "p7b chain", "flag", "1");
		assertEquals("success", qry.execute());
		List<TrustCertChainVO> chains = ((QryCertChainAction) qry.getAction()).getCertChains();
		TrustCertChainVO chain = chains.get(0);
		assertEquals(end.getSubject().toString(), chain.getEndCertDn());
		// Levels are listed root first, 1 to 4, although the file was built end first, so the
		// description follows the issuing chain.
		assertEquals("1级颁发机构：" + caCert.getSubject() + "<br/>2级颁发机构：" + sub.getSubject() + "<br/>3级颁发机构："
				+ sub2.getSubject() + "<br/>4级颁发机构：" + end.getSubject() + "<br/>", chain.getChainDesc());
		// A null chain ID marks an entry that holds no stored chain, so only one chain matched the
		// name.
		assertNull(chains.get(1).getChainId());

		ActionProxy del = proxy("/mp/certchain/delCertChain.action", "id", String.valueOf(chain.getChainId()), "log", LOG);
		assertEquals("success", del.execute());
		qry = proxy("/mp/certchain/qryCertChain.action", "certChainQryVO.chainName", "p7b chain", "flag", "1");
		assertEquals("success", qry.execute());
		// After deletion the first entry has no ID, meaning no chain of that name remains.
		assertNull(((QryCertChainAction) qry.getAction()).getCertChains().get(0).getChainId());
	}

	/** 导入证书的检查：公钥与密钥不符、颁发者不在信任链、已过期、无法解析；均不改动密钥 */
	public void testImportRejectsCertificatesTheKeyCannotUse() throws Exception {
		assertEquals("success", addKey("RSA", "1024", "13"));
		int keyInfoId = unusedKeyId("RSA", "13");
		addChain("Import checks", p7b(caCert));
		X500Name server = new X500Name("C=CN,CN=server.test");
		KeyPair otherCa = keyPair();

		// Every case uses a fresh public key, never key 13's. The expected messages therefore also
		// show that the chain and expiry checks come before the key-match check: only the known,
		// valid issuer produces the mismatch message.
		Object[][] cases = {
				{ issue(caCert.getSubject(), server, keyPair().getPublic(), caKey, false, 365).getEncoded(),
						"验证公私钥匹配性失败，请导入正确的证书" },
				{ issue(new X500Name("C=CN,CN=Unknown CA"), server, keyPair().getPublic(), otherCa, false, 365)
						.getEncoded(), "证书验证失败，没有对应的证书链信息" },
				{ issue(caCert.getSubject(), server, keyPair().getPublic(), caKey, false, -1).getEncoded(),
						"证书验证失败，证书已经过期" },
				{ "not a certificate".getBytes("UTF-8"), "证书验证失败，I/O异常" } };
		for (Object[] c : cases) {
			// The same file name is rewritten for each case.
			ActionProxy imp = importCert(keyInfoId, file("bad.cer", (byte[]) c[0]));
			assertEquals("error", imp.execute());
			assertEquals("[" + c[1] + "]", message(imp));
			// A rejected import leaves the key without a certificate.
			assertNull(key(keyInfoId).getCert());
		}
	}

	/** 证书链：非p7b文件不保存；删除不存在的证书链 */
	public void testChainRejectsNonP7bAndUnknownId() throws Exception {
		ActionProxy add = proxy("/mp/certchain/addP7bCertChain.action", "chainName", "Not p7b", "log", LOG);
		((AddP7bCertChainAction) add.getAction()).setP7b(file("cert.cer", caCert.getEncoded()));
		// A plain DER certificate is not a p7b, so the add fails and no chain is saved under that
		// name.
		assertEquals("error", add.execute());
		assertEquals("[解析证书链错误，请上传p7b格式文件]", message(add));
		ActionProxy qry = proxy("/mp/certchain/qryCertChain.action", "certChainQryVO.chainName", "Not p7b", "flag", "1");
		assertEquals("success", qry.execute());
		assertNull(((QryCertChainAction) qry.getAction()).getCertChains().get(0).getChainId());

		// An ID with no stored chain gives error and the fetch-failure message.
		ActionProxy del = proxy("/mp/certchain/delCertChain.action", "id", "99999", "log", LOG);
		assertEquals("error", del.execute());
		assertEquals("[获取证书链信息失败]", message(del));
	}

	/** 密钥编号：已用编号不再列为空闲（按算法分开）；不支持的算法不生成密钥 */
	public void testKeyNumberInUseAndUnsupportedAlgorithm() throws Exception {
		assertEquals("success", addKey("RSA", "1024", "14"));
		// Free numbers come back as a JSON array of strings.
		assertNull(proxy("/mp/keymgr/qryKeyNum.action", "keyAlg", "RSA").execute());
		List<?> rsaFree = new ArrayList<Object>(JSONArray.fromObject(response.getContentAsString()));
		assertFalse(rsaFree.contains("14"));
		assertTrue(rsaFree.contains("32"));
		assertNull(proxy("/mp/keymgr/qryKeyNum.action", "keyAlg", "SM2").execute());
		// Key numbers are kept per algorithm: RSA's 14 being in use still leaves 14 free for SM2.
		assertTrue(JSONArray.fromObject(response.getContentAsString()).contains("14"));

		ActionProxy add = proxy("/mp/keymgr/addKeyInfo.action", "keyInfoVO.keyAlg", "DSA", "keyInfoVO.keyLength",
				"1024", "keyInfoVO.keyNum", "15", "log", LOG);
		// DSA is refused with error, and the message names the algorithm.
		assertEquals("error", add.execute());
		assertEquals("[暂不支持的密钥算法：DSA]", message(add));
	}
}
