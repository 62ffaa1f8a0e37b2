package com.garlator.controller.mp;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs mp actions (JUnit 4 style) through the real struts.xml and applicationContext.xml, with the dictionaries
 * loaded into the application scope and the seeded administrator (operator 1) in OPERATOR_SESSION,
 * loaded the way mp/LoginAction finds it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@DirtiesContext(classMode = ClassMode.AFTER_CLASS)
public abstract class MpJUnit4ActionTestCase extends StrutsSpringJUnit4TestCase<Object> {

	protected Map<String, Object> session;

	private ServletContext application;

	@Before
	public void login() throws Exception {
		application = servletContext;
		new DictInfoInit().init(new MockServletConfig(application));
		session = new HashMap<String, Object>();
		session.put("OPERATOR_SESSION", operator(1));
	}

	protected OperatorInfoVO operator(int id) throws Exception {
		return ((IOperatorInfoService) applicationContext.getBean("operatorInfoService")).getOperAndPriById(id);
	}

	/** The seeded administrator made an ordinary operator (manager type 2) of another organization (999). */
	protected OperatorInfoVO operatorOfAnotherOrganization() throws Exception {
		OperatorInfoVO other = operator(1);
		other.setManagerType(DictionaryConstant.MANAGER_TYPE_OP2);
		OrganizationInfoVO org = new OrganizationInfoVO();
		org.setOrganizationId(999);
		other.setOrganizationInfoVO(org);
		return other;
	}

	/**
	 * Builds the proxy of an mp action (without its result) with a fresh response; request
	 * parameters must be set before.
	 */
	protected ActionProxy proxy(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		response = new MockHttpServletResponse();
		proxy.setExecuteResult(false);
		ActionContext context = proxy.getInvocation().getInvocationContext();
		context.setSession(session);
		context.setApplication(new ApplicationMap(application));
		context.put(StrutsStatics.HTTP_REQUEST, request);
		context.put(StrutsStatics.HTTP_RESPONSE, response);
		return proxy;
	}

	/** Runs an mp action and returns its result code. */
	protected String run(String uri) throws Exception {
		return proxy(uri).execute();
	}

	protected Object bean(String name) {
		return applicationContext.getBean(name);
	}
}
