/*
 * Runs the audit-application actions on the JUnit 4 base, with request parameters set directly on
 * the shared request. The list filtered to status 1 must return the seeded application 1101 first,
 * and auditing it to status 2 must record the session operator and the comment. An unknown
 * application id must give "error".
 */
package com.garlator.controller.mp.auditapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;

import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Audit applications: the seeded application 1101 is listed and audited to passed, which
 * creates its user.
 */
public class AuditApplyActionTest extends MpJUnit4ActionTestCase {

	private IAuditApplyInfoService applies;

	/**
	 * Runs before each test, so the service is looked up from the test's own Spring context.
	 */
	@Before
	public void service() {
		applies = (IAuditApplyInfoService) bean("auditApplyInfoService");
	}

	@Test
	public void auditAnApplicationToPassed() throws Exception {
		// flag 1 runs the query, and auditStatus 1 keeps only pending applications, whose status
		// name is checked below.
		request.setParameter("flag", "1");
		request.setParameter("qryvo.auditStatus", "1");
		ActionProxy list = proxy("/mp/auditapply/qryAuditApplyInfo.action");
		assertEquals("success", list.execute());
		AuditApplyInfoVO first = ((QryAuditApplyInfoAction) list.getAction()).getApplyList().get(0);
		assertEquals(Integer.valueOf(1101), first.getApplyId());
		assertEquals("待审核", first.getAuditStatusName());

		// The request object is reused, so the list parameters are cleared before the audit
		// request.
		request.removeAllParameters();
		request.setParameter("applyId", "1101");
		request.setParameter("auditStatus", "2");
		request.setParameter("auditIdea", "资料齐全");
		assertEquals("success", run("/mp/auditapply/doAuditApplyInfo.action"));
		AuditApplyInfoVO audited = applies.findById(1101);
		assertEquals(Integer.valueOf(2), audited.getAuditStatus());
		// The auditor id comes from the session operator, which is 1.
		assertEquals(Integer.valueOf(1), audited.getOperatorId());
		assertEquals("资料齐全", audited.getAuditIdea());
		// Passing the audit must create the applicant's user, found here by paper type 1, number
		// and name.
		assertNotNull(((IUserInfoService) bean("userInfoService")).findByPaperNoJdbc(1, "440301197805150038", "王五"));
	}

	@Test
	public void anUnknownApplicationIsAnError() throws Exception {
		// 9999 matches no seeded application, so the audit fails with "error" before any change.
		request.setParameter("applyId", "9999");
		request.setParameter("auditStatus", "2");
		assertEquals("error", run("/mp/auditapply/doAuditApplyInfo.action"));
	}
}
