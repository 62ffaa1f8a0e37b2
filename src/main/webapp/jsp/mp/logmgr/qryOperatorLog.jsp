<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>操作员日志</title>
<script>function pageSubmit(n){var f=document.forms["qry"];f["qryvo.pageNo"].value=n;f["flag"].value="";f.submit();}</script></head>
<body>
<h3>操作员日志</h3>
<s:actionmessage/>
<form name="qry" action="qryOperatorLog.action" method="post">
	<input type="hidden" name="flag" value="1"/>
	<input type="hidden" name="qryvo.pageNo" value="1"/>
	<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
	操作员：<input type="text" name="qryvo.operatorName" value="<s:property value="qryvo.operatorName"/>"/>
	操作类型：<s:select name="qryvo.opType" list="#application.OP_TYPE" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	开始时间：<input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>" placeholder="yyyy-MM-dd"/>
	结束时间：<input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>" placeholder="yyyy-MM-dd HH:mm:ss"/>
	<input type="submit" value="查询"/>
</form>
<table border="1">
	<tr><th>编号</th><th>操作员</th><th>操作类型</th><th>操作对象</th><th>描述</th><th>结果</th><th>时间</th><th>审核状态</th><th>审核时间</th><th></th></tr>
	<s:iterator value="logList">
	<tr>
		<td><s:property value="logId"/></td>
		<td><s:property value="operatorInfoVO.operatorName"/></td>
		<td><s:property value="opTypeName"/></td>
		<td><s:property value="opObject"/></td>
		<td><s:property value="msg"/></td>
		<td><s:property value="opResultName"/></td>
		<td><s:date name="opTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:property value="auditStatusName"/></td>
		<td><s:date name="auditTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:if test="logId != null && auditStatus != 2">
			<form action="auditOperatorLog.action" method="post">
				<input type="hidden" name="logId" value="<s:property value="logId"/>"/>
				<input type="hidden" name="log" value="[actiontype=10][actionobject=操作员日志][signtext=审核操作员日志<s:property value="logId"/>]"/>
				<input type="submit" value="审核"/>
			</form>
		</s:if></td>
	</tr>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body>
</html>
