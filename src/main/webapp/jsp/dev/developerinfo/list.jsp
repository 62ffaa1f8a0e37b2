<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>开发者</title>
<script type="text/javascript">function pageSubmit(n){var f=document.forms[0];f['qryvo.pageNo'].value=n;f.submit();}</script>
</head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>开发者</h3>
<form action="${pageContext.request.contextPath}/dev/developerinfo/qry.action" method="post">
<input type="hidden" name="flag" value="1"/>
<input type="hidden" name="qryvo.pageNo" value="<s:property value="qryvo.pageNo" default="1"/>"/>
登录名 <input type="text" name="qryvo.loginName" value="<s:property value="qryvo.loginName"/>"/>
<input type="submit" value="查询"/>
</form>
<table border="1">
<tr><th>ID</th><th>登录名</th><th>姓名</th><th>联系人</th><th>电话</th><th>邮箱</th><th>注册时间</th></tr>
<s:iterator value="developerInfoVOs"><s:if test="developerId != null">
<tr><td><a href="${pageContext.request.contextPath}/dev/developerinfo/detail.action?id=<s:property value="developerId"/>"><s:property value="developerId"/></a></td>
<td><s:property value="loginName"/></td><td><s:property value="realName"/></td><td><s:property value="contact"/></td>
<td><s:property value="telephone"/></td><td><s:property value="email"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
</s:if></s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body></html>
