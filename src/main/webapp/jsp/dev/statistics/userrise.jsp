<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>用户增长统计</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>用户增长统计（按月）</h3>
<form action="${pageContext.request.contextPath}/dev/statistics/userrise/qry.action" method="post">
<input type="hidden" name="flag" value="1"/>
应用 <select name="appId"><option value="">全部应用</option><s:iterator value="listappName"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
开始月份 <input type="text" name="qryvo.startMonth" value="<s:property value="qryvo.startMonth"/>"/>
结束月份 <input type="text" name="qryvo.endMonth" value="<s:property value="qryvo.endMonth"/>"/> (yyyy-MM)
<input type="submit" value="统计"/>
<input type="submit" value="下载Excel" formaction="${pageContext.request.contextPath}/dev/statistics/userrise/down.action"/>
</form>
<pre><s:property value="xmlData"/></pre>
</body></html>
