<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>操作员管理</title></head>
<body>
	<h3>操作完成</h3>
	<s:actionmessage />
	<p><a href="qryOperator.action?flag=1">返回操作员列表</a></p>
</body>
</html>
