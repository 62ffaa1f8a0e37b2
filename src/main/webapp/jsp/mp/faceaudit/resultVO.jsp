<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>处理结果</title></head>
<body>
<h2>处理结果</h2>
<s:actionmessage/>
<p>结果：<s:if test="resultVO.resultCode == 1">成功</s:if><s:else>失败</s:else> <s:property value="resultVO.resultDesc"/></p>
<s:if test="resultVO.pk != null"><p><img src="data:image/jpeg;base64,<s:property value="resultVO.pk"/>" height="120"/></p></s:if>
<p><a href="detailFaceAudit.action?id=<s:property value="id"/>">返回</a></p>
</body>
</html>
