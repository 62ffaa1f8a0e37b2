<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>修改应用</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>修改应用</h3>
<form action="${pageContext.request.contextPath}/dev/app/upd.action" method="post">
<s:iterator value="#{'appId':appInfoVO.appId,'appPath':appInfoVO.appPath,'appImgType':appInfoVO.appImgType,'appCert':appInfoVO.appCert,'certDn':appInfoVO.certDn,'allianceAuth':appInfoVO.allianceAuth,'rateLimit':appInfoVO.rateLimit,'billCheck':appInfoVO.billCheck,'authorizeCheck':appInfoVO.authorizeCheck,'oauthSystemType':appInfoVO.oauthSystemType,'wechatAppConfig':appInfoVO.wechatAppConfig,'industryId':appInfoVO.industryId,'authTypeCount':appInfoVO.authTypeCount,'parentId':appInfoVO.parentId,'redirectUri':appInfoVO.redirectUri}"><s:if test="value != null">
<input type="hidden" name="appInfoVO.<s:property value="key"/>" value="<s:property value="value"/>"/></s:if></s:iterator>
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
