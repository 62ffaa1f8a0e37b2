<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>管理员详情</title></head>
<body>
<p><a href="qryAdministrator.action?flag=1">返回列表</a></p>
<h3>管理员详情</h3>
<table border="1">
	<tr><td>ID</td><td><s:property value="operatorInfoVO.operatorId"/></td></tr>
	<tr><td>名称</td><td><s:property value="operatorInfoVO.operatorName"/></td></tr>
	<tr><td>所属机构</td><td><s:property value="operatorInfoVO.organizationInfoVO.organizationName"/></td></tr>
	<tr><td>状态</td><td><s:if test="operatorInfoVO.status == 1">正常</s:if><s:elseif test="operatorInfoVO.status == 2">停用</s:elseif><s:else><s:property value="operatorInfoVO.status"/></s:else></td></tr>
	<tr><td>电话</td><td><s:property value="operatorInfoVO.telephone"/></td></tr>
	<tr><td>邮箱</td><td><s:property value="operatorInfoVO.email"/></td></tr>
	<tr><td>证书序列号</td><td><s:property value="operatorInfoVO.certSn"/></td></tr>
	<tr><td>证书主题</td><td><s:property value="operatorInfoVO.certDn"/></td></tr>
	<tr><td>证书有效期至</td><td><s:date name="operatorInfoVO.validTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><td>创建时间</td><td><s:date name="operatorInfoVO.insertTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><td>权限</td><td><s:iterator value="operatorInfoVO.privileges"><s:property value="privilegeName"/> </s:iterator></td></tr>
</table>
<p><a href="preUpdAdministrator.action?id=<s:property value="operatorInfoVO.operatorId"/>">修改</a></p>
</body>
</html>
