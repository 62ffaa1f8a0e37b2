<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>机构详情</title></head>
<body>
	<h3>机构详情</h3>
	<table border="1">
		<tr><th>ID</th><td><s:property value="organization.organizationId" /></td></tr>
		<tr><th>机构名称</th><td><s:property value="organization.organizationName" /></td></tr>
		<tr><th>机构标识</th><td><s:property value="organization.organizationCode" /></td></tr>
		<s:set var="st" value="organization.status + ''" />
		<tr><th>状态</th><td><s:property value="#application.STATUS.{^ #this.value == #st}[0].name" /></td></tr>
		<tr><th>创建时间</th><td><s:date name="organization.insertTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
		<tr><th>最后修改时间</th><td><s:date name="organization.updateTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
	</table>
	<p><a href="<s:url action="preUpdOrganization"><s:param name="id" value="organization.organizationId" /></s:url>">修改</a>
	<a href="qryOrganization.action?flag=1">返回机构列表</a></p>
</body>
</html>
