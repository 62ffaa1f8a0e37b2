<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>应用管理</title>
<script>
	// 分页条的链接调用：翻页时沿用已统计的总数
	function pageSubmit(n) { var f = document.forms[0]; f['qryVO.pageNo'].value = n; f.flag.value = ''; f.submit(); }
</script>
</head>
<body>
	<h3>应用管理</h3>
	<s:actionmessage />
	<form action="qryAppInfo.action" method="post">
		应用名称 <input type="text" name="qryVO.appName" value="<s:property value="qryVO.appName"/>" />
		应用标识 <input type="text" name="qryVO.appCode" value="<s:property value="qryVO.appCode"/>" />
		<s:if test="organizationInfos != null">
			机构 <s:select name="qryVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" headerKey="" headerValue="全部" theme="simple" />
		</s:if>
		<input type="hidden" name="qryVO.pageNo" value="1" />
		<input type="hidden" name="qryVO.totalNum" value="<s:property value="qryVO.totalNum"/>" />
		<input type="hidden" name="flag" value="1" />
		<input type="submit" value="查询" />
	</form>
	<p><a href="preAddAppInfo.action">新增应用</a>
	<a href="<s:url action="syncAppInfo"><s:param name="log" value="'[actiontype=9][actionobject=应用][signtext=同步应用与认证方式]'" /></s:url>">通知子系统同步应用与认证方式</a></p>
	<table border="1">
		<tr><th>ID</th><th>应用名称</th><th>应用标识</th><th>机构</th><th>状态</th><th>IP校验</th><th>创建时间</th><th>操作</th></tr>
		<s:iterator value="appInfos">
			<s:if test="appId != null">
				<tr>
					<td><s:property value="appId" /></td>
					<td><s:property value="appName" /></td>
					<td><s:property value="appCode" /></td>
					<td><s:property value="organizationInfoVO.organizationName" /></td>
					<td><s:property value="statusName" /></td>
					<td><s:property value="ipCheckName" /></td>
					<td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss" /></td>
					<td>
						<a href="<s:url action="detailAppInfo"><s:param name="id" value="appId" /></s:url>">详情</a>
						<a href="<s:url action="preUpdAppInfo"><s:param name="id" value="appId" /></s:url>">修改</a>
						<a href="<s:url namespace="/mp/appip" action="qryAppIp"><s:param name="id" value="appId" /><s:param name="flag" value="1" /></s:url>">IP绑定</a>
						<a href="<s:url namespace="/mp/oauthmgr" action="qryOauthClientDetails"><s:param name="clientId" value="appCode" /></s:url>">OAuth客户端</a>
						<a href="<s:url action="qryAppUserAuth"><s:param name="qryVO.appId" value="appId" /><s:param name="appName" value="appName" /><s:param name="flag" value="1" /></s:url>">用户授权</a>
						<a href="<s:url action="preSubAddAppInfo"><s:param name="appId" value="appId" /></s:url>">新增子应用</a>
						<s:if test="status == 1">
							<a href="<s:url action="modAppInfo"><s:param name="id" value="appId" /><s:param name="s" value="2" /><s:param name="log" value="'[actiontype=9][actionobject=' + appCode + '][signtext=停用应用]'" /></s:url>">停用</a>
						</s:if>
						<s:else>
							<a href="<s:url action="modAppInfo"><s:param name="id" value="appId" /><s:param name="s" value="1" /><s:param name="log" value="'[actiontype=9][actionobject=' + appCode + '][signtext=启用应用]'" /></s:url>">启用</a>
						</s:else>
					</td>
				</tr>
			</s:if>
		</s:iterator>
	</table>
	<s:property value="qryVO.pageUtil" escapeHtml="false" />
</body>
</html>
