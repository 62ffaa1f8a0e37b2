<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>同步应用与认证方式</title></head>
<body>
	<h3>通知子系统同步应用与认证方式</h3>
	<p>结果代码 <s:property value="resultVO.resultCode" />（1 已放入消息队列，2 失败）</p>
	<p><a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
