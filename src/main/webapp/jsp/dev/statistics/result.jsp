<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>认证结果统计</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>认证结果统计</h3>
<form action="${pageContext.request.contextPath}/dev/statistics/result/qry.action" method="post">

应用 <select name="appId"><option value="">全部应用</option><s:iterator value="listappName"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
开始日期 <input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>"/>
结束日期 <input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>"/> (yyyy-MM-dd)
<input type="submit" value="统计"/>
<input type="submit" value="下载Excel" formaction="${pageContext.request.contextPath}/dev/statistics/result/down.action"/>
</form>
<pre><s:property value="xmlData"/></pre>
</body></html>
