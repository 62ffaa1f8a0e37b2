package com.garlator.controller.dev;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsSpringTestCase;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionProxy;

/**
 * The developer portal through the real struts.xml and applicationContext.xml.
 */
public class DevPortalActionTest extends StrutsSpringTestCase {

	private Map<String, Object> session;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		session = new HashMap<String, Object>();
	}

	private ActionProxy proxy(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		proxy.setExecuteResult(false);
		proxy.getInvocation().getInvocationContext().setSession(session);
		return proxy;
	}

	private DeveloperInfoVO developer(String loginName) throws Exception {
		IDeveloperInfoService service = (IDeveloperInfoService) applicationContext.getBean("developerInfoService");
		return service.findByProperty("loginName", loginName);
	}

	/** J40: register, then log in with the password; a wrong password gives input. */
	public void testRegisterAndLogin() throws Exception {
		request.setParameter("flag", "register");
		request.setParameter("developerInfoVO.loginName", "newdev");
		request.setParameter("developerInfoVO.password", "secret1");
		request.setParameter("developerInfoVO.email", "newdev@example.com");
		ActionProxy register = proxy("/dev/register.action");
		assertEquals("success", register.execute());
		assertEquals("app/qry.action?flag=1", session.get("returnURL"));
		assertNotNull(developer("newdev"));

		request.removeAllParameters();
		request.setParameter("developerInfoVO.loginName", "newdev");
		request.setParameter("developerInfoVO.password", "wrong");
		assertEquals("input", proxy("/dev/login.action").execute());
		assertNull(session.get("DEVELOPER_SESSION"));

		request.removeAllParameters();
		request.setParameter("developerInfoVO.loginName", "newdev");
		request.setParameter("developerInfoVO.password", "secret1");
		assertEquals("success", proxy("/dev/login.action").execute());
		assertEquals("newdev", ((DeveloperInfoVO) session.get("DEVELOPER_SESSION")).getLoginName());
	}
}
