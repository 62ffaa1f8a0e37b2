<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>IDP日志统计</title></head>
<body>
<h3>IDP日志统计</h3>
<s:actionmessage/>
<form action="statisticsIdpLogInfo.action" method="post">
	<s:if test="organizationInfos != null">
	机构：<s:select name="qryvo.orgId" list="organizationInfos" listKey="organizationId" listValue="organizationName" headerKey="" headerValue="全部" theme="simple"/>
	</s:if>
	IDP：<s:select name="qryvo.idpType" list="#application.IDP_TYPE" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	应用ID：<input type="text" name="qryvo.appId" value="<s:property value="qryvo.appId"/>"/>
	开始日期：<input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>" placeholder="yyyy-MM-dd"/>
	结束日期：<input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>" placeholder="yyyy-MM-dd"/>
	<input type="submit" value="统计"/>
</form>
<table border="1">
	<tr><th>认证方式</th><th>返回码</th><th>返回描述</th><th>次数</th></tr>
	<s:iterator value="list">
	<tr>
		<td><s:property value="authTypeName"/></td>
		<td><s:property value="idpReturnCode"/></td>
		<td><s:property value="idpReturnDesc"/></td>
		<td><s:property value="count"/></td>
	</tr>
	</s:iterator>
</table>
<h4>按周期导出Excel（须选IDP）</h4>
<form action="exportStatisticsIDPLog.action" method="post">
	IDP：<s:select name="idpType" list="#application.IDP_TYPE" listKey="value" listValue="name" theme="simple"/>
	应用ID：<input type="text" name="appId"/>
	开始日期：<input type="text" name="startTime" placeholder="yyyy-MM-dd"/>
	结束日期：<input type="text" name="endTime" placeholder="yyyy-MM-dd"/>
	统计周期：<s:select name="exportType" list="#{1:'按日',2:'按月',3:'按年'}" theme="simple"/>
	<input type="submit" value="导出"/>
</form>
</body>
</html>
