<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>批量任务详情</title></head>
<body>
<p><a href="qryBatchTask.action?flag=1">返回列表</a>
	<a href="exportBatchDetail.action?taskId=<s:property value="taskId"/>">导出</a></p>
<h3>批量任务 <s:property value="taskId"/> 的认证日志</h3>
<table border="1">
	<tr><th>姓名</th><th>身份证号</th><th>认证结果</th><th>结果描述</th><th>认证时间</th><th>平台流水号</th></tr>
	<s:iterator value="logList">
	<s:if test="logId != null">
	<tr>
		<td><s:property value="userName"/></td>
		<td><s:property value="paperNo"/></td>
		<td><s:property value="resultName"/></td>
		<td><s:property value="resultDesc"/></td>
		<td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:property value="ownBizsn"/></td>
	</tr>
	</s:if>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body>
</html>
