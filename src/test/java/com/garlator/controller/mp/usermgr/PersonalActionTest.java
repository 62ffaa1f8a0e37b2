/*
 * Exercises the operator actions for personal users and checks their effects in the database. Each
 * step clears the request parameters, sets new ones, runs an action path and asserts the result
 * string, then reads the user back through IUserInfoService to see what was or wasn't saved.
 * Before each test a provider server process is started on the temporary folder and the data
 * source, and after each test it is destroyed. Both tests start from the add helper and reuse the
 * id it returns.
 */
package com.garlator.controller.mp.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.controller.mp.usermgr.personal.QryPersonalAction;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Personal users: add one with its ID photo, change it and its photo, revoke it. Name and
 * contact changes are saved only when the stand-in provider server's ID check passes.
 */
public class PersonalActionTest extends MpJUnit4ActionTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process providerServer;

	private IUserInfoService users;

	@Before
	public void services() throws Exception {
		users = (IUserInfoService) bean("userInfoService");
		providerServer = StandIn.startProviderServer(tmp.getRoot(), (DataSource) bean("dataSource"));
	}

	@After
	public void stopProviderServer() {
		providerServer.destroy();
	}

	/**
	 * Adds a user with paper type 1, an ID photo and a log text, asserts the "success" result,
	 * then finds the stored user by the same paper type, number and name.
	 */
	private UserInfoVO add(String name, String paperNo) throws Exception {
		// Clears parameters left from an earlier step so they don't reach the add action.
		request.removeAllParameters();
		request.setParameter("userInfoVO.userName", name);
		request.setParameter("userInfoVO.paperType", "1");
		request.setParameter("userInfoVO.paperNo", paperNo);
		request.setParameter("idImg", "aWQtcGhvdG8=");
		request.setParameter("log", "[actiontype=4][actionobject=个人用户][signtext=新增个人用户]");
		assertEquals("success", run("/mp/usermgr/personal/addPersonal.action"));
		// The lookup also matches on the name, so the caller can null-check the result to see
		// whether this exact user was saved.
		return users.findByPaperNoJdbc(1, paperNo, name);
	}

	@Test
	public void addChangeAndRevokeAPersonalUser() throws Exception {
		// a stand-in person (stubs/provider-server/persons.txt) added under a wrong name
		UserInfoVO user = add("李五", "310101198511200022");
		assertNotNull(user);
		int id = user.getUserId();

		request.removeAllParameters();
		request.setParameter("flag", "1");
		request.setParameter("qryvo.paperNo", "310101198511200022");
		// A proxy is used rather than run so the action object can be read after execute; get(0)
		// expects the query by paper number to list this user first.
		ActionProxy list = proxy("/mp/usermgr/personal/qryPersonal.action");
		assertEquals("success", list.execute());
		assertEquals(Integer.valueOf(id), ((QryPersonalAction) list.getAction()).getUserInfos().get(0).getUserId());

		// 其他机构的操作员不能查看、修改该用户或变更其状态；没有更新权限不能清除照片
		OperatorInfoVO other = operatorOfAnotherOrganization();
		session.put("OPERATOR_SESSION", other);
		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		assertEquals("error", run("/mp/usermgr/personal/detailPersonal.action"));
		assertEquals("error", run("/mp/usermgr/personal/updPersonal.action"));
		assertEquals("error", run("/mp/usermgr/personal/revokePersonal.action"));
		// The photo action's result is null even for this operator, as it is on the successful
		// call at 117; the photo is still there at 97.
		assertEquals(null, run("/mp/usermgr/personal/updatePersonalImgIdp.action"));
		request.setParameter("name", "李四");
		// The result isn't asserted; only the saved name is, at 94.
		run("/mp/usermgr/personal/updatePersonalInfo.action");
		// Parameters accumulate, so modPersonal receives id, name and s=2 together.
		request.setParameter("s", "2");
		assertEquals("error", run("/mp/usermgr/personal/modPersonal.action"));
		request.setParameter("userInfoVO.userId", String.valueOf(id));
		request.setParameter("userInfoVO.email", "b@example.com");
		assertEquals("error", run("/mp/usermgr/personal/updatePersonal.action"));
		// Nothing the other operator sent was stored: the name, status, email and ID photo are as
		// the add left them.
		UserInfoVO unchanged = users.queryById(id);
		assertEquals("李五", unchanged.getUserName());
		assertEquals(user.getStatus(), unchanged.getStatus());
		assertNull(unchanged.getEmail());
		assertNotNull(((IFaceInfoService) bean("faceInfoService")).findByUserIdJdbc(id).getIdPhoto());
		// Without the PERSONAL_USER_UPDATE privilege the same photo request now answers "error"
		// instead of null.
		other.getPrivileges().removeIf(p -> ((PrivilegeInfoVO) p).getPrivilegeId() == PrivilegeConstant.PERSONAL_USER_UPDATE);
		assertEquals("error", run("/mp/usermgr/personal/updatePersonalImgIdp.action"));
		// Switches back to operator(1) for the allowed changes that follow.
		session.put("OPERATOR_SESSION", operator(1));

		// the true name passes the ID check and is saved, then so are the contact data
		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		request.setParameter("name", "李四");
		// Unasserted result again; the saved name read back shows the ID check passed.
		run("/mp/usermgr/personal/updatePersonalInfo.action");
		assertEquals("李四", users.queryById(id).getUserName());
		request.removeAllParameters();
		request.setParameter("userInfoVO.userId", String.valueOf(id));
		request.setParameter("userInfoVO.email", "a@example.com");
		assertEquals("success", run("/mp/usermgr/personal/updatePersonal.action"));
		assertEquals("a@example.com", users.queryById(id).getEmail());

		assertNotNull(((IFaceInfoService) bean("faceInfoService")).findByUserIdJdbc(id).getIdPhoto());
		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		// The photo action writes its answer to the response body, "true" here, and the ID photo
		// is then null.
		assertEquals(null, run("/mp/usermgr/personal/updatePersonalImgIdp.action"));
		assertEquals("true", response.getContentAsString().trim());
		assertNull(((IFaceInfoService) bean("faceInfoService")).findByUserIdJdbc(id).getIdPhoto());

		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		request.setParameter("s", "2");
		// s=2 is stored as the user's status 2.
		assertEquals("success", run("/mp/usermgr/personal/modPersonal.action"));
		assertEquals(Integer.valueOf(2), users.queryById(id).getStatus());

		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		// Revoking sets the status to 3.
		assertEquals("success", run("/mp/usermgr/personal/revokePersonal.action"));
		assertEquals(Integer.valueOf(3), users.queryById(id).getStatus());
	}

	@Test
	public void refusedChanges() throws Exception {
		// The paper number has 14 digits, which the test treats as an invalid ID number.
		UserInfoVO user = add("测试乙", "31010119900101");
		int id = user.getUserId();

		// 身份证号无效：姓名与证件号核验不一致，不保存
		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		request.setParameter("name", "测试丙");
		// The unasserted update leaves the old name stored.
		run("/mp/usermgr/personal/updatePersonalInfo.action");
		assertEquals("测试乙", users.queryById(id).getUserName());

		// 重复添加
		request.removeAllParameters();
		request.setParameter("userInfoVO.userName", "测试乙");
		request.setParameter("userInfoVO.paperType", "1");
		request.setParameter("userInfoVO.paperNo", "31010119900101");
		// A second add with the same name, paper type and number answers "input".
		assertEquals("input", run("/mp/usermgr/personal/addPersonal.action"));

		// 状态只能为启用或停用；注销后不能再变更
		request.removeAllParameters();
		request.setParameter("id", String.valueOf(id));
		// s=3 is refused with "error".
		request.setParameter("s", "3");
		assertEquals("error", run("/mp/usermgr/personal/modPersonal.action"));
		// s=1 stays on the request while revoke runs first, so the next modPersonal meets a
		// revoked user and the status stays 3.
		request.setParameter("s", "1");
		run("/mp/usermgr/personal/revokePersonal.action");
		assertEquals("error", run("/mp/usermgr/personal/modPersonal.action"));
		assertTrue(users.queryById(id).getStatus() == 3);
	}
}
