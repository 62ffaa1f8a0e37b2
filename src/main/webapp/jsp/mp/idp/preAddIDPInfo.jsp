<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>新增认证源</title></head>
<body>
<h3>新增认证源</h3>
<s:fielderror />
<form action="addIDPInfo.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=认证源][signtext=新增认证源]" />
	分类：<s:select theme="simple" name="iDPInfoVO.idpType" list="iDPTypes" listKey="value" listValue="name" /><br />
	应用标识：<input type="text" name="iDPInfoVO.idpAppId" value="<s:property value="iDPInfoVO.idpAppId" />" /><br />
	密钥：<input type="text" name="iDPInfoVO.idpSecret" value="<s:property value="iDPInfoVO.idpSecret" />" /><br />
	接入地址：<input type="text" name="iDPInfoVO.idpSerivrUrl" size="60" value="<s:property value="iDPInfoVO.idpSerivrUrl" />" /><br />
	参数：<input type="text" name="iDPInfoVO.idpParams" size="60" value="<s:property value="iDPInfoVO.idpParams" />" /><br />
	参数说明：<input type="text" name="iDPInfoVO.idpParamsDesc" size="60" value="<s:property value="iDPInfoVO.idpParamsDesc" />" /><br />
	<input type="submit" value="保存" />
</form>
<a href="qryIdpInfo.action?flag=1">返回</a>
</body>
</html>
