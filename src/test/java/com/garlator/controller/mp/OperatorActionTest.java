/*
 * Exercises operator management on top of MpActionTestCase, whose run result the tests treat as
 * the executed action, alongside its result and written helpers. The first test creates an
 * organization, adds an operator with two privileges and a certificate file, then updates it to
 * one privilege and changes its status. The second test checks the validation messages for an
 * operator with no name, certificate or privileges.
 */
package com.garlator.controller.mp;

import java.io.File;
import java.util.Arrays;

import com.garlator.controller.mp.operator.AddOperatorAction;
import com.garlator.controller.mp.operator.PreUpdOperatorAction;
import com.garlator.controller.mp.operator.QryOperatorAction;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.ActionSupport;

/**
 * Operators.
 */
public class OperatorActionTest extends MpActionTestCase {

	/**
	 * Resolved against the working directory, so the tests must run from the project root.
	 */
	private static final File CERT = new File("src/test/resources/operator-test.pem");

	public void testAddOperatorInAnOrganizationAndChangeIt() throws Exception {
		run("/mp/organization/addOrganization.action", "organization.organizationName", "操作员机构", "organization.organizationCode", "org12");
		QryOperatorAction qry = (QryOperatorAction) run("/mp/operator/qryOperator.action");
		Integer orgId = null;
		// The new organization's id is not returned by the add, so it is found by its code in the
		// operator page's organization list.
		for (OrganizationInfoVO org : qry.getOrganizationInfos()) {
			if ("org12".equals(org.getOrganizationCode())) {
				orgId = org.getOrganizationId();
			}
		}
		assertNotNull(orgId);

		// proxy is used instead of run so the certificate file can be set on the action before it
		// executes, in place of an uploaded file. The two sel values give two privileges.
		ActionProxy add = proxy("/mp/operator/addOperator.action", "operator.operatorName", "张三", "operator.organizationInfoVO.organizationId",
				String.valueOf(orgId), "operator.telephone", "13800000000", "sel", "1010200", "sel", "1010201");
		((AddOperatorAction) add.getAction()).setOpcert(CERT);
		assertEquals("success", add.execute());

		qry = (QryOperatorAction) run("/mp/operator/qryOperator.action", "flag", "1", "operatorQryVO.operatorName", "张三");
		assertEquals(1, qry.getOperatorQryVO().getTotalNum());
		OperatorInfoVO added = qry.getOperatorInfos().get(0);
		assertEquals(orgId, added.getOrganizationInfoVO().getOrganizationId());
		// A new operator is stored with managerType 2.
		assertEquals(Integer.valueOf(2), added.getManagerType());

		String id = String.valueOf(added.getOperatorId());
		PreUpdOperatorAction pre = (PreUpdOperatorAction) run("/mp/operator/preUpdOperator.action", "id", id);
		assertEquals("success", result);
		assertEquals(2, pre.getOperator().getPrivileges().size());
		// Only one sel is sent, so the privilege count read back below drops from 2 to 1.
		run("/mp/operator/updOperator.action", "operator.operatorId", id, "operator.operatorName", "李四", "operator.organizationInfoVO.organizationId",
				String.valueOf(orgId), "sel", "1010200");
		assertEquals("success", result);
		pre = (PreUpdOperatorAction) run("/mp/operator/preUpdOperator.action", "id", id);
		assertEquals("李四", pre.getOperator().getOperatorName());
		assertEquals(1, pre.getOperator().getPrivileges().size());

		run("/mp/operator/modOperator.action", "id", id, "s", "2");
		// modOperator writes JSON to the response; the text is also passed as the assertion
		// message so a failure shows it.
		assertTrue(written(), written().contains("\"resultCode\":1"));
	}

	public void testOperatorWithoutNameCertificateOrPrivilegesIsRefused() throws Exception {
		// The empty name, the missing certificate and the missing privileges are all reported
		// together as action messages, with result "error".
		ActionSupport add = (ActionSupport) run("/mp/operator/addOperator.action", "operator.operatorName", "");
		assertEquals("error", result);
		assertTrue(add.getActionMessages().containsAll(Arrays.asList("请填写管理员名称！", "请选择管理员证书！", "请选择管理权限！")));

		run("/mp/operator/checkAddOperator.action", "operator.operatorName", "王五");
		// The check endpoint answers JSON instead. With a name given, only the certificate and
		// privilege errors remain and result is false.
		assertEquals("{\"cert_error\":\"请选择管理员证书！\",\"authSet_error\":\"请选择管理权限！\",\"result\":false}", written());
	}
}
