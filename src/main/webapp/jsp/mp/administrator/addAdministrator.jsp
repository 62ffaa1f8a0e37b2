<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>新增管理员</title></head>
<body>
<p><a href="qryAdministrator.action?flag=1">返回列表</a></p>
<h3>新增管理员</h3>
<form action="addAdministrator.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=603][actionobject=管理员][signtext=新增管理员]"/>
	<p>名称：<input type="text" name="operator.operatorName"/></p>
	<p>电话：<input type="text" name="operator.telephone"/></p>
	<p>邮箱：<input type="text" name="operator.email"/></p>
	<p>证书：<input type="file" name="adCert"/></p>
	<p><input type="submit" value="新增"/></p>
</form>
</body>
</html>
