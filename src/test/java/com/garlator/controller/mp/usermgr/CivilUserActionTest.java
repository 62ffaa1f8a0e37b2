/*
 * Tests the civil-user actions on the JUnit 4 base against an embedded message broker. The list
 * query must return the seeded user 1101 first, with its certificate type name. Re-pushing its
 * real-name data and then its associate must each add one message to its own queue, which is
 * measured as a change in the queue's enqueue count.
 */
package com.garlator.controller.mp.usermgr;

import static org.junit.Assert.assertEquals;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.controller.mp.usermgr.civiluser.PushYwtbAction;
import com.garlator.controller.mp.usermgr.civiluser.QryCiviluserAction;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Civil users: the seeded civil user 1101 is listed, then its real-name message and its
 * associate are pushed again; each push arrives on its queue of the embedded broker. The civil
 * user service waits for the SMS adapter (entity/sheca/sms/SendSmsInterfaceNewImpl).
 */
public class CivilUserActionTest extends MpJUnit4ActionTestCase {

	/**
	 * Returns how many messages have been enqueued on the queue. A queue that has not been created
	 * yet counts as 0, so the first push can still be measured against a before value of 0.
	 */
	private long arrived(String queue) throws Exception {
		Destination destination = ((BrokerService) bean("broker")).getDestination(new ActiveMQQueue(queue));
		return destination == null ? 0 : destination.getDestinationStatistics().getEnqueues().getCount();
	}

	@Test
	public void listAndPushACivilUser() throws Exception {
		request.setParameter("flag", "1");
		ActionProxy list = proxy("/mp/usermgr/civiluser/qryCiviluser.action");
		assertEquals("success", list.execute());
		CivilUserInfoVO first = ((QryCiviluserAction) list.getAction()).getCivilUserInfoVOS().get(0);
		assertEquals(Integer.valueOf(1101), first.getCivilUserId());
		assertEquals("身份证", first.getCertTypeName());

		// The count is taken before the push and compared after it, so messages from earlier tests
		// do not matter.
		long before = arrived("civilshiminyunequeue");
		request.removeAllParameters();
		request.setParameter("civilUserId", "1101");
		ActionProxy push = proxy("/mp/usermgr/civiluser/pushCivilInfo.action");
		assertEquals("pushCivilInfo", push.execute());
		// The push is answered by the same action class as the list, with resultCode 1 on success.
		assertEquals(1, ((QryCiviluserAction) push.getAction()).getResultVO().getResultCode());
		assertEquals(before + 1, arrived("civilshiminyunequeue"));

		request.removeAllParameters();
		request.setParameter("id", "1101");
		// This action lists the user's associates; the first one's ID number is then pushed.
		ActionProxy associates = proxy("/mp/usermgr/civiluser/pushYwtb.action");
		assertEquals("success", associates.execute());
		CivilUserInfoVO ward = (CivilUserInfoVO) ((PushYwtbAction) associates.getAction()).getList().get(0);
		assertEquals("310101201501010011", ward.getAssociateIdcard());

		before = arrived("civilassociatequeue");
		request.removeAllParameters();
		request.setParameter("civilUserId", "1101");
		request.setParameter("associateIdcard", "310101201501010011");
		// The result name is returned only when the action ends normally, and the queue count must
		// then rise by exactly one.
		assertEquals("pushCivilYwtb", run("/mp/usermgr/civiluser/pushCivilYwtb.action"));
		assertEquals(before + 1, arrived("civilassociatequeue"));
	}
}
