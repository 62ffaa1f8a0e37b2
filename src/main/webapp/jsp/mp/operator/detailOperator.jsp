<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ page import="net.sf.json.JSONArray,net.sf.json.JSONObject,org.apache.commons.lang3.StringEscapeUtils"%>
<html>
<head><title>操作员详情</title></head>
<body>
	<h3>操作员详情</h3>
	<s:set var="st" value="operator.status + ''" />
	<table border="1">
		<tr><th>ID</th><td><s:property value="operator.operatorId" /></td></tr>
		<tr><th>名称</th><td><s:property value="operator.operatorName" /></td></tr>
		<tr><th>机构</th><td><s:property value="operator.organizationInfoVO.organizationName" /></td></tr>
		<tr><th>管理员类型</th><td><s:property value="operator.managerType" /></td></tr>
		<tr><th>状态</th><td><s:property value="#application.STATUS.{^ #this.value == #st}[0].name" /></td></tr>
		<tr><th>电话</th><td><s:property value="operator.telephone" /></td></tr>
		<tr><th>邮箱</th><td><s:property value="operator.email" /></td></tr>
		<tr><th>证书序列号</th><td><s:property value="operator.certSn" /></td></tr>
		<tr><th>证书主题</th><td><s:property value="operator.certDn" /></td></tr>
		<tr><th>证书有效期至</th><td><s:date name="operator.validTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
		<tr><th>创建时间</th><td><s:date name="operator.insertTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
		<tr><th>管理的应用</th><td>
			<%
				JSONArray apps = JSONArray.fromObject(request.getAttribute("appjson"));
				for (int i = 0; i < apps.size(); i++) {
					JSONObject app = apps.getJSONObject(i);
					out.print(app.optString("appId") + " " + StringEscapeUtils.escapeHtml4(app.optString("name")) + "<br/>");
				}
			%>
		</td></tr>
		<tr><th>权限</th><td>
			<%
				JSONArray pris = JSONArray.fromObject(request.getAttribute("prijson"));
				for (int i = 0; i < pris.size(); i++) {
					JSONObject pri = pris.getJSONObject(i);
					out.print(("0".equals(pri.optString("fatherpermission")) ? "" : "&nbsp;&nbsp;&nbsp;&nbsp;")
							+ StringEscapeUtils.escapeHtml4(pri.optString("permissionname")) + "<br/>");
				}
			%>
		</td></tr>
	</table>
	<p><a href="<s:url action="preUpdOperator"><s:param name="id" value="operator.operatorId" /></s:url>">修改</a>
	<a href="qryOperator.action?flag=1">返回操作员列表</a></p>
</body>
</html>
