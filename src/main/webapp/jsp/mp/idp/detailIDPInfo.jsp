<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证源详情</title></head>
<body>
<h3>认证源详情</h3>
<table border="1">
	<tr><td>ID</td><td><s:property value="idpInfoVO.idpId" /></td></tr>
	<tr><td>分类</td><td><s:property value="idpInfoVO.idpTypeName" /></td></tr>
	<tr><td>应用标识</td><td><s:property value="idpInfoVO.idpAppId" /></td></tr>
	<tr><td>密钥</td><td><s:property value="idpInfoVO.idpSecret" /></td></tr>
	<tr><td>接入地址</td><td><s:property value="idpInfoVO.idpSerivrUrl" /></td></tr>
	<tr><td>参数</td><td><s:property value="idpInfoVO.idpParams" /></td></tr>
	<tr><td>参数说明</td><td><s:property value="idpInfoVO.idpParamsDesc" /></td></tr>
	<tr><td>状态</td><td><s:property value="idpInfoVO.stateName" /></td></tr>
	<tr><td>添加时间</td><td><s:date name="idpInfoVO.insertTime" format="yyyy-MM-dd HH:mm:ss" /></td></tr>
</table>
<a href="qryIdpInfo.action?flag=1">返回</a>
</body>
</html>
