<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>修改应用</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>修改应用</h3>
<form action="${pageContext.request.contextPath}/dev/app/upd.action" method="post">
<input type="hidden" name="appInfoVO.appId" value="<s:property value="appInfoVO.appId"/>"/>
<s:if test="appInfoVO.appPath != null"><input type="hidden" name="appInfoVO.appPath" value="<s:property value="appInfoVO.appPath"/>"/></s:if>
<s:if test="appInfoVO.appImgType != null"><input type="hidden" name="appInfoVO.appImgType" value="<s:property value="appInfoVO.appImgType"/>"/></s:if>
<s:if test="appInfoVO.appCert != null"><input type="hidden" name="appInfoVO.appCert" value="<s:property value="appInfoVO.appCert"/>"/></s:if>
<s:if test="appInfoVO.certDn != null"><input type="hidden" name="appInfoVO.certDn" value="<s:property value="appInfoVO.certDn"/>"/></s:if>
<s:if test="appInfoVO.allianceAuth != null"><input type="hidden" name="appInfoVO.allianceAuth" value="<s:property value="appInfoVO.allianceAuth"/>"/></s:if>
<s:if test="appInfoVO.rateLimit != null"><input type="hidden" name="appInfoVO.rateLimit" value="<s:property value="appInfoVO.rateLimit"/>"/></s:if>
<s:if test="appInfoVO.billCheck != null"><input type="hidden" name="appInfoVO.billCheck" value="<s:property value="appInfoVO.billCheck"/>"/></s:if>
<s:if test="appInfoVO.authorizeCheck != null"><input type="hidden" name="appInfoVO.authorizeCheck" value="<s:property value="appInfoVO.authorizeCheck"/>"/></s:if>
<s:if test="appInfoVO.oauthSystemType != null"><input type="hidden" name="appInfoVO.oauthSystemType" value="<s:property value="appInfoVO.oauthSystemType"/>"/></s:if>
<s:if test="appInfoVO.wechatAppConfig != null"><input type="hidden" name="appInfoVO.wechatAppConfig" value="<s:property value="appInfoVO.wechatAppConfig"/>"/></s:if>
<s:if test="appInfoVO.industryId != null"><input type="hidden" name="appInfoVO.industryId" value="<s:property value="appInfoVO.industryId"/>"/></s:if>
<s:if test="appInfoVO.authTypeCount != null"><input type="hidden" name="appInfoVO.authTypeCount" value="<s:property value="appInfoVO.authTypeCount"/>"/></s:if>
<s:if test="appInfoVO.parentId != null"><input type="hidden" name="appInfoVO.parentId" value="<s:property value="appInfoVO.parentId"/>"/></s:if>
<s:if test="appInfoVO.redirectUri != null"><input type="hidden" name="appInfoVO.redirectUri" value="<s:property value="appInfoVO.redirectUri"/>"/></s:if>
应用名称 <input type="text" name="appInfoVO.appName" value="<s:property value="appInfoVO.appName"/>"/><br/>
应用描述 <input type="text" name="appInfoVO.appDesc" value="<s:property value="appInfoVO.appDesc"/>"/><br/>
联系人 <input type="text" name="appInfoVO.contact" value="<s:property value="appInfoVO.contact"/>"/><br/>
电话 <input type="text" name="appInfoVO.telephone" value="<s:property value="appInfoVO.telephone"/>"/><br/>
邮箱 <input type="text" name="appInfoVO.email" value="<s:property value="appInfoVO.email"/>"/><br/>
认证方式（逗号分隔的 permissionid） <input type="text" name="authTypes" size="60" value="<s:property value="appInfoVO.authType"/>"/><br/>
<input type="submit" value="保存"/>
</form>
<p>可选认证方式（st=1 为已开通）：</p>
<pre><s:property value="authTypeJson"/></pre>
</body></html>
