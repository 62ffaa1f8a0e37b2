<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>新增机构</title></head>
<body>
	<h3>新增机构</h3>
	<s:fielderror />
	<form action="addOrganization.action" method="post">
		<input type="hidden" name="log" value="[actiontype=1][actionobject=机构][signtext=新增机构]" />
		<p>机构名称 <input type="text" name="organization.organizationName" value="<s:property value="organization.organizationName"/>" /></p>
		<p>机构标识 <input type="text" name="organization.organizationCode" value="<s:property value="organization.organizationCode"/>" />（数字或字母）</p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryOrganization.action?flag=1">返回机构列表</a></p>
</body>
</html>
