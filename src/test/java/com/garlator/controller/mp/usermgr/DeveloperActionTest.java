/*
 * Tests developer management on the JUnit 4 base. One test adds a developer, binds application 1
 * to it and reads the binding back; the other shows that adding the same login name twice is
 * refused the second time.
 */
package com.garlator.controller.mp.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.controller.mp.usermgr.developer.QryDeveloperAppListAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Developers: an administrator adds a developer and binds application 1 to it.
 */
public class DeveloperActionTest extends MpJUnit4ActionTestCase {

	@Test
	public void addDeveloperAndBindApp() throws Exception {
		request.setParameter("deveVO.loginName", "dev1");
		request.setParameter("deveVO.password", "pw");
		request.setParameter("deveVO.realName", "Dev One");
		assertEquals("success", proxy("/mp/usermgr/developer/addDeveloper.action").execute());
		// The new developer's id is not returned by the action, so it is found by login name.
		DeveloperInfoVO dev = ((IDeveloperInfoService) bean("developerInfoService")).findByProperty("loginName", "dev1");
		assertNotNull(dev);

		request.removeAllParameters();
		request.setParameter("id", String.valueOf(dev.getDeveloperId()));
		// idArray holds the ids of the applications to bind, here only application 1.
		request.setParameter("idArray", "1");
		assertEquals("success", proxy("/mp/usermgr/developer/addDeveloperAppList.action").execute());

		request.removeAllParameters();
		request.setParameter("id", String.valueOf(dev.getDeveloperId()));
		ActionProxy list = proxy("/mp/usermgr/developer/qryDeveloperAppList.action");
		assertEquals("success", list.execute());
		// The query action returns the bound application ids as strings in idArray.
		assertEquals("1", ((QryDeveloperAppListAction) list.getAction()).getIdArray()[0]);
	}

	@Test
	public void aTakenLoginNameIsRefused() throws Exception {
		request.setParameter("deveVO.loginName", "dev2");
		request.setParameter("deveVO.password", "pw");
		// The request is not changed between the two calls, so the second one submits the same
		// login name and returns "input".
		assertEquals("success", run("/mp/usermgr/developer/addDeveloper.action"));
		assertEquals("input", run("/mp/usermgr/developer/addDeveloper.action"));
	}
}
