<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>批量身份证认证</title></head>
<body>
<p><a href="<%=request.getContextPath()%>/mp/main.action">主页</a></p>
<h3>新建批量认证</h3>
<form action="importAuthData.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=1080100][actionobject=批量认证][signtext=上传批量认证数据]"/>
	<input type="hidden" name="authType" value="4"/>
	<p>任务名称：<input type="text" name="taskName"/></p>
	<p>应用ID：<input type="text" name="appId" value="1"/></p>
	<p>文件类型：<select name="templetType"><option value="1">文本（每行：姓名,身份证号）</option><option value="2">Excel（第1列姓名，第2列身份证号）</option></select></p>
	<p>文件：<input type="file" name="authDataFile"/></p>
	<p><input type="submit" value="开始认证"/></p>
</form>
<h3>批量任务</h3>
<form action="qryBatchTask.action" method="post">
	<input type="hidden" name="log" value="[actiontype=1080100][actionobject=批量认证][signtext=查询批量任务]"/>
	<input type="hidden" name="flag" value="1"/>
	<p><input type="submit" value="刷新"/></p>
</form>
<table border="1">
	<tr><th>任务ID</th><th>任务名称</th><th>应用ID</th><th>创建时间</th><th>总数</th><th>已完成</th><th>操作</th></tr>
	<s:iterator value="taskList">
	<s:if test="taskId != null">
	<tr>
		<td><s:property value="taskId"/></td>
		<td><s:property value="taskName"/></td>
		<td><s:property value="appId"/></td>
		<td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:property value="totalNumber"/></td>
		<td><s:property value="completeNumber"/></td>
		<td><a href="detailBatchLog.action?flag=1&taskId=<s:property value="taskId"/>">详情</a>
			<a href="exportBatchDetail.action?taskId=<s:property value="taskId"/>">导出</a></td>
	</tr>
	</s:if>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body>
</html>
