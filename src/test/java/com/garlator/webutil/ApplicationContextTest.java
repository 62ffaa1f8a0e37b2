/*
 * Boots the Spring context from applicationContext.xml once for the class and checks, through real
 * service beans, that dictionaries load, that Hibernate saves and pages an organization, and that
 * JDBC log inserts get consecutive keys and can be grouped by return description.
 */
package com.garlator.webutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.garlator.common.util.DateFormater;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

/**
 * Boots the real applicationContext.xml on the HSQLDB stand-in, with the schema and seed scripts.
 */
public class ApplicationContextTest {

	/**
	 * Shared by all tests: opened in boot() and closed in close().
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void boot() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	@Test
	public void dictInfoInitFillsTheApplicationScope() throws Exception {
		// The same instance from both routes shows that ServiceBeanUtil is backed by this context.
		assertSame(context.getBean("dataSource"), ServiceBeanUtil.getBean("dataSource"));
		MockServletContext application = new MockServletContext();
		new DictInfoInit().init(new MockServletConfig(application));
		// Each head must be present as a non-empty list in the application scope.
		for (String head : new String[] { "RESULT", "STATUS", "KEY_ALG", "SIGN_ALG_RSA", "SIGN_ALG_SM2", "AUTH_TYPE" }) {
			List<?> dict = (List<?>) application.getAttribute(head);
			assertNotNull(head, dict);
			assertFalse(head, dict.isEmpty());
		}
	}

	@Test
	public void organizationSavedByHibernateComesBackInAPagedQuery() throws Exception {
		IOrganizationInfoService service = (IOrganizationInfoService) context.getBean("organizationInfoService");
		OrganizationInfoVO org = new OrganizationInfoVO();
		org.setOrganizationName("RoundTrip Org");
		org.setOrganizationCode("roundtrip");
		org.setStatus(1);
		org.setInsertTime(new Date());
		ResultVO added = service.add(org);
		assertEquals(1, added.getResultCode());

		OrganizationInfoQryVO qry = new OrganizationInfoQryVO();
		// Searches by part of the saved name; totalNum 1 holds only while no other organization
		// name contains this text.
		qry.setOrganizationName("RoundTrip");
		qry.setIsFirst(true);
		qry.setIsNeedPage(true);
		Map<?, ?> page = service.qryForPage(qry);
		assertEquals(1, ((Number) page.get("totalNum")).intValue());
		OrganizationInfoVO found = (OrganizationInfoVO) ((List<?>) page.get("list")).get(0);
		assertEquals("roundtrip", found.getOrganizationCode());
		assertEquals("RoundTrip Org", service.findById(found.getOrganizationId()).getOrganizationName());
	}

	@Test
	public void jdbcInsertWithSequenceAndDateStatistics() throws Exception {
		IIDPLogInfoService service = (IIDPLogInfoService) context.getBean("iDPLogInfoService");
		int first = 0;
		for (int i = 0; i < 2; i++) {
			IDPLogInfoVO log = new IDPLogInfoVO();
			log.setUserName("张三");
			log.setIdNO("11010519491231002X");
			log.setRet(1);
			log.setIdpType(901);
			log.setInsertTime(new Date());
			log.setIdpReturnDesc("statistics test");
			// The second key must be the first plus one, for example 41 then 42.
			int pk = (Integer) service.insertLogJdbc(log).getPk();
			if (i == 0) {
				first = pk;
			} else {
				assertEquals(first + 1, pk);
			}
		}
		// Both rows share idpType 901 and one description, so each of the three export types
		// yields one group with count 2, and its time begins with the current year.
		for (int exportType = 1; exportType <= 3; exportType++) {
			IDPLogInfoQryVO qry = new IDPLogInfoQryVO();
			qry.setIdpType(901);
			qry.setExportType(exportType);
			List<IDPLogInfoVO> counts = service.countLogByReturnDesc(qry);
			assertEquals(1, counts.size());
			assertEquals(2, counts.get(0).getCount().intValue());
			assertTrue(counts.get(0).getExportTime().startsWith(DateFormater.dateToString("yyyy", new Date())));
		}
	}

}
