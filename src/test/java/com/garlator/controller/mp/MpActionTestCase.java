package com.garlator.controller.mp;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs mp actions through the real struts.xml and applicationContext.xml, with the dictionaries
 * loaded into the application scope and the seeded administrator (operator 1) in OPERATOR_SESSION,
 * loaded the way mp/LoginAction finds it.
 */
public abstract class MpActionTestCase extends StrutsSpringTestCase {

	protected Map<String, Object> session;

	private ServletContext application;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		application = servletContext;
		new DictInfoInit().init(new MockServletConfig(application));
		session = new HashMap<String, Object>();
		session.put("OPERATOR_SESSION", operator(1));
	}

	protected OperatorInfoVO operator(int id) throws Exception {
		return ((IOperatorInfoService) applicationContext.getBean("operatorInfoService")).getOperAndPriById(id);
	}

	/** Builds the proxy of an mp action (without its result); request parameters must be set before. */
	protected ActionProxy proxy(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		proxy.setExecuteResult(false);
		ActionContext context = proxy.getInvocation().getInvocationContext();
		context.setSession(session);
		context.setApplication(new ApplicationMap(application));
		return proxy;
	}

	protected Object bean(String name) {
		return applicationContext.getBean(name);
	}
}
