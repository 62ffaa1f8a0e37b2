<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改认证方式</title></head>
<body>
<s:actionmessage />
<a href="qryAuthTypeInfo.action?flag=1">返回认证方式列表</a>
</body>
</html>
