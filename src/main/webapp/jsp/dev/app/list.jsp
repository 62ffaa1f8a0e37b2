<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>我的应用</title>
<script type="text/javascript">function pageSubmit(n){var f=document.forms[0];f['qryvo.pageNo'].value=n;f.submit();}</script>
</head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>我的应用</h3>
<form action="${pageContext.request.contextPath}/dev/app/qry.action" method="post">
<input type="hidden" name="qryvo.pageNo" value="<s:property value="qryvo.pageNo" default="1"/>"/>
应用名称 <input type="text" name="qryvo.appName" value="<s:property value="qryvo.appName"/>"/>
<input type="hidden" name="flag" value="1"/>
<input type="submit" value="查询"/>
</form>
<p><a href="${pageContext.request.contextPath}/dev/app/preAdd.action">新增应用</a></p>
<table border="1">
<tr><th>ID</th><th>应用名称</th><th>应用代码</th><th>状态</th><th>创建时间</th><th>操作</th></tr>
<s:iterator value="appInfoVOs"><s:if test="appId != null">
<tr><td><s:property value="appId"/></td><td><s:property value="appName"/></td><td><s:property value="appCode"/></td>
<td><s:property value="statusName"/></td><td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="${pageContext.request.contextPath}/dev/app/detail.action?id=<s:property value="appId"/>">详情</a>
 <a href="${pageContext.request.contextPath}/dev/app/preUpd.action?id=<s:property value="appId"/>">修改</a>
 <a href="${pageContext.request.contextPath}/dev/app/preUpdOAuth.action?appCode=<s:property value="appCode"/>">OAuth设置</a>
 <form action="${pageContext.request.contextPath}/dev/app/mod.action" method="post">
 <input type="hidden" name="id" value="<s:property value="appId"/>"/>
 <select name="s"><s:iterator value="#application.STATUS"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
 <input type="submit" value="变更状态"/></form></td></tr>
</s:if></s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body></html>
