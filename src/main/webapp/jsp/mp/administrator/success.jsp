<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>操作成功</title></head>
<body>
<h3>操作成功</h3>
<s:actionmessage/>
<p><a href="qryAdministrator.action?flag=1">返回管理员列表</a></p>
</body>
</html>
