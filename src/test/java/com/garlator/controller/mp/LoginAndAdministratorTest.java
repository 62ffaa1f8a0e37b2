/*
 * Drives the certificate login and the administrator actions through ActionProxy without rendering
 * results. One map serves as the session for every proxy, so state written by the login action is
 * seen by later calls in the same test. sign produces signData from a PKCS#8 PEM key under
 * stubs/operator, and the login checks it against the loginCode held in that map.
 * initServletMockObjects between steps gives a fresh request while the session map stays.
 */
package com.garlator.controller.mp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.controller.mp.administrator.AddAdministratorAction;
import com.garlator.controller.mp.administrator.QryAdministratorAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Certificate login and the administrator module through the real struts.xml and
 * applicationContext.xml, signing the login code with the stand-in key stubs/operator/admin.key.
 */
public class LoginAndAdministratorTest extends StrutsSpringTestCase {

	/** a code whose signature with admin.key holds "Drop", a word the mp safe filter forbids (the login skips it) */
	private static final String LOGIN_CODE = "4711081523420485";

	/**
	 * A plain map rather than an HTTP session; proxy installs it into each action context, and it
	 * is cleared only explicitly, as in testNoPrivilegeGetsErrorAndNoSessionGetsSessionout.
	 */
	private Map<String, Object> session = new HashMap<String, Object>();

	/** The application scope with the dictionaries (initServletMockObjects makes a new servletContext). */
	private ServletContext application;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The context saved here receives the dictionaries on the next line, and proxy hands it to
		// every action.
		application = servletContext;
		new DictInfoInit().init(new MockServletConfig(application));
	}

	public void testLoginWithStandInSignatureThenListAdministrators() throws Exception {
		OperatorInfoVO other = new OperatorInfoVO();
		other.setOperatorName("listedadmin");
		other.setManagerType(1);
		other.setStatus(1);
		other.setInsertTime(new java.util.Date());
		other.setOrganizationInfoVO(operatorInfoService().getOperAndPriById(1).getOrganizationInfoVO());
		// Adds a second administrator in operator 1's organization with no privileges, so the list
		// has a name other than admin to find.
		operatorInfoService().addOperator(other, new String[0], null);

		session.put("loginCode", LOGIN_CODE);
		request.setParameter("certSn", "6a0001");
		// The signature covers exactly the loginCode placed in the session; a different code or
		// key makes the login return error.
		request.setParameter("signData", sign("admin.key", LOGIN_CODE));
		assertEquals("success", proxy("/mp/login.action").execute());
		// A successful login consumes loginCode and leaves the operator and a non-empty menu in
		// the session.
		assertFalse(session.containsKey("loginCode"));
		assertEquals("admin", ((OperatorInfoVO) session.get("OPERATOR_SESSION")).getOperatorName());
		assertFalse(((List<?>) session.get("MENU_OF_LIST")).isEmpty());

		initServletMockObjects();
		request.setParameter("flag", "1");
		// The log field makes an operator log of type 602 with object test, which the count query
		// at the end finds once for operator 1.
		request.setParameter("log", "[actiontype=602][actionobject=test][signtext=list]");
		ActionProxy list = proxy("/mp/administrator/qryAdministrator.action");
		assertEquals("success", list.execute());
		List<String> names = new ArrayList<String>();
		for (OperatorInfoVO vo : ((QryAdministratorAction) list.getAction()).getOperatorInfos()) {
			names.add(vo.getOperatorName());
		}
		assertTrue(names.contains("listedadmin"));
		// The listing leaves out the logged-in admin itself.
		assertFalse(names.contains("admin"));
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) applicationContext.getBean("dataSource"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"select count(*) from operator_log where op_type = 602 and op_object = 'test' and operator_id = 1",
				Integer.class));
	}

	public void testWrongSignatureAndMissingLoginCodeAreRefused() throws Exception {
		session.put("loginCode", LOGIN_CODE);
		request.setParameter("certSn", "6A0001");
		// The signature is made with a different key file, so verification fails although the code
		// matches.
		request.setParameter("signData", sign("admin2.key", LOGIN_CODE));
		assertEquals("error", proxy("/mp/login.action").execute());
		assertFalse(session.containsKey("OPERATOR_SESSION"));

		// the refused attempt removed the login code, so a right signature now finds none
		initServletMockObjects();
		request.setParameter("certSn", "6A0001");
		request.setParameter("signData", sign("admin.key", LOGIN_CODE));
		assertEquals("error", proxy("/mp/login.action").execute());
		assertFalse(session.containsKey("OPERATOR_SESSION"));
	}

	public void testNoPrivilegeGetsErrorAndNoSessionGetsSessionout() throws Exception {
		PrivilegeInfoVO operatorMgr = new PrivilegeInfoVO();
		// An operator holding only privilege 1030300 is refused qryAdministrator with error rather
		// than sessionout.
		operatorMgr.setPrivilegeId(1030300);
		OperatorInfoVO operator = new OperatorInfoVO();
		operator.setPrivileges(Collections.singletonList(operatorMgr));
		session.put("OPERATOR_SESSION", operator);
		assertEquals("error", proxy("/mp/administrator/qryAdministrator.action").execute());

		initServletMockObjects();
		// With no operator in the session the same action returns sessionout instead.
		session.clear();
		assertEquals("sessionout", proxy("/mp/administrator/qryAdministrator.action").execute());
	}

	public void testAddingAnAdministratorWithoutNameIsRefused() throws Exception {
		session.put("OPERATOR_SESSION", operatorInfoService().getOperAndPriById(1));
		// Only a telephone is given, so the missing name produces the error and the message
		// checked below.
		request.setParameter("operator.telephone", "13800000000");
		ActionProxy add = proxy("/mp/administrator/addAdministrator.action");
		assertEquals("error", add.execute());
		assertTrue(((AddAdministratorAction) add.getAction()).getActionMessages().contains("请填写超级管理员名称！"));
	}

	private ActionProxy proxy(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		// setExecuteResult(false) makes execute return the result code without rendering any JSP.
		proxy.setExecuteResult(false);
		ActionContext context = proxy.getInvocation().getInvocationContext();
		context.setSession(session);
		// Wraps the saved context so actions see the dictionaries loaded in setUp.
		context.setApplication(new ApplicationMap(application));
		return proxy;
	}

	private IOperatorInfoService operatorInfoService() {
		return (IOperatorInfoService) applicationContext.getBean("operatorInfoService");
	}

	/** SHA1withRSA signature of the text, Base64, as openssl dgst -sha1 -sign KEY | base64 makes it. */
	private static String sign(String key, String text) throws Exception {
		// The key path is relative to the working directory the tests run in.
		String pem = new String(Files.readAllBytes(new File("stubs/operator", key).toPath()), StandardCharsets.US_ASCII);
		// Strips the PEM BEGIN/END lines; the MIME decoder tolerates the line breaks left in the
		// body.
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(privateKey);
		signature.update(text.getBytes(StandardCharsets.US_ASCII));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
