<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>系统参数</title></head>
<body>
<h3>系统参数</h3>
<form name="qryForm" action="qryConfigInfo.action" method="post">
	<input type="hidden" name="flag" value="1" />
	<input type="hidden" name="qryvo.pageNo" value="<s:property value="qryvo.pageNo" />" />
	类型：<s:select theme="simple" name="qryvo.configType" list="#application.CONFIG_TYPE" listKey="value" listValue="name" headerKey="" headerValue="全部" />
	名称：<input type="text" name="qryvo.configName" value="<s:property value="qryvo.configName" />" />
	<input type="submit" value="查询" />
</form>
<script>function pageSubmit(n){document.qryForm['qryvo.pageNo'].value=n;document.qryForm.submit();}</script>
<table border="1">
	<tr><th>ID</th><th>类型</th><th>名称</th><th>值</th><th>操作</th></tr>
	<s:iterator value="configInfos">
		<s:if test="configId != null">
		<tr>
			<td><s:property value="configId" /></td>
			<td><s:property value="configTypeName" /></td>
			<td><s:property value="configName" /></td>
			<td><s:property value="configValue" /></td>
			<td><a href="updateConfig.action?flag=preupd&amp;id=<s:property value="configId" />">修改</a></td>
		</tr>
		</s:if>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false" />
</body>
</html>
