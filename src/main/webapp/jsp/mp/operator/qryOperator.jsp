<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>操作员管理</title>
<script>
	// 分页条的链接调用：翻页时沿用已统计的总数
	function pageSubmit(n) { var f = document.forms[0]; f['operatorQryVO.pageNo'].value = n; f.flag.value = ''; f.submit(); }
</script>
</head>
<body>
	<h3>操作员管理</h3>
	<s:actionmessage />
	<form action="qryOperator.action" method="post">
		名称 <input type="text" name="operatorQryVO.operatorName" value="<s:property value="operatorQryVO.operatorName"/>" />
		电话 <input type="text" name="operatorQryVO.telephone" value="<s:property value="operatorQryVO.telephone"/>" />
		<s:if test="organizationInfos != null">
			机构 <s:select name="operatorQryVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" headerKey="" headerValue="全部" theme="simple" />
		</s:if>
		<input type="hidden" name="operatorQryVO.pageNo" value="1" />
		<input type="hidden" name="operatorQryVO.totalNum" value="<s:property value="operatorQryVO.totalNum"/>" />
		<input type="hidden" name="flag" value="1" />
		<input type="submit" value="查询" />
	</form>
	<p><a href="preAddOperator.action">新增操作员</a></p>
	<table border="1">
		<tr><th>ID</th><th>名称</th><th>机构</th><th>电话</th><th>邮箱</th><th>证书序列号</th><th>证书有效期至</th><th>状态</th><th>操作</th></tr>
		<s:iterator value="operatorInfos">
			<s:if test="operatorId != null">
				<tr>
					<td><s:property value="operatorId" /></td>
					<td><s:property value="operatorName" /></td>
					<td><s:property value="organizationInfoVO.organizationName" /></td>
					<td><s:property value="telephone" /></td>
					<td><s:property value="email" /></td>
					<td><s:property value="certSn" /></td>
					<td><s:date name="validTime" format="yyyy-MM-dd" /></td>
					<td><s:property value="statusName" /></td>
					<td>
						<a href="<s:url action="detailOperator"><s:param name="id" value="operatorId" /></s:url>">详情</a>
						<a href="<s:url action="preUpdOperator"><s:param name="id" value="operatorId" /></s:url>">修改</a>
						<%-- 状态变更直接返回JSON结果（resultCode为1表示成功） --%>
						<s:if test="status == 1">
							<a href="<s:url action="modOperator"><s:param name="id" value="operatorId" /><s:param name="s" value="2" /><s:param name="log" value="'[actiontype=4][actionobject=' + operatorName + '][signtext=停用操作员]'" /></s:url>">停用</a>
						</s:if>
						<s:else>
							<a href="<s:url action="modOperator"><s:param name="id" value="operatorId" /><s:param name="s" value="1" /><s:param name="log" value="'[actiontype=4][actionobject=' + operatorName + '][signtext=启用操作员]'" /></s:url>">启用</a>
						</s:else>
					</td>
				</tr>
			</s:if>
		</s:iterator>
	</table>
	<s:property value="operatorQryVO.pageUtil" escapeHtml="false" />
</body>
</html>
