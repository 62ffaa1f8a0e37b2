<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>新增认证源</title></head>
<body>
<p>认证源已添加：<s:property value="iDPInfoVO.idpAppId" /> <s:property value="iDPInfoVO.idpSerivrUrl" /></p>
<a href="qryIdpInfo.action?flag=1">返回认证源列表</a>
</body>
</html>
