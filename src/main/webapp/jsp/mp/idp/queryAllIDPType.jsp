<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>认证源分类</title></head>
<body>
<h3>认证源分类</h3>
<s:if test="resultVO.resultCode != 1"><p><s:property value="resultVO.resultDesc" /></p></s:if>
<table border="1">
	<tr><th>编号</th><th>名称</th></tr>
	<s:iterator value="resultVO.pk">
		<tr><td><s:property value="value" /></td><td><s:property value="name" /></td></tr>
	</s:iterator>
</table>
</body>
</html>
