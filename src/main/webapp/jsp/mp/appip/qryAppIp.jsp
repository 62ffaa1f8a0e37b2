<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>应用IP绑定</title>
<script>
	// 分页条的链接调用：翻页时沿用已统计的总数
	function pageSubmit(n) { var f = document.forms[0]; f['qryvo.pageNo'].value = n; f.flag.value = ''; f.submit(); }
</script>
</head>
<body>
	<h3>应用IP绑定：<s:property value="appInfoVO.appName" />（<s:property value="appInfoVO.appCode" />）</h3>
	<s:set var="ipc" value="appInfoVO.ipCheck + ''" />
	<form action="qryAppIp.action" method="post">
		<input type="hidden" name="id" value="<s:property value="id"/>" />
		<input type="hidden" name="qryvo.pageNo" value="1" />
		<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>" />
		<input type="hidden" name="flag" value="1" />
	</form>
	<%-- 以下增、删与开关动作直接返回JSON：{"result":1}、{"result":"错误提示"}、{"CHECK_SWITCH":1开启/2关闭} --%>
	<p>IP校验：<s:property value="#application.SWITCH_STATUS.{^ #this.value == #ipc}[0].name" />
	<a href="<s:url action="changeSwitch"><s:param name="id" value="id" /><s:param name="log" value="'[actiontype=9][actionobject=' + appInfoVO.appCode + '][signtext=切换IP校验]'" /></s:url>">切换开关</a>
	<a href="<s:url action="getSwitch"><s:param name="id" value="id" /></s:url>">查看开关</a></p>
	<form action="addAppIp.action" method="post">
		<input type="hidden" name="log" value="[actiontype=9][actionobject=<s:property value="appInfoVO.appCode"/>][signtext=绑定IP]" />
		<input type="hidden" name="appId" value="<s:property value="id"/>" />
		IP地址 <input type="text" name="ip" /> <input type="submit" value="绑定" />
	</form>
	<table border="1">
		<tr><th>ID</th><th>IP地址</th><th>绑定时间</th><th>操作</th></tr>
		<s:iterator value="ipList">
			<s:if test="ipId != null">
				<tr>
					<td><s:property value="ipId" /></td>
					<td><s:property value="ip" /></td>
					<td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss" /></td>
					<td><a href="<s:url action="delAppIp"><s:param name="id" value="ipId" /><s:param name="log" value="'[actiontype=9][actionobject=' + ip + '][signtext=解除IP]'" /></s:url>">删除</a></td>
				</tr>
			</s:if>
		</s:iterator>
	</table>
	<s:property value="qryvo.pageUtil" escapeHtml="false" />
	<p><a href="<s:url action="qryAppIp"><s:param name="id" value="id" /><s:param name="flag" value="1" /></s:url>">刷新</a>
	<a href="<s:url namespace="/mp/appmgr" action="qryAppInfo"><s:param name="flag" value="1" /></s:url>">返回应用列表</a></p>
</body>
</html>
