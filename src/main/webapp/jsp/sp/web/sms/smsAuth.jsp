<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>短信认证</title></head><body>
<h3>短信认证</h3>
<p><s:property value="personName"/>（<s:property value="personID"/>），手机 <s:property value="hideMobilePhone"/></p>
<s:if test="remainingTime > 0"><p>已发送的验证码还有 <s:property value="remainingTime"/> 秒有效</p></s:if>
<form action="sendSmsCode.action" method="post" target="answer"><input type="submit" value="发送验证码"/></form>
<form action="smsAuthRedirect.action" method="post">
<input type="hidden" name="AppID" value="<s:property value="appID"/>"/>
<input type="hidden" name="BizSN" value="<s:property value="bizSN"/>"/>
<input type="hidden" name="ReturnURL" value="<s:property value="returnURL"/>"/>
验证码 <input type="text" name="smsCode"/>
<input type="submit" formaction="validateSmsCode.action" formtarget="answer" value="校验"/>
<input type="submit" value="确定"/>
</form>
<iframe name="answer" style="height:3em"></iframe>
</body></html>
