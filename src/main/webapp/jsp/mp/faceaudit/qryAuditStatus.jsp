<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核状态</title></head>
<body>
<h2>审核状态</h2>
<s:actionmessage/>
<p>审核状态：<s:property value="resultVO.pk.auditStatusName"/>，审核人：<s:property value="resultVO.pk.operatorName"/>，审核时间：<s:property value="resultVO.pk.auditTimeStr"/></p>
<p><a href="detailFaceAudit.action?id=<s:property value="id"/>">返回</a></p>
</body>
</html>
