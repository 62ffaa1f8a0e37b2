<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>OAuth设置</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>OAuth设置</h3>
<form action="${pageContext.request.contextPath}/dev/app/updOAuth.action" method="post">
client_id <s:property value="oauthClientDetailsVO.clientId"/><input type="hidden" name="oauthClientDetailsVO.clientId" value="<s:property value="oauthClientDetailsVO.clientId"/>"/><br/>
client_secret <input type="text" name="oauthClientDetailsVO.clientSecret" value="<s:property value="oauthClientDetailsVO.clientSecret"/>"/><br/>
回调地址 <input type="text" name="oauthClientDetailsVO.redirectUri" size="60" value="<s:property value="oauthClientDetailsVO.redirectUri"/>"/><br/>
<input type="submit" value="保存"/>
</form>
</body></html>
