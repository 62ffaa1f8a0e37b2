<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证源状态变更</title></head>
<body>
<s:actionmessage />
<a href="qryIdpInfo.action?flag=1">返回认证源列表</a>
</body>
</html>
