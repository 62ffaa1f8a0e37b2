<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书：证书请求</title>
</head>
<body>
<h3>服务器证书：证书请求</h3>
<p>密钥：<s:property value="keyDesc" /></p>
<p>主题：<s:property value="subject" /></p>
<p>签名算法：<s:property value="signAlg" /></p>
<pre><s:property value="formatCsr" /></pre>
<form action="addServerCert.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=服务器证书][signtext=保存证书请求]" />
	<s:hidden name="keyInfoId" theme="simple" />
	<s:hidden name="csr" theme="simple" />
	<s:hidden name="subject" theme="simple" />
	<s:hidden name="signAlg" theme="simple" />
	<input type="submit" value="保存证书请求" />
</form>
<a href="qryServerCert.action">返回服务器证书</a>
</body>
</html>
