<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/jsp/mp/operator/tree.jspf"%>
<html>
<head><title>新增操作员</title></head>
<body>
	<h3>新增操作员</h3>
	<form action="addOperator.action" method="post" enctype="multipart/form-data">
		<input type="hidden" name="log" value="[actiontype=1][actionobject=操作员][signtext=新增操作员]" />
		<p>名称 <input type="text" name="operator.operatorName" /></p>
		<s:if test="organizationInfos != null">
			<p>机构 <s:select name="operator.organizationInfoVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" theme="simple" /></p>
		</s:if>
		<p>电话 <input type="text" name="operator.telephone" /></p>
		<p>邮箱 <input type="text" name="operator.email" /></p>
		<p>证书 <input type="file" name="opcert" />（X.509，PEM或DER）</p>
		<p>管理的应用ID <input type="text" name="apps" />（可空；须为所属机构的应用，ID见应用管理列表）</p>
		<p>管理权限：<%=boxes(request.getAttribute("prijson"), "sel")%></p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryOperator.action?flag=1">返回操作员列表</a></p>
</body>
</html>
