/*
 * Runs the management-portal application pages through MpActionTestCase. There, run() executes an
 * action by URI and returns it, result holds its result code, and written() returns what it wrote
 * to the response. The first test carries one application from the add page through add, query,
 * detail, update, user auth rights, the auth-type AJAX call and sync, each step reading back what
 * the step before stored. The second test checks that a single add reports an empty name and a
 * duplicate code together.
 */
package com.garlator.controller.mp;

import java.io.File;

import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.garlator.controller.mp.appmgr.DetailAppInfoAction;
import com.garlator.controller.mp.appmgr.PreAddAppInfoAction;
import com.garlator.controller.mp.appmgr.PreUpdAppInfoAction;
import com.garlator.controller.mp.appmgr.QryAppInfoAction;
import com.garlator.controller.mp.appmgr.QryAppUserAuthAction;
import com.garlator.controller.mp.appmgr.SyncAppInfoAction;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.opensymphony.xwork2.ActionSupport;

/**
 * Applications.
 */
public class AppInfoActionTest extends MpActionTestCase {

	public void testAddApplicationWithAuthTypesAndUserAuthRightsAndReadItsDetail() throws Exception {
		PreAddAppInfoAction pre = (PreAddAppInfoAction) run("/mp/appmgr/preAddAppInfo.action");
		assertEquals("success", result);
		// The add page's auth-type JSON already offers the sub-type 4-33 that the add below
		// selects.
		assertTrue(pre.getAuthTypeJson().contains("\"permissionid\":\"4-33\""));
		// the add page's list of the CA BOSS's applications (stand-in boss.txt) leaves out those already added
		Process boss = StandIn.startProviderServer(new File("target"), (DataSource) applicationContext.getBean("dataSource"));
		try {
			run("/mp/appmgr/findAppsFromBOSS.action");
			// The response wraps the list as a string under apps, so it is parsed twice.
			JSONArray apps = JSONArray.fromObject(JSONObject.fromObject(written()).getString("apps"));
			// Exactly one application remains once those already added are left out.
			assertEquals(1, apps.size());
			assertEquals("bossapp", apps.getJSONObject(0).getString("appCode"));
		} finally {
			boss.destroy();
		}

		// authTypes mixes top-level types with the sub-type 4-33. userInfoAttr selects two
		// attributes, which preUpd later returns as a two-element array.
		run("/mp/appmgr/addAppInfo.action", "appInfoVO.appName", "新应用", "appInfoVO.appCode", "app14", "appInfoVO.appPasswd", "key14",
				"authTypes", "4,4-33,7", "allianceAuthTypes", "4", "userInfoAttr", "1,2", "expandInfoVO.txSdkConfig", "");
		assertEquals("success", result);

		QryAppInfoAction qry = (QryAppInfoAction) run("/mp/appmgr/qryAppInfo.action", "flag", "1", "qryVO.appCode", "app14");
		assertEquals(1, qry.getQryVO().getTotalNum());
		AppInfoVO added = qry.getAppInfos().get(0);
		// No IP check was requested, so the list shows the closed label.
		assertEquals("关闭", added.getIpCheckName());

		String id = String.valueOf(added.getAppId());
		DetailAppInfoAction detail = (DetailAppInfoAction) run("/mp/appmgr/detailAppInfo.action", "id", id);
		assertEquals("success", result);
		// The auth type is stored verbatim, and the detail page's JSON marks 4-33 with st 1 under
		// its parent 4.
		assertEquals("4,4-33,7", detail.getAppInfoVO().getAuthType());
		assertTrue(detail.getAuthTypeJson().contains("{\"permissionid\":\"4-33\",\"permissionname\":\"公安部身份证验证\",\"fatherpermission\":\"4\",\"st\":\"1\"}"));
		assertEquals("证书、姓名", detail.getAppInfoVO().getUserInfoAttrNames());

		PreUpdAppInfoAction preUpd = (PreUpdAppInfoAction) run("/mp/appmgr/preUpdAppInfo.action", "id", id);
		assertEquals("success", result);
		assertEquals(2, preUpd.getUserInfoAttr().length);
		// The update narrows authTypes to 4 and userInfoAttr to 1; the detail read afterwards
		// shows the new name and type.
		run("/mp/appmgr/updAppInfo.action", "appInfoVO.appId", id, "appInfoVO.appName", "新应用二", "appInfoVO.appCode", "app14", "appInfoVO.appPasswd", "key14",
				"authTypes", "4", "userInfoAttr", "1", "expandInfoVO.txSdkConfig", "");
		assertEquals("success", result);
		detail = (DetailAppInfoAction) run("/mp/appmgr/detailAppInfo.action", "id", id);
		assertEquals("新应用二", detail.getAppInfoVO().getAppName());
		assertEquals("4", detail.getAppInfoVO().getAuthType());

		// Application 1 from the seeded data has exactly one user auth right, of type 4.
		QryAppUserAuthAction rights = (QryAppUserAuthAction) run("/mp/appmgr/qryAppUserAuth.action", "flag", "1", "qryVO.appId", "1");
		assertEquals(1, rights.getQryVO().getTotalNum());
		UserAppAuthInfoVO right = rights.getAppAuthInfoVOs().get(0);
		assertEquals("实名认证", right.getAuthTypeName());
		assertEquals("已授权", right.getStatusName());
		// s 2 for user 701 and type 4 changes that right, and the next query shows the
		// not-authorised label.
		run("/mp/appmgr/modAppUserAuth.action", "appId", "1", "userId", "701", "authType", "4", "s", "2");
		assertEquals("success", result);
		rights = (QryAppUserAuthAction) run("/mp/appmgr/qryAppUserAuth.action", "flag", "1", "qryVO.appId", "1");
		assertEquals("未授权", rights.getAppAuthInfoVOs().get(0).getStatusName());

		// Only type 4 is listed, because the update above replaced 4,4-33,7.
		run("/mp/appmgr/qryAuthTypeForAjax.action", "appId", id);
		assertEquals("[{\"id\":4,\"name\":\"实名认证\"}]", written());
		SyncAppInfoAction sync = (SyncAppInfoAction) run("/mp/appmgr/syncAppInfo.action");
		assertEquals(1, sync.getResultVO().getResultCode());
	}

	public void testDuplicateAppCodeOrEmptyNameIsRefused() throws Exception {
		// The empty name and the seeded code demoapp are both reported in one pass, each under its
		// own field-error key, and the result is input.
		ActionSupport add = (ActionSupport) run("/mp/appmgr/addAppInfo.action", "appInfoVO.appName", "", "appInfoVO.appCode", "demoapp",
				"expandInfoVO.txSdkConfig", "");
		assertEquals("input", result);
		assertEquals("应用系统名称不能为空！", add.getFieldErrors().get("name_error").get(0));
		assertEquals("该应用系统标识已存在！", add.getFieldErrors().get("code_error").get(0));
	}
}
