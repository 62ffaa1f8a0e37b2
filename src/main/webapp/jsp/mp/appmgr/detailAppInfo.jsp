<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ page import="net.sf.json.JSONArray,net.sf.json.JSONObject,org.apache.commons.lang3.StringEscapeUtils"%>
<%!
	/** 树形数据中选中（st为1）的节点名称，子节点缩进 */
	static String checked(Object json) {
		StringBuilder sb = new StringBuilder();
		if (json == null) {
			return "";
		}
		JSONArray tree = JSONArray.fromObject(json);
		for (int i = 0; i < tree.size(); i++) {
			JSONObject node = tree.getJSONObject(i);
			if ("1".equals(node.optString("st"))) {
				sb.append("0".equals(node.optString("fatherpermission")) ? "" : "&nbsp;&nbsp;&nbsp;&nbsp;")
						.append(StringEscapeUtils.escapeHtml4(node.optString("permissionid") + " " + node.optString("permissionname"))).append("<br/>");
			}
		}
		return sb.toString();
	}
%>
<html>
<head><title>应用详情</title></head>
<body>
	<h3>应用详情</h3>
	<s:set var="st" value="appInfoVO.status + ''" />
	<s:set var="ipc" value="appInfoVO.ipCheck + ''" />
	<s:set var="bill" value="appInfoVO.billCheck + ''" />
	<table border="1">
		<tr><th>ID</th><td><s:property value="appInfoVO.appId" /></td></tr>
		<tr><th>应用名称</th><td><s:property value="appInfoVO.appName" /></td></tr>
		<tr><th>应用标识（AppCode）</th><td><s:property value="appInfoVO.appCode" /></td></tr>
		<tr><th>应用密钥（AppKey）</th><td><s:property value="appInfoVO.appPasswd" /></td></tr>
		<tr><th>上级应用ID</th><td><s:property value="appInfoVO.parentId" /></td></tr>
		<tr><th>机构</th><td><s:property value="appInfoVO.organizationInfoVO.organizationName" /></td></tr>
		<tr><th>状态</th><td><s:property value="#application.STATUS.{^ #this.value == #st}[0].name" /></td></tr>
		<tr><th>IP校验</th><td><s:property value="#application.SWITCH_STATUS.{^ #this.value == #ipc}[0].name" /></td></tr>
		<tr><th>计费</th><td><s:property value="#application.YES_OR_NO.{^ #this.value == #bill}[0].name" /></td></tr>
		<tr><th>授权确认</th><td><s:property value="appInfoVO.authorizeCheckName" /></td></tr>
		<tr><th>认证类型</th><td><s:property value="appInfoVO.oauthSystemTypeName" /></td></tr>
		<tr><th>限流（次/秒）</th><td><s:property value="appInfoVO.rateLimit" /></td></tr>
		<tr><th>描述</th><td><s:property value="appInfoVO.appDesc" /></td></tr>
		<tr><th>联系人/电话/邮箱</th><td><s:property value="appInfoVO.contact" /> <s:property value="appInfoVO.telephone" /> <s:property value="appInfoVO.email" /></td></tr>
		<tr><th>应用地址</th><td><s:property value="appInfoVO.appPath" /></td></tr>
		<tr><th>回调地址</th><td><s:property value="appInfoVO.redirectUri" /></td></tr>
		<tr><th>微信登录配置</th><td><s:property value="appInfoVO.wechatAppConfig" /></td></tr>
		<tr><th>证书主题</th><td><s:property value="appInfoVO.certDn" /></td></tr>
		<tr><th>图标</th><td><s:if test="appInfoVO.appImg != null"><img src="<s:url action="getSystemImg"><s:param name="id" value="appInfoVO.appId" /></s:url>" alt="图标" /></s:if></td></tr>
		<tr><th>个人信息采集项</th><td><s:property value="appInfoVO.userInfoAttrNames" /></td></tr>
		<tr><th>认证方式</th><td><%=checked(request.getAttribute("authTypeJson"))%></td></tr>
		<tr><th>联盟认证方式</th><td><%=checked(request.getAttribute("allianceAuth"))%></td></tr>
		<tr><th>创建时间</th><td><s:date name="appInfoVO.insertTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
	</table>
	<p><a href="<s:url action="preUpdAppInfo"><s:param name="id" value="appInfoVO.appId" /></s:url>">修改</a>
	<a href="<s:url namespace="/mp/appip" action="qryAppIp"><s:param name="id" value="appInfoVO.appId" /><s:param name="flag" value="1" /></s:url>">IP绑定</a>
	<a href="<s:url action="qryAppUserAuth"><s:param name="qryVO.appId" value="appInfoVO.appId" /><s:param name="appName" value="appInfoVO.appName" /><s:param name="flag" value="1" /></s:url>">用户授权</a>
	<a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
