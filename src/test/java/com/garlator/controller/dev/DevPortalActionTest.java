/*
 * Walks the developer portal through its real Struts and Spring configuration: registration, login
 * and logout, the sessionout guard, application management and profile updates. setUp boots the
 * test context, loads the dictionaries into application scope and gives every test an empty
 * session map. run() sets request parameters and executes an action through proxy(), which
 * suppresses result rendering and attaches that session map. A login in one call therefore carries
 * into later calls of the same test. Assertions check result codes, session contents and state
 * read back through the Spring services.
 */
package com.garlator.controller.dev;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.ApplicationMap;
import org.springframework.mock.web.MockServletConfig;

import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionProxy;

/**
 * The developer portal through the real struts.xml and applicationContext.xml.
 */
public class DevPortalActionTest extends StrutsSpringTestCase {

	/**
	 * Created fresh in each setUp, so no test inherits another test's login.
	 */
	private Map<String, Object> session;

	private ActionProxy last;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new DictInfoInit().init(new MockServletConfig(servletContext));
		session = new HashMap<String, Object>();
	}

	private ActionProxy proxy(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		// Only the result code matters here, so the page is not rendered.
		proxy.setExecuteResult(false);
		proxy.getInvocation().getInvocationContext().setSession(session);
		proxy.getInvocation().getInvocationContext().setApplication(new ApplicationMap(servletContext));
		return proxy;
	}

	private String run(String uri, String... params) throws Exception {
		// Without this, parameters from the previous run would leak into this one.
		request.removeAllParameters();
		// params is read as name/value pairs: index i is a name and i + 1 is its value.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		last = proxy(uri);
		return last.execute();
	}

	private IDeveloperInfoService developers() {
		return (IDeveloperInfoService) applicationContext.getBean("developerInfoService");
	}

	/** Register, then log in with the password; a wrong password gives input. */
	public void testRegisterAndLogin() throws Exception {
		assertEquals("success", run("/dev/register.action", "flag", "register",
				"developerInfoVO.loginName", "newdev", "developerInfoVO.password", "secret1"));
		assertEquals("app/qry.action?flag=1", session.get("returnURL"));
		assertNotNull(developers().findByProperty("loginName", "newdev"));
		// Registering the same login name again is refused with input, whatever the password.
		assertEquals("input", run("/dev/register.action", "flag", "register",
				"developerInfoVO.loginName", "newdev", "developerInfoVO.password", "other"));

		// A wrong password gives input and leaves no developer in the session.
		assertEquals("input", run("/dev/login.action", "developerInfoVO.loginName", "newdev", "developerInfoVO.password", "wrong"));
		assertNull(session.get("DEVELOPER_SESSION"));
		assertEquals("success", run("/dev/login.action", "developerInfoVO.loginName", "newdev", "developerInfoVO.password", "secret1"));
		assertEquals("newdev", ((DeveloperInfoVO) session.get("DEVELOPER_SESSION")).getLoginName());

		assertEquals("success", run("/dev/logout.action"));
		assertNull(session.get("DEVELOPER_SESSION"));
	}

	/** BaseAction: a portal page without DEVELOPER_SESSION gives sessionout. */
	public void testPageWithoutSessionGivesSessionout() throws Exception {
		// Without DEVELOPER_SESSION, both the listing page and the detail page answer sessionout.
		assertEquals("sessionout", run("/dev/app/qry.action", "flag", "1"));
		assertEquals("sessionout", run("/dev/developerinfo/detail.action", "id", "1"));
	}

	/** The seeded developer adds an application, reads it back and changes it. */
	public void testAddApplicationAndReadItBack() throws Exception {
		// demodev/demopass is a developer from the seeded data; the later profile test treats it
		// as ID 1.
		assertEquals("success", run("/dev/login.action", "developerInfoVO.loginName", "demodev", "developerInfoVO.password", "demopass"));
		assertEquals("success", run("/dev/app/preAdd.action"));
		// authTypes is a comma-separated list, stored verbatim as the application's auth type, as
		// checked below.
		assertEquals("success", run("/dev/app/add.action", "flag", "add", "appInfoVO.appName", "devapp1",
				"appInfoVO.email", "a@example.com", "authTypes", "4,4-0"));

		// A second add that reuses the name and gives no email is refused with input.
		assertEquals("input", run("/dev/app/add.action", "flag", "add", "appInfoVO.appName", "devapp1"));
		// ID 0 names no application and yields error.
		assertEquals("error", run("/dev/app/detail.action", "id", "0"));

		IDeveloperAppInfoService apps = (IDeveloperAppInfoService) applicationContext.getBean("developerAppInfoService");
		AppInfoVO added = apps.findByProperty("appName", "devapp1");
		assertEquals("4,4-0", added.getAuthType());
		// The generated application code is 32 characters long.
		assertEquals(32, added.getAppCode().length());
		// the key is not made of the code and the name, which every request shows
		assertFalse(added.getAppPasswd().equals(com.garlator.webutil.SecurityUtil.getInstance().makeMD5(added.getAppCode() + "devapp1")));

		// Detail by the new ID succeeds because the application belongs to the logged-in
		// developer.
		assertEquals("success", run("/dev/app/detail.action", "id", String.valueOf(added.getAppId())));
		assertEquals("devapp1", last.getInvocation().getStack().findValue("appInfoVO.appName"));

		// The update narrows authTypes to 4 and changes the email, and the new email is read back
		// through the service.
		assertEquals("success", run("/dev/app/upd.action", "appInfoVO.appId", String.valueOf(added.getAppId()),
				"appInfoVO.appName", "devapp1", "appInfoVO.email", "b@example.com", "authTypes", "4"));
		assertEquals("b@example.com", apps.findById(added.getAppId()).getEmail());

		// the OAuth client of the developer's own application only, not of subsysapp
		assertEquals("success", run("/dev/app/preUpdOAuth.action", "appCode", added.getAppCode()));
		// subsysapp is not one of demodev's applications, so both the OAuth pre-update page and
		// the update itself are refused.
		assertEquals("error", run("/dev/app/preUpdOAuth.action", "appCode", "subsysapp"));
		assertEquals("error", run("/dev/app/updOAuth.action", "oauthClientDetailsVO.clientId", "subsysapp", "oauthClientDetailsVO.clientSecret", "s"));
		// No client row exists for subsysapp afterwards, so the refused update did not create one
		// either.
		assertNull(((IOauthClientDetailsService) applicationContext.getBean("oauthClientDetailsService")).findByClientIdJdbc("subsysapp"));

		assertEquals("success", run("/dev/app/qry.action", "flag", "1"));
		// The developer's list counts two applications once devapp1 has been added.
		assertEquals(Integer.valueOf(2), last.getInvocation().getStack().findValue("qryvo.totalNum"));
	}

	/** The developer updates their contact information. */
	public void testUpdateDeveloperInformation() throws Exception {
		// Registers a second developer, whose record is the one demodev must not be able to touch.
		assertEquals("success", run("/dev/register.action", "flag", "register",
				"developerInfoVO.loginName", "otherdev", "developerInfoVO.password", "otherpass"));
		assertEquals("success", run("/dev/login.action", "developerInfoVO.loginName", "demodev", "developerInfoVO.password", "demopass"));
		// developerId 1 is demodev's own ID, so this update is allowed.
		assertEquals("success", run("/dev/developerinfo/upd.action", "developerInfoVO.developerId", "1",
				"developerInfoVO.telephone", "021-12345678", "developerInfoVO.email", "new@example.com"));
		DeveloperInfoVO vo = developers().findById(1);
		assertEquals("021-12345678", vo.getTelephone());
		assertEquals("new@example.com", vo.getEmail());
		// A contact update leaves the login name unchanged.
		assertEquals("demodev", vo.getLoginName());

		// another developer's record is neither shown nor changed
		String other = String.valueOf(developers().findByProperty("loginName", "otherdev").getDeveloperId());
		// Detail, pre-update and update of another developer's ID all give error.
		assertEquals("error", run("/dev/developerinfo/detail.action", "id", other));
		assertEquals("error", run("/dev/developerinfo/preUpd.action", "id", other));
		assertEquals("error", run("/dev/developerinfo/upd.action", "developerInfoVO.developerId", other, "developerInfoVO.telephone", "666"));
		// otherdev's telephone is still null, so the refused update wrote nothing.
		assertNull(developers().findById(Integer.valueOf(other)).getTelephone());
	}
}
