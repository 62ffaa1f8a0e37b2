/*
 * Exercises the IP binding actions for application 1 through MpActionTestCase, reading JSON
 * replies with written() and IP lists from the returned action. One test binds an address, toggles
 * the IP check switch and deletes the address. The other checks the refusals for empty, malformed
 * and repeated addresses.
 */
package com.garlator.controller.mp;

import com.garlator.controller.mp.appip.QryAppIpAction;
import com.garlator.vo.infovo.AppIpVO;

/**
 * Application IPs.
 */
public class AppIpActionTest extends MpActionTestCase {

	public void testBindAnIpSwitchTheCheckAndDeleteTheIp() throws Exception {
		run("/mp/appip/addAppIp.action", "appId", "1", "ip", "192.168.10.15");
		assertEquals("{\"result\":1}", written());

		QryAppIpAction qry = (QryAppIpAction) run("/mp/appip/qryAppIp.action", "id", "1", "flag", "1");
		assertEquals("success", result);
		AppIpVO bound = find(qry, "192.168.10.15");
		assertNotNull(bound);

		// The switch toggles between 1 and 2. Starting from 2, two toggles with a read in between
		// bring it back to 2, leaving application 1 as it began.
		run("/mp/appip/changeSwitch.action", "id", "1");
		assertEquals("{\"CHECK_SWITCH\":1}", written());
		run("/mp/appip/getSwitch.action", "id", "1");
		assertEquals("{\"CHECK_SWITCH\":1}", written());
		run("/mp/appip/changeSwitch.action", "id", "1");
		assertEquals("{\"CHECK_SWITCH\":2}", written());

		run("/mp/appip/delAppIp.action", "id", String.valueOf(bound.getIpId()));
		assertEquals("{\"result\":1}", written());
		qry = (QryAppIpAction) run("/mp/appip/qryAppIp.action", "id", "1", "flag", "1");
		assertNull(find(qry, "192.168.10.15"));
	}

	/**
	 * Linear scan of the listed IPs; null means the address is not bound.
	 */
	private AppIpVO find(QryAppIpAction qry, String ip) {
		for (AppIpVO vo : qry.getIpList()) {
			if (ip.equals(vo.getIp())) {
				return vo;
			}
		}
		return null;
	}

	public void testEmptyInvalidOrDuplicateIpIsRefused() throws Exception {
		run("/mp/appip/addAppIp.action", "appId", "1", "ip", "");
		assertEquals("{\"result\":\"请填写！\"}", written());
		run("/mp/appip/addAppIp.action", "appId", "1", "ip", "10.0.0.256");
		assertEquals("{\"result\":\"格式错误！\"}", written());
		run("/mp/appip/addAppIp.action", "appId", "1", "ip", "10.0.0.7");
		// The second add of the same address is refused, and its result code is input.
		run("/mp/appip/addAppIp.action", "appId", "1", "ip", "10.0.0.7");
		assertEquals("{\"result\":\"该地址已存在！\"}", written());
		assertEquals("input", result);
	}
}
