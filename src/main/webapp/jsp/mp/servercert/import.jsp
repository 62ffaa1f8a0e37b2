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
<form action="importCert.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=服务器证书][signtext=导入服务器证书]" />
	<s:hidden name="keyInfoId" theme="simple" />
	证书文件（DER或PEM） <input type="file" name="cert" />
	<input type="submit" value="导入证书" />
</form>
<p><a href="preUpdServerCert.action?keyInfoId=<s:property value="keyInfoId" />">重新生成证书请求</a></p>
</body>
</html>
