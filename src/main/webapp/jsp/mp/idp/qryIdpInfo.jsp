<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证源管理</title></head>
<body>
<h3>认证源管理</h3>
<s:actionmessage />
<form name="qryForm" action="qryIdpInfo.action" method="post">
	<input type="hidden" name="flag" value="1" />
	<input type="hidden" name="qryVO.pageNo" value="<s:property value="qryVO.pageNo" />" />
	分类：<s:select theme="simple" name="qryVO.idpType" list="iDPTypes" listKey="value" listValue="name" headerKey="" headerValue="全部" />
	应用标识：<input type="text" name="qryVO.idpAppId" value="<s:property value="qryVO.idpAppId" />" />
	<input type="submit" value="查询" />
</form>
<script>function pageSubmit(n){document.qryForm['qryVO.pageNo'].value=n;document.qryForm.submit();}</script>
<a href="preAddIDPInfo.action">新增认证源</a>
<table border="1">
	<tr><th>ID</th><th>分类</th><th>应用标识</th><th>接入地址</th><th>状态</th><th>操作</th></tr>
	<s:iterator value="iDPInfos">
		<s:if test="idpId != null">
		<tr>
			<td><s:property value="idpId" /></td>
			<td><s:property value="idpTypeName" /></td>
			<td><s:property value="idpAppId" /></td>
			<td><s:property value="idpSerivrUrl" /></td>
			<td><s:property value="stateName" /></td>
			<td><a href="detailIDPInfo.action?id=<s:property value="idpId" />">详情</a>
				<a href="preUdpIDPInfo.action?id=<s:property value="idpId" />">修改</a>
				<s:url var="enableUrl" action="modIDPInfo" escapeAmp="false"><s:param name="id" value="idpId" /><s:param name="s" value="1" /><s:param name="log">[actiontype=9][actionobject=认证源][signtext=启用认证源]</s:param></s:url>
				<s:url var="disableUrl" action="modIDPInfo" escapeAmp="false"><s:param name="id" value="idpId" /><s:param name="s" value="2" /><s:param name="log">[actiontype=9][actionobject=认证源][signtext=停用认证源]</s:param></s:url>
				<a href="<s:property value="#enableUrl" />">启用</a>
				<a href="<s:property value="#disableUrl" />">停用</a></td>
		</tr>
		</s:if>
	</s:iterator>
</table>
<s:property value="qryVO.pageUtil" escapeHtml="false" />
</body>
</html>
