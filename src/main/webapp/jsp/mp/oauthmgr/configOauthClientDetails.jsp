<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>OAuth客户端配置</title></head>
<body>
<p>OAuth客户端 <s:property value="clientId" /> 已保存。</p>
<a href="qryOauthClientDetails.action?clientId=<s:property value="clientId" />">查看</a>
</body>
</html>
