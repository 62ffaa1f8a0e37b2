<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>用户来源</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>用户来源：按数据来源统计用户数量</h3>
<form action="${pageContext.request.contextPath}/dev/analysis/userOrigin.action" method="post">
应用 <select name="qryvo.sourceApp"><option value="-1">全部应用</option><s:iterator value="appInfoList"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
开始日期 <input type="text" name="qryvo.startDate" value="<s:property value="qryvo.startDate"/>"/>
结束日期 <input type="text" name="qryvo.endDate" value="<s:property value="qryvo.endDate"/>"/> (yyyy-MM-dd)
<input type="submit" value="统计"/>
</form>
<pre><s:property value="xmlData"/></pre>
</body></html>
