<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书：导入证书</title>
</head>
<body>
<h3>服务器证书：待导入证书</h3>
<s:actionmessage />
<p>密钥：<s:property value="keyDesc" /></p>
<p>主题：<s:property value="subject" /></p>
<p>签名算法：<s:property value="signAlg" /></p>
<pre><s:property value="formatCsr" /></pre>
<%@ include file="importForm.jspf" %>
<p><a href="preUpdServerCert.action?keyInfoId=<s:property value="keyInfoId" />">重新生成证书请求</a></p>
</body>
</html>
