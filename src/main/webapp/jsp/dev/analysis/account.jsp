<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>账户</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>账户</h3>
<table border="1">
<tr><th>账户ID</th><th>账户名称</th><th>可用余额(元)</th><th>余额(元)</th><th>信用额度(元)</th><th>流水</th></tr>
<s:iterator value="accountVOList">
<tr><td><s:property value="accountId"/></td><td><s:property value="accountName"/></td><td><s:property value="availAmountView"/></td>
<td><s:property value="afterAmountView"/></td><td><s:property value="afterCreditView"/></td>
<td><a href="${pageContext.request.contextPath}/dev/analysis/accountDetail.action?id=<s:property value="accountId"/>&amp;flag=1">查看</a></td></tr>
</s:iterator>
</table>
</body></html>
