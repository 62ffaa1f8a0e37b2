<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>字典类型</title></head>
<body>
<h3>字典类型</h3>
<s:if test="resultVO.resultCode != 1"><p><s:property value="resultVO.resultDesc" /></p></s:if>
<table border="1">
	<tr><th>字典类型</th><th>名称</th></tr>
	<s:iterator value="resultVO.pk" var="h">
		<tr>
			<td><a href="qryDictInfoByHeadID.action?flag=1&amp;page=1&amp;limit=20&amp;headId=<s:property value="#h.HEAD_ID" />"><s:property value="#h.HEAD_ID" /></a></td>
			<td><s:property value="#h.HEAD_ID_NAME" /></td>
		</tr>
	</s:iterator>
</table>
<a href="preQryDictInfo.action">返回</a>
</body>
</html>
