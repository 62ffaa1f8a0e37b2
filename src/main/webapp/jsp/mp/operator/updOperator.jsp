<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/jsp/mp/operator/tree.jspf"%>
<html>
<head><title>修改操作员</title></head>
<body>
	<h3>修改操作员</h3>
	<form action="updOperator.action" method="post" enctype="multipart/form-data">
		<input type="hidden" name="log" value="[actiontype=4][actionobject=<s:property value="operator.operatorName"/>][signtext=修改操作员]" />
		<input type="hidden" name="operator.operatorId" value="<s:property value="operator.operatorId"/>" />
		<p>名称 <input type="text" name="operator.operatorName" value="<s:property value="operator.operatorName"/>" /></p>
		<s:if test="organizationInfos != null">
			<p>机构 <s:select name="operator.organizationInfoVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" value="operator.organizationInfoVO.organizationId" theme="simple" /></p>
		</s:if>
		<p>电话 <input type="text" name="operator.telephone" value="<s:property value="operator.telephone"/>" /></p>
		<p>邮箱 <input type="text" name="operator.email" value="<s:property value="operator.email"/>" /></p>
		<p>证书序列号 <s:property value="operator.certSn" />；更换证书 <input type="file" name="opcert" />（须有对应的信任证书链）</p>
		<p>管理的应用ID
			<%
				net.sf.json.JSONArray apps = net.sf.json.JSONArray.fromObject(request.getAttribute("appjson"));
				for (int i = 0; i < apps.size(); i++) {
					String appId = apps.getJSONObject(i).optString("appId");
			%>
			<label><input type="checkbox" name="apps" value="<%=appId%>" checked="checked" /><%=appId%></label>
			<%
				}
			%>
			另加 <input type="text" name="apps" />（须为所属机构的应用）
		</p>
		<p>管理权限：<%=boxes(request.getAttribute("opprijson"), "sel")%></p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryOperator.action?flag=1">返回操作员列表</a></p>
</body>
</html>
