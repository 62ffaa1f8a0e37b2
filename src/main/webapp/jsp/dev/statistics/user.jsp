<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>用户认证统计</title>
<script type="text/javascript">
// 结束日期含当天：只填日期时送到当天 23:59:59
function endOfDay(f){var e=f['qryvo.endTime'];if(/^\d{4}-\d{2}-\d{2}$/.test(e.value)){e.value+=' 23:59:59';}return true;}
function pageSubmit(n){var f=document.forms[0];f['qryvo.pageNo'].value=n;endOfDay(f);f.submit();}
</script>
</head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>用户认证统计</h3>
<form action="${pageContext.request.contextPath}/dev/statistics/user/qry.action" method="post" onsubmit="return endOfDay(this)">
<input type="hidden" name="flag" value="1"/>
<input type="hidden" name="qryvo.pageNo" value="<s:property value="qryvo.pageNo" default="1"/>"/>
应用 <select name="appId"><option value="">全部应用</option><s:iterator value="listappName"><option value="<s:property value="appId"/>"><s:property value="appName"/></option></s:iterator></select>
姓名 <input type="text" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
开始日期 <input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>"/>
结束日期 <input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>"/> (yyyy-MM-dd)
<input type="submit" value="统计"/>
<input type="submit" value="下载Excel" formaction="${pageContext.request.contextPath}/dev/statistics/user/down.action"/>
</form>
<table border="1">
<tr><th>姓名</th><th>证件号</th><th>认证类型</th><th>结果</th><th>认证时间</th><th>详情</th></tr>
<s:iterator value="authLogVOs"><s:if test="logId != null">
<tr><td><s:property value="userName"/></td><td><s:property value="paperNo"/></td><td><s:property value="authTypeName"/></td>
<td><s:property value="resultName"/></td><td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="${pageContext.request.contextPath}/dev/statistics/user/detail.action?id=<s:property value="logId"/>">详情</a></td></tr>
</s:if></s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body></html>
