<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改系统参数</title></head>
<body>
<p>参数 <s:property value="configInfoVO.configId" /> 已修改为：<s:property value="configInfoVO.configValue" /></p>
<a href="qryConfigInfo.action?flag=1">返回系统参数列表</a>
</body>
</html>
