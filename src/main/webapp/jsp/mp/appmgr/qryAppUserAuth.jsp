<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>用户授权</title>
<script>
	// 分页条的链接调用：翻页时沿用已统计的总数
	function pageSubmit(n) { var f = document.forms[0]; f['qryVO.pageNo'].value = n; f.flag.value = ''; f.submit(); }
</script>
</head>
<body>
	<h3>用户授权：<s:property value="appName" />（应用ID <s:property value="qryVO.appId" />）</h3>
	<s:actionmessage />
	<form action="qryAppUserAuth.action" method="post">
		<input type="hidden" name="qryVO.appId" value="<s:property value="qryVO.appId"/>" />
		<input type="hidden" name="appName" value="<s:property value="appName"/>" />
		姓名 <input type="text" name="qryVO.userName" value="<s:property value="qryVO.userName"/>" />
		证件号码 <input type="text" name="qryVO.idNo" value="<s:property value="qryVO.idNo"/>" />
		状态 <s:select name="qryVO.status" list="#application.AUTHORIZE_STATUS" listKey="value" listValue="name" headerKey="" headerValue="全部" value="qryVO.status + ''" theme="simple" />
		<input type="hidden" name="qryVO.pageNo" value="1" />
		<input type="hidden" name="qryVO.totalNum" value="<s:property value="qryVO.totalNum"/>" />
		<input type="hidden" name="flag" value="1" />
		<input type="submit" value="查询" />
	</form>
	<table border="1">
		<tr><th>用户ID</th><th>姓名</th><th>证件号码</th><th>认证方式</th><th>状态</th><th>授权时间</th><th>修改时间</th><th>操作</th></tr>
		<s:iterator value="appAuthInfoVOs">
			<s:if test="userInfoVO != null">
				<tr>
					<td><s:property value="userInfoVO.userId" /></td>
					<td><s:property value="userInfoVO.userName" /></td>
					<td><s:property value="userInfoVO.paperNo" /></td>
					<td><s:property value="authTypeName" /></td>
					<td><s:property value="statusName" /></td>
					<td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss" /></td>
					<td><s:date name="updateTime" format="yyyy-MM-dd HH:mm:ss" /></td>
					<td>
						<s:if test="status == 1">
							<a href="<s:url action="modAppUserAuth"><s:param name="appId" value="appInfoVO.appId" /><s:param name="userId" value="userInfoVO.userId" /><s:param name="authType" value="authType" /><s:param name="s" value="2" /><s:param name="log" value="'[actiontype=4][actionobject=' + userInfoVO.userId + '][signtext=取消用户授权]'" /></s:url>">取消授权</a>
						</s:if>
						<s:else>
							<a href="<s:url action="modAppUserAuth"><s:param name="appId" value="appInfoVO.appId" /><s:param name="userId" value="userInfoVO.userId" /><s:param name="authType" value="authType" /><s:param name="s" value="1" /><s:param name="log" value="'[actiontype=4][actionobject=' + userInfoVO.userId + '][signtext=恢复用户授权]'" /></s:url>">恢复授权</a>
						</s:else>
					</td>
				</tr>
			</s:if>
		</s:iterator>
	</table>
	<s:property value="qryVO.pageUtil" escapeHtml="false" />
	<p><a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
