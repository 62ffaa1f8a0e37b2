<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>字典项</title></head>
<body>
<h3>字典项：<s:property value="headId" /></h3>
<s:if test="resultVO.resultCode != 1"><p><s:property value="resultVO.resultDesc" /></p></s:if>
<s:if test="resultVO.pk.totalNum > 0"><p>共 <s:property value="resultVO.pk.totalNum" /> 条</p></s:if>
<table border="1">
	<tr><th>字典类型</th><th>类型名称</th><th>代码</th><th>名称 / 状态</th><th>删除</th></tr>
	<s:iterator value="resultVO.pk.list">
		<tr>
			<td><s:property value="headId" /></td>
			<td><s:property value="headIdName" /></td>
			<td><s:property value="value" /></td>
			<td><form action="updateDictInfo.action" method="post">
				<input type="hidden" name="log" value="[actiontype=9][actionobject=数据字典][signtext=修改字典项]" />
				<input type="text" name="dictInfo" size="80" value="{&quot;headId&quot;:&quot;<s:property value="headId" />&quot;,&quot;value&quot;:&quot;<s:property value="value" />&quot;,&quot;name&quot;:&quot;<s:property value="name" />&quot;,&quot;status&quot;:<s:property value="status" />}" />
				<input type="submit" value="修改" /></form></td>
			<td><form action="delDictInfo.action" method="post">
				<input type="hidden" name="log" value="[actiontype=9][actionobject=数据字典][signtext=删除字典项]" />
				<input type="hidden" name="dictInfo" value="{&quot;headId&quot;:&quot;<s:property value="headId" />&quot;,&quot;value&quot;:&quot;<s:property value="value" />&quot;}" />
				<input type="submit" value="删除" /></form></td>
		</tr>
	</s:iterator>
</table>
<form action="qryDictInfoByHeadID.action" method="post">
	<input type="hidden" name="flag" value="1" />
	<input type="hidden" name="headId" value="<s:property value="headId" />" />
	<input type="hidden" name="limit" value="<s:property value="limit" />" />
	页码：<input type="text" name="page" size="4" value="<s:property value="page" />" />
	<input type="submit" value="翻页" />
</form>
<a href="preQryDictInfo.action">返回</a>
</body>
</html>
