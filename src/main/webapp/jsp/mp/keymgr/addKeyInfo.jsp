<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>新增密钥</title>
</head>
<body>
<s:actionmessage />
<p>算法 <s:property value="keyInfoVO.keyAlg" />，密钥编号 <s:property value="keyInfoVO.keyNum" />，位数 <s:property value="keyInfoVO.keyLength" /></p>
<a href="qryKeyInfo.action?flag=1">返回密钥列表</a>
</body>
</html>
