<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>出错</title></head><body>
<h3>出错</h3>
<s:actionmessage /><s:actionerror /><s:fielderror />
<p><a href="${pageContext.request.contextPath}/dev/app/qry.action?flag=1">返回我的应用</a> | <a href="${pageContext.request.contextPath}/dev/preLogin.action">登录</a></p>
</body></html>
