<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改字典项</title></head>
<body>
<p>修改字典项：<s:if test="resultVO.resultCode == 1">成功</s:if><s:else>失败 <s:property value="resultVO.resultDesc" /></s:else></p>
<a href="preQryDictInfo.action">返回数据字典</a>
</body>
</html>
