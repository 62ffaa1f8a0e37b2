<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>开发者注册</title></head><body>
<h3>开发者注册</h3>
<s:actionmessage /><s:fielderror />
<form action="${pageContext.request.contextPath}/dev/register.action" method="post">
<input type="hidden" name="flag" value="register"/>
登录名 <input type="text" name="developerInfoVO.loginName" value="<s:property value="developerInfoVO.loginName"/>"/><br/>
密码 <input type="password" name="developerInfoVO.password"/><br/>
联系人 <input type="text" name="developerInfoVO.contact" value="<s:property value="developerInfoVO.contact"/>"/><br/>
电话 <input type="text" name="developerInfoVO.telephone" value="<s:property value="developerInfoVO.telephone"/>"/><br/>
邮箱 <input type="text" name="developerInfoVO.email" value="<s:property value="developerInfoVO.email"/>"/><br/>
<input type="submit" value="注册"/>
</form>
<p><a href="${pageContext.request.contextPath}/dev/preLogin.action">已有账号，登录</a></p>
</body></html>
