<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改管理员</title></head>
<body>
<p><a href="qryAdministrator.action?flag=1">返回列表</a></p>
<h3>修改管理员</h3>
<form action="updAdministrator.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=605][actionobject=<s:property value="operator.operatorName"/>][signtext=修改管理员]"/>
	<input type="hidden" name="operator.operatorId" value="<s:property value="operator.operatorId"/>"/>
	<input type="hidden" name="operator.operatorName" value="<s:property value="operator.operatorName"/>"/>
	<p>名称：<s:property value="operator.operatorName"/></p>
	<p>电话：<input type="text" name="operator.telephone" value="<s:property value="operator.telephone"/>"/></p>
	<p>邮箱：<input type="text" name="operator.email" value="<s:property value="operator.email"/>"/></p>
	<p>证书序列号：<s:property value="operator.certSn"/></p>
	<p>更换证书（可不选）：<input type="file" name="adcert"/></p>
	<p><input type="submit" value="修改"/></p>
</form>
</body>
</html>
