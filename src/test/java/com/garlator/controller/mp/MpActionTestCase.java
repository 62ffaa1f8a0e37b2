package com.garlator.controller.mp;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs mp actions through the real struts.xml and applicationContext.xml, logged in as the seeded
 * administrator (operator 1 with its privileges, as mp/LoginAction puts it in the session).
 */
public abstract class MpActionTestCase extends StrutsSpringTestCase {

	protected Map<String, Object> session;

	/** result code of the last call */
	protected String result;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		IOperatorInfoService operatorInfoService = (IOperatorInfoService) applicationContext.getBean("operatorInfoService");
		session = new HashMap<String, Object>();
		session.put("OPERATOR_SESSION", operatorInfoService.getOperAndPriById(1));
	}

	/**
	 * Prepares the action of uri with the given parameters (name, value, name, value ...) on a
	 * fresh request.
	 */
	protected ActionProxy proxy(String uri, String... params) {
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(uri);
		ActionContext context = proxy.getInvocation().getInvocationContext();
		context.setSession(session);
		context.setApplication(new ApplicationMap(servletContext));
		return proxy;
	}

	/**
	 * Runs the action of uri and returns it; the result code is left in {@link #result}.
	 */
	protected Object run(String uri, String... params) throws Exception {
		ActionProxy proxy = proxy(uri, params);
		result = proxy.execute();
		return proxy.getAction();
	}

	/** what the action wrote to the response itself (the JSON answers) */
	protected String written() throws Exception {
		return response.getContentAsString().trim();
	}
}
