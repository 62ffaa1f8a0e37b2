<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>审核申请</title></head>
<body>
<h2>审核申请</h2>
<s:actionmessage/>
<form action="qryAuditApplyInfo.action" method="post">
<input type="hidden" name="flag" value="1"/>
<s:if test="organizationInfos != null">
机构 <select name="qryvo.orgId"><option value="">全部</option><s:iterator value="organizationInfos"><option value="<s:property value="organizationId"/>"><s:property value="organizationName"/></option></s:iterator></select>
</s:if>
姓名 <input name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
证件号 <input name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
手机 <input name="qryvo.mobilephone" value="<s:property value="qryvo.mobilephone"/>"/>
审核状态 <select name="qryvo.auditStatus"><option value="">全部</option>
<s:iterator value="#application.APPLY_STATUS"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
<table border="1">
<tr><th>ID</th><th>业务流水号</th><th>姓名</th><th>证件号</th><th>认证类型</th><th>申请时间</th><th>审核状态</th><th>操作</th></tr>
<s:iterator value="applyList">
<s:if test="applyId != null">
<tr><td><s:property value="applyId"/></td><td><s:property value="appBizsn"/></td><td><s:property value="userName"/></td>
<td><s:property value="paperNo"/></td><td><s:property value="authTypeName"/></td><td><s:date name="applyTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><s:property value="auditStatusName"/></td>
<td><a href="detailAuditApplyInfo.action?id=<s:property value="applyId"/>">详情</a>
<s:if test="auditStatus == 1"><a href="preDoAuditApplyInfo.action?id=<s:property value="applyId"/>">审核</a></s:if></td></tr>
</s:if>
</s:iterator>
</table>
<form action="qryAuditApplyInfo.action" method="post">
<input type="hidden" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
<input type="hidden" name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
<input type="hidden" name="qryvo.mobilephone" value="<s:property value="qryvo.mobilephone"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
共 <s:property value="qryvo.totalNum"/> 条，第 <input name="qryvo.pageNo" size="3" value="<s:property value="qryvo.pageNo"/>"/> 页 <input type="submit" value="跳转"/>
</form>
</body>
</html>
