<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>推送结果</title></head>
<body>
<h2>推送结果</h2>
<s:actionmessage/>
<p>结果：<s:if test="resultVO.resultCode == 1">已推送</s:if><s:else>推送失败</s:else>（resultCode=<s:property value="resultVO.resultCode"/>）</p>
<p><a href="qryCiviluser.action?flag=1">返回</a></p>
</body>
</html>
