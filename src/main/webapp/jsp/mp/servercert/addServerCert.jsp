<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书：已保存证书请求</title>
</head>
<body>
<h3>服务器证书：已保存证书请求</h3>
<s:actionmessage />
<p>密钥：<s:property value="keyDesc" /></p>
<p>主题：<s:property value="subject" /></p>
<p>请将下面的证书请求交CA签发，再导入签发的证书。</p>
<pre><s:property value="formatCsr" /></pre>
<form action="importCert.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=服务器证书][signtext=导入服务器证书]" />
	<s:hidden name="keyInfoId" theme="simple" />
	证书文件（DER或PEM） <input type="file" name="cert" />
	<input type="submit" value="导入证书" />
</form>
<a href="qryServerCert.action">返回服务器证书</a>
</body>
</html>
