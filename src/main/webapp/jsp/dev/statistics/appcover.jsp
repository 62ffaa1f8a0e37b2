<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>应用覆盖统计</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>应用覆盖统计</h3>
<form action="${pageContext.request.contextPath}/dev/statistics/appcoverstatis/qry.action" method="post">

应用 <select name="appId"><option value="">全部应用</option><s:iterator value="listappName"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
开始日期 <input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>"/>
结束日期 <input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>"/> (yyyy-MM-dd)
<input type="submit" value="统计"/>
<input type="submit" value="下载Excel" formaction="${pageContext.request.contextPath}/dev/statistics/appcoverstatis/down.action"/>
</form>
<table border="1">
<tr><th>应用名称</th><th>认证次数</th><th>应用覆盖用户数</th></tr>
<s:iterator value="statlist"><s:if test="appInfoVO != null">
<tr><td><s:property value="appName"/></td><td><s:property value="sum"/></td><td><s:property value="appCount"/></td></tr>
</s:if></s:iterator>
</table>
</body></html>
