<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>新增应用</title>
<%@ include file="/jsp/mp/appmgr/authTypes.jspf"%>
</head>
<body>
	<h3>新增应用</h3>
	<form action="addAppInfo.action" method="post" enctype="multipart/form-data" onsubmit="return joinBoxes(this)">
		<input type="hidden" name="log" value="[actiontype=1][actionobject=应用][signtext=新增应用]" />
		<input type="hidden" name="authTypes" />
		<input type="hidden" name="allianceAuthTypes" />
		<input type="hidden" name="userInfoAttr" />
		<p>应用名称 <input type="text" name="appInfoVO.appName" /></p>
		<p>应用标识（AppCode） <input type="text" name="appInfoVO.appCode" /></p>
		<p>应用密钥（AppKey） <input type="text" name="appInfoVO.appPasswd" /></p>
		<s:if test="organizationInfos != null">
			<p>机构 <s:select name="appInfoVO.organizationInfoVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" theme="simple" /></p>
		</s:if>
		<p>描述 <input type="text" name="appInfoVO.appDesc" /></p>
		<p>联系人 <input type="text" name="appInfoVO.contact" /> 电话 <input type="text" name="appInfoVO.telephone" /> 邮箱 <input type="text" name="appInfoVO.email" /></p>
		<p>应用地址 <input type="text" name="appInfoVO.appPath" /> 回调地址 <input type="text" name="appInfoVO.redirectUri" /></p>
		<p>限流（次/秒，0不限） <input type="text" name="appInfoVO.rateLimit" value="0" /></p>
		<p>计费 <s:select name="appInfoVO.billCheck" list="#application.YES_OR_NO" listKey="value" listValue="name" value="'2'" theme="simple" />
		授权确认 <s:select name="appInfoVO.authorizeCheck" list="#application.YES_OR_NO" listKey="value" listValue="name" value="'2'" theme="simple" />
		认证类型 <s:select name="appInfoVO.oauthSystemType" list="#application.OAUTH_SYSTEM_TYPE" listKey="value" listValue="name" theme="simple" /></p>
		<p>微信登录配置 <input type="text" name="appInfoVO.wechatAppConfig" /></p>
		<p>腾讯云SDK配置 <input type="text" name="expandInfoVO.txSdkConfig" /></p>
		<p>消息证书 <input type="file" name="messageCert" />（可空，须有对应的信任证书链） 图标 <input type="file" name="imgFile" /></p>
		<p>个人信息采集项：
			<s:iterator value="userInfoAttr" var="ua">
				<label><input type="checkbox" name="attrBox" value="<s:property value="#ua"/>" /><s:property value="#application.USER_ATTR.{^ #this.value == #ua}[0].name" /></label>
			</s:iterator>
		</p>
		<p>认证方式（编号-认证源）：<%=boxes(request.getAttribute("authTypeJson"), "authTypeBox")%></p>
		<p>联盟认证方式：<%=boxes(request.getAttribute("allianceAuth"), "allianceBox")%></p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
