/*
 * Tests organization management through MpActionTestCase. One test adds an organization, finds it
 * by name in the query page and opens its detail by id; the other submits a taken name with an
 * empty code and expects a field error for each.
 */
package com.garlator.controller.mp;

import com.garlator.controller.mp.organization.DetailOrganizationAction;
import com.garlator.controller.mp.organization.QryOrganizationAction;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.opensymphony.xwork2.ActionSupport;

/**
 * Organizations.
 */
public class OrganizationActionTest extends MpActionTestCase {

	public void testAddOrganizationAndFindIt() throws Exception {
		// The log parameter carries the operator-log text the action records for this add.
		run("/mp/organization/addOrganization.action", "organization.organizationName", "测试机构", "organization.organizationCode", "org13",
				"log", "[actiontype=1][actionobject=测试机构][signtext=新增机构]");
		assertEquals("success", result);

		// flag 1 runs the query. Without it the page opens empty, as in the operator test's first
		// qryOperator call.
		QryOrganizationAction qry = (QryOrganizationAction) run("/mp/organization/qryOrganization.action", "flag", "1",
				"qryVO.organizationName", "测试机构");
		assertEquals("success", result);
		assertEquals(1, qry.getQryVO().getTotalNum());
		OrganizationInfoVO found = qry.getOrganizationInfos().get(0);
		assertEquals("org13", found.getOrganizationCode());
		// The status is returned as its dictionary name, and a new organization shows the normal
		// status.
		assertEquals("正常", found.getStatusName());

		DetailOrganizationAction detail = (DetailOrganizationAction) run("/mp/organization/detailOrganization.action", "id",
				String.valueOf(found.getOrganizationId()));
		assertEquals("success", result);
		assertEquals("测试机构", detail.getOrganization().getOrganizationName());
	}

	public void testDuplicateOrEmptyOrganizationIsRefused() throws Exception {
		// The name already exists in the seed data and the code is empty, so both field errors are
		// expected at once and the result is "input".
		ActionSupport add = (ActionSupport) run("/mp/organization/addOrganization.action", "organization.organizationName", "中心平台",
				"organization.organizationCode", "");
		assertEquals("input", result);
		assertEquals("该机构名称已存在！", add.getFieldErrors().get("name_error").get(0));
		assertEquals("机构标识不能为空！", add.getFieldErrors().get("code_error").get(0));
	}
}
