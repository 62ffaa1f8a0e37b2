<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>IDP日志</title><script>function pageSubmit(n){var f=document.forms["qry"];f["qryvo.pageNo"].value=n;f["flag"].value="";f.submit();}</script></head>
<body>
<h3>IDP日志</h3>
<s:actionmessage/>
<form name="qry" action="qryIDPLog.action" method="post">
	<input type="hidden" name="flag" value="1"/>
	<input type="hidden" name="qryvo.pageNo" value="1"/>
	<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
	姓名：<input type="text" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
	证件号：<input type="text" name="qryvo.idNO" value="<s:property value="qryvo.idNO"/>"/>
	IDP：<s:select name="qryvo.idpType" list="iDPTypeList" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	认证方式：<s:select name="qryvo.authType" list="authTypeList" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	<br/>
	结果：<s:select name="qryvo.ret" list="#application.RESULT" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple"/>
	开始时间：<input type="text" name="qryvo.beginTime" value="<s:property value="qryvo.beginTime"/>" placeholder="yyyy-MM-dd"/>
	结束时间：<input type="text" name="qryvo.endTime" value="<s:property value="qryvo.endTime"/>" placeholder="yyyy-MM-dd HH:mm:ss"/>
	业务流水号：<input type="text" name="qryvo.ownBizSn" value="<s:property value="qryvo.ownBizSn"/>"/>
	<input type="submit" value="查询"/>
</form>
<table border="1">
	<tr><th>编号</th><th>姓名</th><th>证件号</th><th>IDP</th><th>认证方式</th><th>结果</th><th>返回码</th><th>返回描述</th><th>时间</th><th>业务流水号</th><th></th></tr>
	<s:iterator value="logList">
	<tr>
		<td><s:property value="id"/></td>
		<td><s:property value="userName"/></td>
		<td><s:property value="idNO"/></td>
		<td><s:property value="idpTypeName"/></td>
		<td><s:property value="authTypeName"/></td>
		<td><s:property value="resultName"/></td>
		<td><s:property value="idpReturnCode"/></td>
		<td><s:property value="idpReturnDesc"/></td>
		<td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss"/></td>
		<td><s:property value="ownBizSn"/></td>
		<td><s:if test="id != null"><a href="detailIDPLog.action?id=<s:property value="id"/>">详情</a>
			<a href="reloadIDPLog.action?ownBizSn=<s:property value="ownBizSn"/>">重新拉取录像</a></s:if></td>
	</tr>
	</s:iterator>
</table>
<s:property value="qryvo.pageUtil" escapeHtml="false"/>
</body>
</html>
