<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证方式绑定的认证源</title></head>
<body>
<h3>认证方式 <s:property value="authType" /> 绑定的认证源</h3>
<s:if test="resultVO.resultCode != 1"><p><s:property value="resultVO.resultDesc" /></p></s:if>
<table border="1">
	<tr><th>IDP ID</th><th>认证源类型</th></tr>
	<s:iterator value="resultVO.pk.idpInfoVOS">
		<tr><td><s:property value="idpId" /></td><td><s:property value="idpType" /></td></tr>
	</s:iterator>
</table>
<p>认证源类型：<s:iterator value="resultVO.pk.dictInfoVOS"><s:property value="value" />=<s:property value="name" />; </s:iterator></p>
<a href="qryAuthTypeInfo.action?flag=1">返回认证方式列表</a>
</body>
</html>
