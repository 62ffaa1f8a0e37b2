<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>信任证书链</title>
</head>
<body>
<s:actionmessage />
<a href="qryCertChain.action?flag=1">返回证书链列表</a>
</body>
</html>
