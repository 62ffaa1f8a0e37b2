/*
 * Drives the management platform's settings actions end to end through the Struts filter
 * configuration and the Spring context, against the seeded database. setUp loads the
 * application-scope dictionaries and puts operator 1 into one mock session that every request
 * shares. Each test issues requests through run, or through newRequest plus a direct Dispatcher
 * call, then checks the forwarded JSP, values left on the value stack, service reads or plain SQL.
 * Rows the tests add are left in place, and testChangeConfigValue is the one test that puts a
 * seeded value back in a finally block.
 */
package com.garlator.controller.mp;

import com.garlator.service.interfaces.IAppAuthPageService;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.service.interfaces.ICustomizationFileService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.infovo.CustomizationFileVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.webutil.DictInfoInit;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.StrutsSpringTestCase;
import org.apache.struts2.dispatcher.Dispatcher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * 管理平台：认证方式、认证源、数据字典、系统参数、定制文件、OAuth客户端（经struts.xml与applicationContext.xml）
 */
public class MpSettingsActionsTest extends StrutsSpringTestCase {

	private MockHttpSession session;

	/**
	 * Runs before every test, so each test starts with freshly loaded dictionaries and a new
	 * session holding operator 1 with its privileges.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// 启动时DictInfoInit装入的应用范围字典
		new DictInfoInit().init(new MockServletConfig(servletContext));
		// 与登录后相同：会话中放入带权限的管理员
		IOperatorInfoService operatorInfoService = (IOperatorInfoService) applicationContext.getBean("operatorInfoService");
		// The session is a field rather than a local because newRequest attaches it to every
		// request, and testErrorPaths swaps it for an empty one.
		session = new MockHttpSession(servletContext);
		session.setAttribute("OPERATOR_SESSION", operatorInfoService.getOperAndPriById(1));
	}

	/** 以管理员会话执行action，返回转向的页面 */
	private String run(String uri, String... params) throws Exception {
		newRequest(uri, params);
		executeAction(uri);
		return response.getForwardedUrl();
	}

	/**
	 * params are read as name and value pairs, so an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name. addParameter appends, so a repeated name
	 * gives that parameter several values.
	 */
	private void newRequest(String uri, String... params) {
		// 每个请求从空的ActionContext开始，与过滤器处理的请求相同
		ActionContext.setContext(null);
		// The request and response fields are replaced on every call, so findValueAfterExecute and
		// getForwardedUrl always read the latest action.
		request = new MockHttpServletRequest(servletContext, "POST", uri);
		request.setSession(session);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
	}

	private Object bean(String name) {
		return applicationContext.getBean(name);
	}

	public void testAddAndUpdateAuthType() throws Exception {
		// The count is taken before the add because the assertion below expects the action to
		// rebuild AUTH_TYPE with exactly one more entry. The attribute is read again afterwards
		// because the list may be replaced rather than grown.
		List<DictInfoVO> authTypes = (List<DictInfoVO>) servletContext.getAttribute("AUTH_TYPE");
		int before = authTypes.size();
		assertEquals("/jsp/mp/authtypeinfo/addNewAuthType.jsp", run("/mp/authtypeinfo/addNewAuthType.action",
				"authTypeInfo", "{\"authType\":90,\"authName\":\"测试方式\",\"des\":\"d\",\"sort\":90,\"idpTypes\":[\"2\"]}",
				"log", "[actiontype=9][actionobject=认证方式][signtext=新增认证方式]"));
		// 1 is the success code in resultVO; the error paths below expect 2 for a duplicate.
		assertEquals(1, findValueAfterExecute("resultVO.resultCode"));
		assertEquals(before + 1, ((List) servletContext.getAttribute("AUTH_TYPE")).size());

		IAuthTypeInfoService authTypeInfoService = (IAuthTypeInfoService) bean("authTypeInfoService");
		AuthTypeInfoVO cond = new AuthTypeInfoVO();
		cond.setAuthType(90);
		// Looks up the new row by its authType of 90, so the test relies on no other row sharing
		// that code.
		int id = authTypeInfoService.findAllByCondition(cond).get(0).getAuthTypeId();
		assertEquals("/jsp/mp/authtypeinfo/preUdpAuthTypeInfo.jsp", run("/mp/authtypeinfo/preUdpAuthTypeInfo.action", "id", "" + id));
		assertEquals("测试方式", findValueAfterExecute("authTypeVo.authName"));

		// idpTypes 3 replaces the type 2 binding made on add, and the query below expects the
		// first IDP for auth type 90 to be type 3.
		assertEquals("/jsp/mp/authtypeinfo/udpAuthTypeInfo.jsp", run("/mp/authtypeinfo/udpAuthTypeInfo.action",
				"authTypeVo.authTypeId", "" + id, "authTypeVo.authType", "90", "authTypeVo.authName", "改名方式",
				"authTypeVo.sort", "90", "idpTypes", "3", "log", "[actiontype=9][actionobject=认证方式][signtext=修改认证方式]"));
		assertEquals("改名方式", authTypeInfoService.findById(id).getAuthName());
		List<IDPInfoVO> idps = ((IAuthTypeIdpService) bean("authTypeIdpService")).queryIpdInfoByAuthType(90);
		assertEquals(Integer.valueOf(3), idps.get(0).getIdpType());
		// 修改后应用范围的AUTH_TYPE整体重建
		boolean renamed = false;
		for (DictInfoVO vo : (List<DictInfoVO>) servletContext.getAttribute("AUTH_TYPE")) {
			// The dictionary value is the row's authTypeId, not the authType code 90. |= keeps the
			// flag true once any entry matches both the id and the new name.
			renamed |= ("" + id).equals(vo.getValue()) && "改名方式".equals(vo.getName());
		}
		assertTrue(renamed);
	}

	public void testAddIdpAndChangeUrl() throws Exception {
		JdbcTemplate jdbc = (JdbcTemplate) bean("jdbcTemplate");
		// Counted first so that the three actions below, each sending a log parameter, can be
		// checked as an increase of exactly 3.
		int logs = jdbc.queryForObject("select count(*) from OPERATOR_LOG where OP_OBJECT = '认证源'", Integer.class);
		assertEquals("/jsp/mp/idp/addIDPInfo.jsp", run("/mp/idp/addIDPInfo.action", "iDPInfoVO.idpType", "2",
				"iDPInfoVO.idpAppId", "t20app", "iDPInfoVO.idpSerivrUrl", "http://127.0.0.1:8090/t20",
				"log", "[actiontype=9][actionobject=认证源][signtext=新增认证源]"));
		IIDPInfoService idpService = (IIDPInfoService) bean("iDPInfoService");
		IDPInfoVO cond = new IDPInfoVO();
		cond.setIdpAppId("t20app");
		IDPInfoVO added = idpService.findAllByCondition(cond).get(0);
		// A freshly added IDP gets state 1; modIDPInfo with s=2 later moves it to 2.
		assertEquals(Integer.valueOf(1), added.getState());

		assertEquals("/jsp/mp/idp/udpIDPInfo.jsp", run("/mp/idp/udpIDPInfo.action", "iDPInfoVO.idpId", "" + added.getIdpId(),
				"iDPInfoVO.idpAppId", "t20app", "iDPInfoVO.idpSerivrUrl", "http://127.0.0.1:8090/t20b",
				"log", "[actiontype=9][actionobject=认证源][signtext=修改认证源]"));
		assertEquals("http://127.0.0.1:8090/t20b", idpService.findById(added.getIdpId()).getIdpSerivrUrl());
		// 停用，不影响按类型取用的认证源
		assertEquals("/jsp/mp/idp/modIDPInfo.jsp", run("/mp/idp/modIDPInfo.action", "id", "" + added.getIdpId(), "s", "2",
				"log", "[actiontype=9][actionobject=认证源][signtext=停用认证源]"));
		assertEquals(Integer.valueOf(2), idpService.findById(added.getIdpId()).getState());
		// 表单的log字段写入操作日志
		assertEquals(logs + 3, (int) jdbc.queryForObject("select count(*) from OPERATOR_LOG where OP_OBJECT = '认证源'", Integer.class));
	}

	public void testAddChangeDeleteDictEntry() throws Exception {
		IDictInfoService dictInfoService = (IDictInfoService) bean("dictInfoService");
		run("/mp/dictinfomgr/addNewDictInfo.action", "dictInfo", "{\"headId\":\"T21\",\"value\":\"1\",\"name\":\"甲\",\"status\":1}");
		assertEquals(1, findValueAfterExecute("resultVO.resultCode"));
		// The action answers in resultVO only, so the stored row is checked through the service.
		assertEquals("甲", dictInfoService.queryByHeadId("T21").get(0).getName());

		assertEquals("/jsp/mp/dictinfomgr/updateDictInfo.jsp", run("/mp/dictinfomgr/updateDictInfo.action",
				"dictInfo", "{\"headId\":\"T21\",\"value\":\"1\",\"name\":\"乙\",\"status\":2}"));
		// flag 1 with page 1 and limit 10 asks for the first page of head T21. The rows come back
		// under the "list" key of the resultVO.pk map.
		run("/mp/dictinfomgr/qryDictInfoByHeadID.action", "headId", "T21", "flag", "1", "page", "1", "limit", "10");
		List<DictInfoVO> list = (List<DictInfoVO>) ((Map) findValueAfterExecute("resultVO.pk")).get("list");
		assertEquals("乙", list.get(0).getName());
		assertEquals(Integer.valueOf(2), list.get(0).getStatus());

		run("/mp/dictinfomgr/delDictInfo.action", "dictInfo", "{\"headId\":\"T21\",\"value\":\"1\"}");
		assertEquals(1, findValueAfterExecute("resultVO.resultCode"));
		// Once the last entry of a head is deleted, queryByHeadId yields null rather than an empty
		// list.
		assertNull(dictInfoService.queryByHeadId("T21"));
	}

	public void testChangeConfigValue() throws Exception {
		// flag=preupd only loads config 107 for the edit page. The seeded value of "10" is what
		// the finally block restores.
		assertEquals("/jsp/mp/configinfo/preUpdateConfig.jsp", run("/mp/configinfo/updateConfig.action", "flag", "preupd", "id", "107"));
		assertEquals("10", findValueAfterExecute("configInfoVO.configValue"));
		IConfigInfoService configInfoService = (IConfigInfoService) bean("configInfoService");
		try {
			assertEquals("/jsp/mp/configinfo/updateConfig.jsp", run("/mp/configinfo/updateConfig.action",
					"configInfoVO.configId", "107", "configInfoVO.configValue", "20",
					"log", "[actiontype=9][actionobject=系统参数][signtext=修改系统参数]"));
			JdbcTemplate jdbc = (JdbcTemplate) bean("jdbcTemplate");
			// The value is checked both in the CONFIG_INFO row and through the service read, so
			// the two must agree after the update.
			assertEquals("20", jdbc.queryForObject("select CONFIG_VALUE from CONFIG_INFO where CONFIG_ID = 107", String.class));
			assertEquals("20", configInfoService.getConfigInfo(107).getConfigValue());
		} finally {
			// Runs even when an assertion fails, so config 107 goes back to "10" for tests that
			// read it later.
			ConfigInfoVO vo = configInfoService.getConfigInfo(107);
			vo.setConfigValue("10");
			configInfoService.updConfigInfo(vo);
		}
	}

	public void testUploadCustomizationFile() throws Exception {
		// 模拟的Web根目录即classpath根
		new File(new File(getClass().getResource("/").toURI()), "customization/t23app").mkdirs();
		String uri = "/mp/customizationfile/addCustomizationFile.action";
		// The same fields are also set as plain parameters, besides being sent as multipart parts
		// in the body below.
		newRequest(uri, "clientId", "t23app", "qryvo.authType", "4");
		String boundary = "----t23";
		// Follows the multipart/form-data layout: each part opens with "--" plus the boundary and
		// CRLF, headers and values end with CRLF, and the closing boundary carries a trailing
		// "--". The boundary must match the one in the Content-Type set below.
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"clientId\"\r\n\r\nt23app\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"qryvo.authType\"\r\n\r\n4\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"jspFile\"; filename=\"t23.jsp\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n<p>定制页</p>\r\n--" + boundary + "--\r\n";
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		// run cannot be used because the request must first be wrapped by the Dispatcher, which
		// parses the multipart body so the jspFile part reaches the action as a file.
		HttpServletRequest wrapped = Dispatcher.getInstance().wrapRequest(request);
		Dispatcher.getInstance().serviceAction(wrapped, response, getActionMapping(request));
		assertEquals("/jsp/mp/customizationfile/addCustomizationFile.jsp", response.getForwardedUrl());

		CustomizationFileVO cond = new CustomizationFileVO();
		cond.setClientId("t23app");
		cond.setAuthType("4");
		List<CustomizationFileVO> files = ((ICustomizationFileService) bean("customizationFileService")).findByCondition(cond);
		assertEquals("t23.jsp", files.get(0).getFileName());
		// The stored file content is Base64 of the uploaded UTF-8 bytes, so decoding it gives back
		// the exact page text.
		assertEquals("<p>定制页</p>", new String(Base64.getDecoder().decode(files.get(0).getFiles()), StandardCharsets.UTF_8));
		// The registered page path is built from the client id and the file name, under
		// /customization/<clientId>/jsp/.
		assertEquals("/customization/t23app/jsp/t23.jsp",
				((IAppAuthPageService) bean("appAuthPageService")).queryByClientID("t23app", "4").get(0).getPagePath());
	}

	public void testConfigureOauthClient() throws Exception {
		assertEquals("/jsp/mp/oauthmgr/qryOauthClientDetails.jsp", run("/mp/oauthmgr/qryOauthClientDetails.action", "clientId", "t24app"));
		// Querying a client shows the form with a scope value even before the client is
		// configured.
		assertNotNull(findValueAfterExecute("clientDetails.scope"));
		assertEquals("/jsp/mp/oauthmgr/configOauthClientDetails.jsp", run("/mp/oauthmgr/configOauthClientDetails.action",
				"clientId", "t24app", "clientDetails.clientSecret", "s24", "clientDetails.scope", "read",
				"clientDetails.grantTypes", "authorization_code, refresh_token", "clientDetails.redirectUri", "http://127.0.0.1/cb",
				"clientDetails.accessTokenValidity", "600", "clientDetails.trusted", "2",
				"log", "[actiontype=9][actionobject=OAuth客户端][signtext=配置OAuth客户端]"));
		OauthClientDetailsVO saved = ((IOauthClientDetailsService) bean("oauthClientDetailsService")).findByClientIdJdbc("t24app");
		// The grant types were sent with a space after the comma and are expected back without it.
		assertEquals("authorization_code,refresh_token", saved.getGrantTypes());
		assertEquals(Integer.valueOf(600), saved.getAccessTokenValidity());
		run("/mp/oauthmgr/qryOauthClientDetails.action", "clientId", "t24app");
		// After saving, the same query reports config as TRUE, which marks the client as
		// configured.
		assertEquals(Boolean.TRUE, findValueAfterExecute("config"));
	}

	/** 各action已有的检查：必填项、重复、参数缺失、会话超时 */
	public void testErrorPaths() throws Exception {
		// With an empty app id and URL the action returns to the add form, sets a field error for
		// each, and reloads iDPTypes so the form can render again.
		assertEquals("/jsp/mp/idp/preAddIDPInfo.jsp", run("/mp/idp/addIDPInfo.action", "iDPInfoVO.idpType", "2",
				"iDPInfoVO.idpAppId", "", "iDPInfoVO.idpSerivrUrl", ""));
		Map errors = (Map) findValueAfterExecute("fieldErrors");
		assertTrue(errors.containsKey("app_id_error") && errors.containsKey("url_error"));
		assertNotNull(findValueAfterExecute("iDPTypes"));
		// An app id containing an underscore is refused with app_id_error.
		run("/mp/idp/udpIDPInfo.action", "iDPInfoVO.idpId", "1", "iDPInfoVO.idpAppId", "a_b", "iDPInfoVO.idpSerivrUrl", "http://x");
		assertTrue(((Map) findValueAfterExecute("fieldErrors")).containsKey("app_id_error"));
		// The id 99999 matches no seeded IDP, so the update goes to the error page.
		assertEquals("/jsp/error.jsp", run("/mp/idp/udpIDPInfo.action", "iDPInfoVO.idpId", "99999",
				"iDPInfoVO.idpAppId", "x1", "iDPInfoVO.idpSerivrUrl", "http://x"));

		// authType 1 already exists in the seed, so the add is refused with code 2 and the message
		// checked below.
		run("/mp/authtypeinfo/addNewAuthType.action", "authTypeInfo", "{\"authType\":1,\"authName\":\"重复\",\"sort\":1,\"idpTypes\":[]}");
		assertEquals(2, findValueAfterExecute("resultVO.resultCode"));
		assertEquals("认证方式已存在！", findValueAfterExecute("resultVO.resultDesc"));
		// STATUS value 1 already exists in the seed dictionary, so the add is refused with code 2.
		run("/mp/dictinfomgr/addNewDictInfo.action", "dictInfo", "{\"headId\":\"STATUS\",\"value\":\"1\",\"name\":\"重复\",\"status\":1}");
		assertEquals(2, findValueAfterExecute("resultVO.resultCode"));

		assertEquals("/jsp/error.jsp", run("/mp/oauthmgr/qryOauthClientDetails.action", "clientId", ""));
		assertEquals("/jsp/error.jsp", run("/mp/configinfo/updateConfig.action", "configInfoVO.configId", "99999", "configInfoVO.configValue", "x"));

		// The field is replaced before newRequest, so the next request carries a session with no
		// OPERATOR_SESSION, as after a timeout.
		session = new MockHttpSession(servletContext);
		newRequest("/mp/configinfo/qryConfigInfo.action", "flag", "1");
		// Called directly instead of through run, because run returns the forwarded URL while a
		// missing operator session ends in a redirect to the login page.
		Dispatcher.getInstance().serviceAction(request, response, getActionMapping(request));
		assertEquals("/jsp/mp/login.jsp", response.getRedirectedUrl());
	}
}
