<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人脸审核详情</title></head>
<body>
<h2>人脸审核详情</h2>
<s:actionmessage/>
<table border="1">
<tr><td>ID</td><td><s:property value="authAuditInfoVO.auditId"/></td></tr>
<tr><td>姓名</td><td><s:property value="authAuditInfoVO.userName"/></td></tr>
<tr><td>证件号</td><td><s:property value="authAuditInfoVO.paperNo"/></td></tr>
<tr><td>平台流水号</td><td><s:property value="authAuditInfoVO.ownBizsn"/></td></tr>
<tr><td>认证类型</td><td><s:property value="authAuditInfoVO.authTypeName"/></td></tr>
<tr><td>认证时间</td><td><s:date name="authAuditInfoVO.authTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><td>审核状态</td><td><s:property value="authAuditInfoVO.auditStatus"/></td></tr>
<tr><td>不通过原因</td><td><s:property value="authAuditInfoVO.unauditReason"/></td></tr>
</table>
<p><a href="getWxYouAuditTuPic.action?id=<s:property value="id"/>">认证照片</a>
<a href="previewMp4.action?id=<s:property value="id"/>">视频预览</a>
<a href="downloadMp4.action?id=<s:property value="id"/>">视频下载</a>
<a href="reload.action?id=<s:property value="id"/>">重新拉取</a>
<a href="antiFakeAudit.action?id=<s:property value="id"/>">视频防伪</a>
<a href="qryAuditStatus.action?id=<s:property value="id"/>">审核状态</a>
<a href="auditRedis.action?id=<s:property value="id"/>">领取</a></p>
<s:push value="authAuditInfoVO">
<form action="audit.action" method="post">
<input type="hidden" name="id" value="<s:property value="auditId"/>"/>
<input type="hidden" name="log" value="[actiontype=10][actionobject=人脸审核<s:property value="auditId"/>][signtext=人脸审核]"/>
<select name="auditstatus"><option value="2">通过</option><option value="3">不通过</option></select>
原因 <input name="unauditreason" size="20"/> <input type="submit" value="审核"/></form>
</s:push>
<p><a href="preQryFaceAudit.action">返回</a></p>
</body>
</html>
