/*
 * Tests the face-audit actions on the JUnit 4 base, around the seeded record 1101. Listing
 * unaudited records returns it, claiming it records the holder and refuses a second operator, and
 * an audit stores the status, the session operator and the reason. A bad id or status must fail
 * without changing the record.
 */
package com.garlator.controller.mp.faceaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Face audit: the seeded record 1101 is listed, claimed (a second operator's claim is refused)
 * and audited.
 */
public class FaceAuditActionTest extends MpJUnit4ActionTestCase {

	/**
	 * Reads the record fresh from the service, so each call sees the state after the latest
	 * action.
	 */
	private AuthAuditInfoVO record() throws Exception {
		return ((IAuthAuditInfoService) bean("authAuditInfoService")).findById(1101);
	}

	@Test
	public void listAndAuditARecord() throws Exception {
		request.setParameter("flag", "1");
		request.setParameter("page", "1");
		request.setParameter("limit", "10");
		// auditStatus is sent in the nested-array text form and operatorId as the literal text
		// "null", which is how this query takes its filters.
		request.setParameter("auditStatus", "[[1]]");
		request.setParameter("operatorId", "null");
		ActionProxy list = proxy("/mp/faceaudit/qryfaceaudit.action");
		assertEquals("qryfaceaudit", list.execute());
		List<AuthAuditInfoVO> rows = (List<AuthAuditInfoVO>) ((Map) ((PreQryFaceAuditAction) list.getAction())
				.getResultVO().getPk()).get("list");
		assertEquals(Integer.valueOf(1101), rows.get(0).getAuditId());
		assertEquals("未审核", rows.get(0).getAuditStatusName());

		request.removeAllParameters();
		request.setParameter("id", "1101");
		request.setParameter("auditstatus", "3");
		// The reason is sent percent-encoded. The assertion below expects it stored decoded,
		// inside a JSON object under "reason".
		request.setParameter("unauditreason", "%E7%85%A7%E7%89%87%E6%A8%A1%E7%B3%8A");
		// The action writes JSON to the response instead of returning a result name, so run gives
		// null; the result value echoes the status sent.
		assertEquals(null, run("/mp/faceaudit/audit.action"));
		assertEquals("{\"result\":3}", response.getContentAsString().trim());
		AuthAuditInfoVO audited = record();
		assertEquals(Integer.valueOf(3), audited.getAuditStatus());
		assertEquals(Integer.valueOf(1), audited.getOperatorId());
		assertEquals("{\"reason\":\"照片模糊\"}", audited.getUnauditReason());
	}

	@Test
	public void aRecordAnotherOperatorHoldsIsRefused() throws Exception {
		request.setParameter("id", "1101");
		// The first claim by operator 1 succeeds with result 0.
		assertEquals(null, run("/mp/faceaudit/auditRedis.action"));
		assertEquals("{\"result\":0}", response.getContentAsString().trim());

		// A copy of operator 1 with id 2 acts as the second operator, so only the id and the name
		// differ.
		OperatorInfoVO other = operator(1);
		other.setOperatorId(2);
		other.setOperatorName("other");
		session.put("OPERATOR_SESSION", other);
		request.setParameter("id", "1101");
		assertEquals(null, run("/mp/faceaudit/auditRedis.action"));
		String refused = response.getContentAsString();
		// The refusal carries result 1 and the current holder's name, which the test expects to be
		// admin; contains is used because other fields may surround it.
		assertTrue(refused, refused.contains("\"result\":1") && refused.contains("admin"));
	}

	@Test
	public void wrongIdOrStatusIsAnError() throws Exception {
		// An id of 0 is refused with "error".
		request.setParameter("id", "0");
		request.setParameter("auditstatus", "2");
		assertEquals("error", run("/mp/faceaudit/audit.action"));
		// setParameter replaces the earlier values, so only the status changes here: 0 is not a
		// valid audit status and also gives "error".
		request.setParameter("id", "1101");
		request.setParameter("auditstatus", "0");
		assertEquals("error", run("/mp/faceaudit/audit.action"));
		// Neither refused call may change the record, which stays at status 1.
		assertEquals(Integer.valueOf(1), record().getAuditStatus());
	}
}
