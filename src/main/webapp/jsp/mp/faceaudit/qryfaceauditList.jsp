<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人脸审核记录</title></head>
<body>
<h2>人脸审核记录</h2>
<s:actionmessage/>
<p>共 <s:property value="resultVO.pk.totalNum"/> 条</p>
<table border="1">
<tr><th>ID</th><th>姓名</th><th>证件号</th><th>平台流水号</th><th>认证类型</th><th>认证时间</th><th>活体</th><th>审核状态</th><th>审核人</th><th>审核时间</th><th>操作</th></tr>
<s:iterator value="resultVO.pk.list">
<tr><td><s:property value="auditId"/></td><td><s:property value="userName"/></td><td><s:property value="paperNo"/></td>
<td><s:property value="ownBizsn"/></td><td><s:property value="authTypeName"/></td><td><s:property value="authTimeStr"/></td>
<td><s:property value="fakeStatusName"/></td><td><s:property value="auditStatusName"/></td><td><s:property value="operatorName"/></td>
<td><s:property value="auditTimeStr"/></td>
<td><a href="auditRedis.action?id=<s:property value="auditId"/>">领取</a>
<a href="detailFaceAudit.action?id=<s:property value="auditId"/>">详情</a>
<a href="facePhoto.action?authTime=<s:property value="authTimeStamp"/>&amp;ownBizsn=<s:property value="ownBizsn"/>">照片</a>
<form action="audit.action" method="post">
<input type="hidden" name="id" value="<s:property value="auditId"/>"/>
<input type="hidden" name="log" value="[actiontype=10][actionobject=人脸审核<s:property value="auditId"/>][signtext=人脸审核]"/>
<select name="auditstatus"><option value="2">通过</option><option value="3">不通过</option></select>
原因 <input name="unauditreason" size="20"/> <input type="submit" value="审核"/></form>
</td></tr>
</s:iterator>
</table>
<p><a href="preQryFaceAudit.action">返回</a></p>
</body>
</html>
