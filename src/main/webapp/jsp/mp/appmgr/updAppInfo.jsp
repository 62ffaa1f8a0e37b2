<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<title>修改应用</title>
<%@ include file="/jsp/mp/appmgr/authTypes.jspf"%>
</head>
<body>
	<h3>修改应用</h3>
	<form action="updAppInfo.action" method="post" enctype="multipart/form-data" onsubmit="return joinBoxes(this)">
		<input type="hidden" name="log" value="[actiontype=9][actionobject=<s:property value="appInfoVO.appCode"/>][signtext=修改应用]" />
		<input type="hidden" name="appInfoVO.appId" value="<s:property value="appInfoVO.appId"/>" />
		<input type="hidden" name="authTypes" />
		<input type="hidden" name="allianceAuthTypes" />
		<input type="hidden" name="userInfoAttr" />
		<p>应用名称 <input type="text" name="appInfoVO.appName" value="<s:property value="appInfoVO.appName"/>" /></p>
		<p>应用标识（AppCode） <input type="text" name="appInfoVO.appCode" value="<s:property value="appInfoVO.appCode"/>" /></p>
		<p>应用密钥（AppKey） <input type="text" name="appInfoVO.appPasswd" value="<s:property value="appInfoVO.appPasswd"/>" /></p>
		<s:if test="organizationInfos != null">
			<p>机构 <s:select name="appInfoVO.organizationInfoVO.organizationId" list="organizationInfos" listKey="organizationId" listValue="organizationName" value="appInfoVO.organizationInfoVO.organizationId" theme="simple" /></p>
		</s:if>
		<s:else>
			<input type="hidden" name="appInfoVO.organizationInfoVO.organizationId" value="<s:property value="appInfoVO.organizationInfoVO.organizationId"/>" />
		</s:else>
		<p>描述 <input type="text" name="appInfoVO.appDesc" value="<s:property value="appInfoVO.appDesc"/>" /></p>
		<p>联系人 <input type="text" name="appInfoVO.contact" value="<s:property value="appInfoVO.contact"/>" />
		电话 <input type="text" name="appInfoVO.telephone" value="<s:property value="appInfoVO.telephone"/>" />
		邮箱 <input type="text" name="appInfoVO.email" value="<s:property value="appInfoVO.email"/>" /></p>
		<p>应用地址 <input type="text" name="appInfoVO.appPath" value="<s:property value="appInfoVO.appPath"/>" />
		回调地址 <input type="text" name="appInfoVO.redirectUri" value="<s:property value="appInfoVO.redirectUri"/>" /></p>
		<p>限流（次/秒，0不限） <input type="text" name="appInfoVO.rateLimit" value="<s:property value="appInfoVO.rateLimit"/>" /></p>
		<p>计费 <s:select name="appInfoVO.billCheck" list="#application.YES_OR_NO" listKey="value" listValue="name" value="appInfoVO.billCheck + ''" theme="simple" />
		授权确认 <s:select name="appInfoVO.authorizeCheck" list="#application.YES_OR_NO" listKey="value" listValue="name" value="appInfoVO.authorizeCheck + ''" theme="simple" />
		认证类型 <s:select name="appInfoVO.oauthSystemType" list="#application.OAUTH_SYSTEM_TYPE" listKey="value" listValue="name" value="appInfoVO.oauthSystemType + ''" theme="simple" /></p>
		<p>测试账号认证次数上限 <input type="text" name="appInfoVO.authTypeCount" value="<s:property value="appInfoVO.authTypeCount"/>" />（认证方式-次数，逗号分隔，如 4-100；平台是否校验：<s:property value="openAuthCount" />）</p>
		<p>微信登录配置 <input type="text" name="appInfoVO.wechatAppConfig" value="<s:property value="appInfoVO.wechatAppConfig"/>" /></p>
		<p>腾讯云SDK配置 <input type="text" name="expandInfoVO.txSdkConfig" value="<s:property value="expandInfoVO.txSdkConfig"/>" /></p>
		<p>证书主题 <s:property value="appInfoVO.certDn" />；更换消息证书 <input type="file" name="messageCert" />（须有对应的信任证书链）</p>
		<p>图标 <input type="file" name="imgFile" /> <label><input type="checkbox" name="sel" value="1" />清除图标</label></p>
		<p>个人信息采集项：
			<s:iterator value='{"1","2","3","4"}' var="ua">
				<label><input type="checkbox" name="attrBox" value="<s:property value="#ua"/>" <s:if test="userInfoAttr != null && #ua in userInfoAttr">checked="checked"</s:if> /><s:property value="#application.USER_ATTR.{^ #this.value == #ua}[0].name" /></label>
			</s:iterator>
		</p>
		<p>认证方式（编号-认证源）：<%=boxes(request.getAttribute("authTypeJson"), "authTypeBox")%></p>
		<p>联盟认证方式：<%=boxes(request.getAttribute("allianceAuth"), "allianceBox")%></p>
		<p><input type="submit" value="保存" /></p>
	</form>
	<p><a href="qryAppInfo.action?flag=1">返回应用列表</a></p>
</body>
</html>
