<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证方式</title></head>
<body>
<h3>认证方式</h3>
<s:actionmessage />
<form name="qryForm" action="qryAuthTypeInfo.action" method="post">
	<input type="hidden" name="flag" value="1" />
	<input type="hidden" name="qryVO.pageNo" value="<s:property value="qryVO.pageNo" />" />
	认证方式：<s:select theme="simple" name="qryVO.authType" list="authTypes" listKey="authType" listValue="authName" headerKey="" headerValue="全部" />
	<input type="submit" value="查询" />
</form>
<script>function pageSubmit(n){document.qryForm['qryVO.pageNo'].value=n;document.qryForm.submit();}</script>
<table border="1">
	<tr><th>ID</th><th>认证方式编号</th><th>名称</th><th>描述</th><th>排序</th><th>操作</th></tr>
	<s:iterator value="authTypeInfos">
		<s:if test="authTypeId != null">
		<tr>
			<td><s:property value="authTypeId" /></td>
			<td><s:property value="authType" /></td>
			<td><s:property value="authName" /></td>
			<td><s:property value="des" /></td>
			<td><s:property value="sort" /></td>
			<td><a href="preUdpAuthTypeInfo.action?id=<s:property value="authTypeId" />">修改</a>
				<a href="queryIDPTypeByAuth.action?authType=<s:property value="authType" />">认证源</a></td>
		</tr>
		</s:if>
	</s:iterator>
</table>
<s:property value="qryVO.pageUtil" escapeHtml="false" />

<h3>新增认证方式</h3>
<p>JSON：authType 认证方式编号，authName 名称，des 描述，sort 排序，idpTypes 认证源类型编号（字符串数组）</p>
<form action="addNewAuthType.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=认证方式][signtext=新增认证方式]" />
	<input type="text" name="authTypeInfo" size="120" value='{"authType":48,"authName":"","des":"","sort":48,"idpTypes":["2"]}' />
	<input type="submit" value="新增" />
</form>
<p>认证源类型：<s:iterator value="#application.IDP_TYPE"><s:property value="value" />=<s:property value="name" />; </s:iterator></p>
</body>
</html>
