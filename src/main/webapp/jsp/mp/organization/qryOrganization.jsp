<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>机构管理</title>
<script>
	// 分页条的链接调用：翻页时沿用已统计的总数
	function pageSubmit(n) { var f = document.forms[0]; f['qryVO.pageNo'].value = n; f.flag.value = ''; f.submit(); }
</script>
</head>
<body>
	<h3>机构管理</h3>
	<s:actionmessage />
	<form action="qryOrganization.action" method="post">
		机构名称 <input type="text" name="qryVO.organizationName" value="<s:property value="qryVO.organizationName"/>" />
		<input type="hidden" name="qryVO.pageNo" value="1" />
		<input type="hidden" name="qryVO.totalNum" value="<s:property value="qryVO.totalNum"/>" />
		<input type="hidden" name="flag" value="1" />
		<input type="submit" value="查询" />
	</form>
	<p><a href="preAddOrganization.action">新增机构</a></p>
	<table border="1">
		<tr><th>ID</th><th>机构名称</th><th>机构标识</th><th>状态</th><th>最后修改时间</th><th>操作</th></tr>
		<s:iterator value="organizationInfos">
			<s:if test="organizationId != null">
				<tr>
					<td><s:property value="organizationId" /></td>
					<td><s:property value="organizationName" /></td>
					<td><s:property value="organizationCode" /></td>
					<td><s:property value="statusName" /></td>
					<td><s:date name="updateTime" format="yyyy-MM-dd HH:mm:ss" /></td>
					<td>
						<a href="<s:url action="detailOrganization"><s:param name="id" value="organizationId" /></s:url>">详情</a>
						<a href="<s:url action="preUpdOrganization"><s:param name="id" value="organizationId" /></s:url>">修改</a>
						<s:if test="status == 1">
							<a href="<s:url action="modOrganization"><s:param name="id" value="organizationId" /><s:param name="s" value="2" /><s:param name="log" value="'[actiontype=4][actionobject=' + organizationName + '][signtext=停用机构]'" /></s:url>">停用</a>
						</s:if>
						<s:else>
							<a href="<s:url action="modOrganization"><s:param name="id" value="organizationId" /><s:param name="s" value="1" /><s:param name="log" value="'[actiontype=4][actionobject=' + organizationName + '][signtext=启用机构]'" /></s:url>">启用</a>
						</s:else>
					</td>
				</tr>
			</s:if>
		</s:iterator>
	</table>
	<s:property value="qryVO.pageUtil" escapeHtml="false" />
</body>
</html>
