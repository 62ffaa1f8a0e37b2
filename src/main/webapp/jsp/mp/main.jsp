<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%
	// 菜单项（权限ID）对应的各模块入口
	java.util.Map<Integer, String> links = new java.util.HashMap<Integer, String>();
	links.put(1010200, "/mp/appmgr/qryAppInfo.action");
	// IP绑定与OAuth客户端按应用配置：入口为应用列表，各行有其链接
	links.put(1010205, "/mp/appmgr/qryAppInfo.action?flag=1");
	links.put(1010206, "/mp/appmgr/qryAppInfo.action?flag=1");
	links.put(1010207, "/mp/customizationfile/preCustomizationFile.action");
	links.put(1010300, "/mp/logmgr/preQryAuthLog.action");
	links.put(1010400, "/mp/auditapply/preQryAuditApplyInfo.action");
	links.put(1010700, "/mp/authtypeinfo/qryAuthTypeInfo.action");
	links.put(1010800, "/mp/logmgr/preQryMulAuthLog.action");
	links.put(1010900, "/mp/appmgr/qryAppUserAuth.action");
	links.put(1020100, "/mp/usermgr/personal/preQryPersonal.action");
	links.put(1020200, "/mp/usermgr/developer/qryDeveloperInfoAction.action");
	links.put(1020300, "/mp/usermgr/authinfo/preQryUserAuthInfo.action");
	links.put(1020400, "/mp/usermgr/civiluser/preQryCiviluser.action");
	links.put(1030100, "/mp/organization/qryOrganization.action");
	links.put(1030200, "/mp/administrator/qryAdministrator.action?flag=1");
	links.put(1030300, "/mp/operator/qryOperator.action");
	links.put(1030400, "/mp/configinfo/qryConfigInfo.action");
	links.put(1030500, "/mp/dictinfomgr/preQryDictInfo.action");
	links.put(1040100, "/mp/statistics/preStatisticsAuthLog.action");
	links.put(1040200, "/mp/statistics/statisticsAuthLogRes.action?flag=1");
	links.put(1040300, "/mp/statistics/qryUserCountInfo.action");
	links.put(1040400, "/mp/statistics/preStatisticsIdpLogInfo.action");
	links.put(1060100, "/mp/logmgr/qryOperatorLog.action");
	links.put(1060200, "/mp/logmgr/preQryIDPLog.action");
	links.put(1070100, "/mp/keymgr/qryKeyInfo.action");
	links.put(1070200, "/mp/certchain/qryCertChain.action");
	links.put(1070300, "/mp/servercert/qryServerCert.action");
	links.put(1070400, "/mp/idp/qryIdpInfo.action");
	links.put(1080100, "/mp/batchuserauth/qryBatchTask.action");
	links.put(1090100, "/mp/faceaudit/preQryFaceAudit.action");
	request.setAttribute("menuLinks", links);
%>
<html>
<head><title>管理平台</title></head>
<body>
<s:if test="#session.OPERATOR_SESSION == null">
	<p>请先<a href="<%=request.getContextPath()%>/jsp/mp/login.jsp">登录</a></p>
</s:if>
<s:else>
	<p>管理员：<s:property value="#session.OPERATOR_SESSION.operatorName"/>
	（<s:property value="#session.OPERATOR_SESSION.organizationInfoVO.organizationName"/>）
	<a href="<%=request.getContextPath()%>/mp/logout.action">退出</a></p>
	<ul>
	<s:iterator value="#session.MENU_OF_LIST">
		<s:if test="privilegeLevel == 1">
			<li><b><s:property value="privilegeName"/></b></li>
		</s:if>
		<s:elseif test="#request.menuLinks[privilegeId] != null">
			<li><a href="<%=request.getContextPath()%><s:property value="#request.menuLinks[privilegeId]"/>"><s:property value="privilegeName"/></a></li>
		</s:elseif>
	</s:iterator>
	</ul>
</s:else>
</body>
</html>
