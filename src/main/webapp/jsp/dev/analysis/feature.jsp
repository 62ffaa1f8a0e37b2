<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>用户特征</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>用户特征：按年龄段、性别、省份统计</h3>
<form action="${pageContext.request.contextPath}/dev/analysis/userFeature.action" method="post">
应用 <select name="qryvo.appId"><option value="-1">全部应用</option><s:iterator value="appInfoList"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
开始日期 <input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>"/>
结束日期 <input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>"/> (yyyy-MM-dd)
<input type="submit" value="统计"/>
</form>
<p>年龄段</p><pre><s:property value="xmlDataAge"/></pre>
<p>性别</p><pre><s:property value="xmlDataSex"/></pre>
<p>省份</p><pre><s:property value="xmlDataPro"/></pre>
</body></html>
