<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>新增认证方式</title></head>
<body>
<p>结果：<s:if test="resultVO.resultCode == 1">成功</s:if><s:else>失败 <s:property value="resultVO.resultDesc" /></s:else></p>
<a href="qryAuthTypeInfo.action?flag=1">返回认证方式列表</a>
</body>
</html>
