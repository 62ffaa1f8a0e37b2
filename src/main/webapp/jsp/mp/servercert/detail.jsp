<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书</title>
</head>
<body>
<h3>服务器证书</h3>
<s:actionmessage />
<table border="1">
	<tr><td>密钥</td><td><s:property value="keyDesc" /></td></tr>
	<tr><td>主题</td><td><s:property value="subject" /></td></tr>
	<tr><td>颁发者</td><td><s:property value="issuer" /></td></tr>
	<tr><td>序列号</td><td><s:property value="serialNumber" /></td></tr>
	<tr><td>签名算法</td><td><s:property value="signAlg" /></td></tr>
	<tr><td>有效期</td><td><s:date name="notBefore" format="yyyy-MM-dd HH:mm:ss" /> 至 <s:date name="notAfter" format="yyyy-MM-dd HH:mm:ss" /><s:if test="isExpired == 1">（已过期）</s:if></td></tr>
</table>
<h4>证书</h4>
<pre><s:property value="formatCert" /></pre>
<h4>证书请求</h4>
<pre><s:property value="formatCsr" /></pre>
<p><a href="preUpdServerCert.action?keyInfoId=<s:property value="keyInfoId" />">更新服务器证书</a></p>
</body>
</html>
