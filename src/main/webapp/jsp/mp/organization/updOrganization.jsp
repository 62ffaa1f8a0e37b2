<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改机构</title></head>
<body>
	<h3>修改机构</h3>
	<s:fielderror />
	<form action="updOrganization.action" method="post">
		<input type="hidden" name="log" value="[actiontype=4][actionobject=机构<s:property value="organization.organizationId"/>][signtext=修改机构]" />
		<input type="hidden" name="organization.organizationId" value="<s:property value="organization.organizationId"/>" />
		<p>机构名称 <input type="text" name="organization.organizationName" value="<s:property value="organization.organizationName"/>" /></p>
		<p>机构标识 <input type="text" name="organization.organizationCode" value="<s:property value="organization.organizationCode"/>" />（数字或字母）</p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryOrganization.action?flag=1">返回机构列表</a></p>
</body>
</html>
