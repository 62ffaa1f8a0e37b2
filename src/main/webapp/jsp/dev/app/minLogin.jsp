<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>登录</title></head><body>
<s:fielderror />
<form action="${pageContext.request.contextPath}/dev/app/minLogin.action" method="post">
登录名 <input type="text" name="developerInfoVO.loginName" value="<s:property value="developerInfoVO.loginName"/>"/><br/>
密码 <input type="password" name="developerInfoVO.password"/><br/>
<input type="submit" value="登录"/>
</form>
</body></html>
