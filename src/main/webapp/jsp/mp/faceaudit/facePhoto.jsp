<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核照片</title></head>
<body>
<h2>审核照片</h2>
<s:actionmessage/>
<p><s:property value="authAuditInfoVO.userName"/> <s:property value="authAuditInfoVO.paperNo"/> <s:property value="authAuditInfoVO.ownBizsn"/>
<s:if test="authAuditInfoVO.auditStatus == 3">不通过原因：<s:property value="authAuditInfoVO.unauditReason"/></s:if></p>
<s:if test="image0 != null"><p><img src="<s:property value="image0"/>" height="160"/></p></s:if>
<s:if test="image1 != null"><p><img src="<s:property value="image1"/>" height="160"/></p></s:if>
<s:if test="image2 != null"><p><img src="<s:property value="image2"/>" height="160"/></p></s:if>
<p><a href="preQryFaceAudit.action">返回</a></p>
</body>
</html>
