<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>认证日志</title><script>function pageSubmit(n){var f=document.forms["qry"];f["qryvo.pageNo"].value=n;f["flag"].value="";f.submit();}</script></head>
<body>
<h3>认证日志</h3>
<s:actionmessage/>
<form name="qry" action="qryAuthLog.action" method="post">
	<input type="hidden" name="flag" value="1"/>
	<input type="hidden" name="qryvo.pageNo" value="1"/>
	<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
	<s:if test="organizationInfos != null">
	机构：<s:select name="qryvo.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" headerKey="" headerValue="全部" theme="simple"/>
	</s:if>
	应用ID：<input type="text" name="qryvo.appId" value="<s:property value="qryvo.appId"/>"/>
	姓名：<input type="text" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
	证件号：<input type="text" name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
	<br/>
	认证方式：<s:select name="qryvo.authType" list="#application.AUTH_TYPE" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	结果：<s:select name="qryvo.result" list="#application.RESULT" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	开始时间：<input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>" placeholder="yyyy-MM-dd"/>
	结束时间：<input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>" placeholder="yyyy-MM-dd HH:mm:ss"/>
	<br/>
	平台流水号：<input type="text" name="qryvo.ownBizsn" value="<s:property value="qryvo.ownBizsn"/>"/>
	应用流水号：<input type="text" name="qryvo.appBizsn" value="<s:property value="qryvo.appBizsn"/>"/>
	<input type="submit" value="查询"/>
</form>
<table border="1">
	<tr><th>编号</th><th>姓名</th><th>证件号</th><th>认证方式</th><th>结果</th><th>结果描述</th><th>认证时间</th><th>平台流水号</th><th></th></tr>
	<s:iterator value="logList">
	<tr>
		<td><s:property value="logId"/></td>
		<td><s:property value="userName"/></td>
		<td><s:property value="paperNo"/></td>
		<td><s:property value="authTypeName"/></td>
		<td><s:property value="resultName"/></td>
		<td><s:property value="resultDesc"/></td>
		<td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:property value="ownBizsn"/></td>
		<td><s:if test="logId != null"><a href="detailAuthLog.action?id=<s:property value="logId"/>">详情</a></s:if></td>
	</tr>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body>
</html>
