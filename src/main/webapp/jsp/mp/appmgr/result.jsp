<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>应用管理</title></head>
<body>
	<h3><s:if test="hasFieldErrors()">未保存</s:if><s:else>操作完成</s:else></h3>
	<s:actionmessage />
	<s:fielderror />
	<p><a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
