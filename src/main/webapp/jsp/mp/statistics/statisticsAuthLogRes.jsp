<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>认证结果统计</title></head>
<body>
<h3>认证结果统计</h3>
<s:actionmessage/>
<form action="statisticsAuthLogRes.action" method="post">
	<input type="hidden" name="flag" value="1"/>
	<s:if test="organizationInfos != null">
	机构：<s:select name="qryvo.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" headerKey="" headerValue="全部" theme="simple"/>
	</s:if>
	应用ID：<input type="text" name="qryvo.appId" value="<s:property value="qryvo.appId"/>"/>
	认证方式：<s:select name="qryvo.authType" list="#application.AUTH_TYPE" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	开始日期：<input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>" placeholder="yyyy-MM-dd"/>
	结束日期：<input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>" placeholder="yyyy-MM-dd"/>
	统计周期：<s:select name="qryvo.exportType" list="#{1:'按日',2:'按月',3:'按年'}" headerKey="" headerValue="不分周期" theme="simple"/>
	<input type="submit" value="统计"/>
</form>
<p>各应用成功与失败次数（图表数据）：</p>
<pre><s:property value="xmlData"/></pre>
</body>
</html>
