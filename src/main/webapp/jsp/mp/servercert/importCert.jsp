<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书：导入证书</title>
</head>
<body>
<s:actionmessage />
<a href="qryServerCert.action">查看服务器证书</a>
</body>
</html>
