<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改系统参数</title></head>
<body>
<h3>修改系统参数</h3>
<s:fielderror fieldName="name_error" />
<form action="updateConfig.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=系统参数][signtext=修改系统参数]" />
	<input type="hidden" name="configInfoVO.configId" value="<s:property value="configInfoVO.configId" />" />
	ID：<s:property value="configInfoVO.configId" /><br />
	类型：<s:property value="configInfoVO.configTypeName" /><br />
	名称：<s:property value="configInfoVO.configName" /><br />
	值：<input type="text" name="configInfoVO.configValue" size="80" value="<s:property value="configInfoVO.configValue" />" /><br />
	<input type="submit" value="保存" />
</form>
<a href="qryConfigInfo.action?flag=1">返回</a>
</body>
</html>
