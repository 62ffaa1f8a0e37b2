<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>添加信任证书链</title>
</head>
<body>
<h3>添加信任证书链</h3>
<form action="addP7bCertChain.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=信任证书链][signtext=添加证书链]" />
	证书链名称 <input type="text" name="chainName" /><br/>
	p7b文件 <input type="file" name="p7b" /><br/>
	<input type="submit" value="添加" />
</form>
<a href="qryCertChain.action?flag=1">返回证书链列表</a>
</body>
</html>
