<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>处理结果</title></head>
<body>
<h3>处理结果</h3>
<p>结果：<s:if test="resultVO.resultCode == 1">成功，任务已在后台运行</s:if><s:else>失败</s:else></p>
<p><a href="qryBatchTask.action?flag=1">返回列表</a></p>
</body>
</html>
