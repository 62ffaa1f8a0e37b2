<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>账户流水</title>
<script type="text/javascript">function pageSubmit(n){var f=document.forms[0];f['qryvo.pageNo'].value=n;f.submit();}</script>
</head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>账户流水：<s:property value="id"/></h3>
<form action="${pageContext.request.contextPath}/dev/analysis/accountDetail.action" method="post">
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="flag" value="2"/>
<input type="hidden" name="qryvo.pageNo" value="<s:property value="qryvo.pageNo" default="1"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum" default="0"/>"/>
</form>
<table border="1">
<tr><th>类型</th><th>变动金额(元)</th><th>变动后金额(元)</th><th>说明</th></tr>
<s:iterator value="accountLogVOList"><s:if test="typeName != null">
<tr><td><s:property value="typeName"/></td><td><s:property value="amountView"/></td><td><s:property value="afterAmountView"/></td><td><s:property value="logDesc"/></td></tr>
</s:if></s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body></html>
