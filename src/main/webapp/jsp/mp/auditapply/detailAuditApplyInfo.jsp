<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核申请详情</title></head>
<body>
<h2>审核申请详情</h2>
<s:actionmessage/>
<table border="1">
<tr><td>申请ID</td><td><s:property value="auditApplyInfoVO.applyId"/></td></tr>
<tr><td>业务流水号</td><td><s:property value="auditApplyInfoVO.appBizsn"/></td></tr>
<tr><td>姓名</td><td><s:property value="auditApplyInfoVO.userName"/></td></tr>
<tr><td>证件号</td><td><s:property value="auditApplyInfoVO.paperNo"/></td></tr>
<tr><td>手机</td><td><s:property value="auditApplyInfoVO.mobilephone"/></td></tr>
<tr><td>认证类型</td><td><s:property value="auditApplyInfoVO.authTypeName"/></td></tr>
<tr><td>申请时间</td><td><s:date name="auditApplyInfoVO.applyTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><td>审核状态</td><td><s:property value="auditApplyInfoVO.auditStatusName"/></td></tr>
<tr><td>审核意见</td><td><s:property value="auditApplyInfoVO.auditIdea"/></td></tr>
<tr><td>审核时间</td><td><s:date name="auditApplyInfoVO.auditTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><td>审核人</td><td><s:property value="auditApplyInfoVO.operatorInfoVO.operatorName"/></td></tr>
<tr><td>回调地址</td><td><s:property value="auditApplyInfoVO.callbackUrl"/></td></tr>
<tr><td>回调状态</td><td><s:property value="auditApplyInfoVO.callbackStatusName"/> <s:property value="auditApplyInfoVO.callbackResult"/></td></tr>
</table>
<s:if test="auditApplyInfoVO.frontSidePhoto != null"><p>证件正面 <img src="data:image/jpeg;base64,<s:property value="auditApplyInfoVO.frontSidePhoto"/>" height="120"/></p></s:if>
<s:if test="auditApplyInfoVO.backSidePhoto != null"><p>证件反面 <img src="data:image/jpeg;base64,<s:property value="auditApplyInfoVO.backSidePhoto"/>" height="120"/></p></s:if>
<h3>认证日志</h3>
<table border="1">
<tr><th>认证时间</th><th>认证类型</th><th>结果</th><th>结果来源</th></tr>
<s:iterator value="authLogList"><tr><td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:property value="authType"/></td><td><s:property value="resultName"/></td><td><s:property value="resultSourceName"/></td></tr></s:iterator>
</table>
<p><a href="qryAuditApplyInfo.action?flag=1&amp;qryvo.pageNo=1">返回</a></p>
</body>
</html>
