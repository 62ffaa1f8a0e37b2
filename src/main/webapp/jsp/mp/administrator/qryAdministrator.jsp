<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="priv" uri="/WEB-INF/tld/privilege.tld"%>
<html>
<head><title>管理员管理</title>
<script type="text/javascript">
function pageSubmit(n) {
	var f = document.getElementById("qryForm");
	f["operatorQryVO.pageNo"].value = n;
	f.submit();
}
</script>
</head>
<body>
<p><a href="<%=request.getContextPath()%>/mp/main.action">主页</a></p>
<h3>管理员管理</h3>
<form id="qryForm" action="qryAdministrator.action" method="post">
	<input type="hidden" name="log" value="[actiontype=602][actionobject=管理员][signtext=查询管理员]"/>
	<input type="hidden" name="flag" value="1"/>
	<input type="hidden" name="operatorQryVO.pageNo" value="1"/>
	名称：<input type="text" name="operatorQryVO.operatorName" value="<s:property value="operatorQryVO.operatorName"/>"/>
	电话：<input type="text" name="operatorQryVO.telephone" value="<s:property value="operatorQryVO.telephone"/>"/>
	<input type="submit" value="查询"/>
	<priv:privilege privilegeID="1030201"><a href="preAddAdministrator.action">新增管理员</a></priv:privilege>
</form>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>电话</th><th>邮箱</th><th>证书序列号</th><th>状态</th><th>操作</th></tr>
	<s:iterator value="operatorInfos">
	<tr>
		<td><s:property value="operatorId"/></td>
		<td><s:property value="operatorName"/></td>
		<td><s:property value="telephone"/></td>
		<td><s:property value="email"/></td>
		<td><s:property value="certSn"/></td>
		<td><s:if test="status == 1">正常</s:if><s:elseif test="status == 2">停用</s:elseif><s:else><s:property value="status"/></s:else></td>
		<td>
		<s:if test="operatorId != null">
			<priv:privilege privilegeID="1030204">
				<s:url var="getUrl" action="getAdministrator">
					<s:param name="id" value="operatorId"/>
					<s:param name="log" value="'[actiontype=604][actionobject=' + operatorName + '][signtext=查看管理员]'"/>
				</s:url>
				<a href="<s:property value="#getUrl" escapeHtml="false"/>">查看</a>
			</priv:privilege>
			<priv:privilege privilegeID="1030202">
				<a href="preUpdAdministrator.action?id=<s:property value="operatorId"/>">修改</a>
			</priv:privilege>
			<priv:privilege privilegeID="1030203">
				<form action="changeStatus.action" method="post" style="display:inline">
					<input type="hidden" name="id" value="<s:property value="operatorId"/>"/>
					<s:if test="status == 1">
						<input type="hidden" name="status" value="2"/>
						<input type="hidden" name="log" value="[actiontype=606][actionobject=<s:property value="operatorName"/>][signtext=停用管理员]"/>
						<input type="submit" value="停用"/>
					</s:if>
					<s:else>
						<input type="hidden" name="status" value="1"/>
						<input type="hidden" name="log" value="[actiontype=606][actionobject=<s:property value="operatorName"/>][signtext=启用管理员]"/>
						<input type="submit" value="启用"/>
					</s:else>
				</form>
			</priv:privilege>
		</s:if>
		</td>
	</tr>
	</s:iterator>
</table>
<s:property value="operatorQryVO.pageUtil" escapeHtml="false"/>
</body>
</html>
