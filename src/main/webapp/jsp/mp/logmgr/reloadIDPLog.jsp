<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>重新拉取录像</title></head>
<body>
<h3>重新拉取录像</h3>
<p>结果：<s:if test="resultVO.resultCode == 1">成功</s:if><s:else>失败</s:else> <s:property value="resultVO.resultDesc"/></p>
<p><a href="${pageContext.request.contextPath}<s:property value="#session.returnURL"/>">返回</a></p>
</body>
</html>
