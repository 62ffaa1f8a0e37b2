<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>开发者登录</title></head><body>
<h3>开发者登录</h3>
<s:actionmessage /><s:fielderror />
<form action="${pageContext.request.contextPath}/dev/login.action" method="post">
登录名 <input type="text" name="developerInfoVO.loginName" value="<s:property value="developerInfoVO.loginName"/>"/><br/>
密码 <input type="password" name="developerInfoVO.password"/><br/>
<input type="submit" value="登录"/>
</form>
<p><a href="${pageContext.request.contextPath}/dev/preRegister.action">注册</a></p>
</body></html>
