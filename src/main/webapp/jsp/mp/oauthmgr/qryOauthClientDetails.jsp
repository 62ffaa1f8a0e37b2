<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>OAuth客户端配置</title></head>
<body>
<h3>OAuth客户端：<s:property value="clientId" /><s:if test="!config">（未配置，以下为默认值）</s:if></h3>
<form action="configOauthClientDetails.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=OAuth客户端][signtext=配置OAuth客户端]" />
	<input type="hidden" name="clientId" value="<s:property value="clientId" />" />
	客户端密钥：<input type="text" name="clientDetails.clientSecret" value="<s:property value="clientDetails.clientSecret" />" /><br />
	资源ID：<input type="text" name="clientDetails.resourceIds" value="<s:property value="clientDetails.resourceIds" />" /><br />
	权限范围：<input type="text" name="clientDetails.scope" value="<s:property value="clientDetails.scope" />" /><br />
	授权方式：<input type="text" name="clientDetails.grantTypes" value="<s:property value="clientDetails.grantTypes" />" /><br />
	回调地址：<input type="text" name="clientDetails.redirectUri" size="60" value="<s:property value="clientDetails.redirectUri" />" /><br />
	权限：<input type="text" name="clientDetails.authorities" value="<s:property value="clientDetails.authorities" />" /><br />
	access_token有效期(秒)：<input type="text" name="clientDetails.accessTokenValidity" value="<s:property value="clientDetails.accessTokenValidity" />" /><br />
	refresh_token有效期(秒)：<input type="text" name="clientDetails.refreshTokenValidity" value="<s:property value="clientDetails.refreshTokenValidity" />" /><br />
	附加信息：<input type="text" name="clientDetails.additionalInformation" value="<s:property value="clientDetails.additionalInformation" />" /><br />
	状态：<input type="text" name="clientDetails.archived" value="<s:property value="clientDetails.archived" />" /><br />
	是否受信任(1是 2否)：<input type="text" name="clientDetails.trusted" value="<s:property value="clientDetails.trusted" />" /><br />
	失败回调地址：<input type="text" name="clientDetails.failRedirectUri" size="60" value="<s:property value="clientDetails.failRedirectUri" />" /><br />
	失败时是否回调：<input type="text" name="clientDetails.failRedirect" value="<s:property value="clientDetails.failRedirect" />" /><br />
	<input type="submit" value="保存" />
</form>
</body>
</html>
