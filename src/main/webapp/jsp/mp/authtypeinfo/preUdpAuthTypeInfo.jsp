<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改认证方式</title></head>
<body>
<h3>修改认证方式</h3>
<form action="udpAuthTypeInfo.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=认证方式][signtext=修改认证方式]" />
	<input type="hidden" name="authTypeVo.authTypeId" value="<s:property value="authTypeVo.authTypeId" />" />
	<input type="hidden" name="authTypeVo.authType" value="<s:property value="authTypeVo.authType" />" />
	认证方式编号：<s:property value="authTypeVo.authType" /><br />
	名称：<input type="text" name="authTypeVo.authName" value="<s:property value="authTypeVo.authName" />" /><br />
	描述：<input type="text" name="authTypeVo.des" value="<s:property value="authTypeVo.des" />" /><br />
	排序：<input type="text" name="authTypeVo.sort" value="<s:property value="authTypeVo.sort" />" /><br />
	认证源类型：<s:checkboxlist theme="simple" name="idpTypes" list="#application.IDP_TYPE" listKey="value" listValue="name" /><br />
	<input type="submit" value="保存" />
</form>
<a href="queryIDPTypeByAuth.action?authType=<s:property value="authTypeVo.authType" />">当前绑定的认证源</a>
<a href="qryAuthTypeInfo.action?flag=1">返回</a>
</body>
</html>
