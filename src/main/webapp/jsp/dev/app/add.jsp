<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>新增应用</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>新增应用</h3>
<form action="${pageContext.request.contextPath}/dev/app/add.action" method="post">
<input type="hidden" name="flag" value="add"/>
应用名称 <input type="text" name="appInfoVO.appName" value="<s:property value="appInfoVO.appName"/>"/><br/>
应用描述 <input type="text" name="appInfoVO.appDesc" value="<s:property value="appInfoVO.appDesc"/>"/><br/>
联系人 <input type="text" name="appInfoVO.contact" value="<s:property value="appInfoVO.contact"/>"/><br/>
电话 <input type="text" name="appInfoVO.telephone" value="<s:property value="appInfoVO.telephone"/>"/><br/>
邮箱 <input type="text" name="appInfoVO.email" value="<s:property value="appInfoVO.email"/>"/><br/>
认证方式（逗号分隔的 permissionid，如 4,4-0） <input type="text" name="authTypes" size="60" value="<s:property value="authTypes"/>"/><br/>
<input type="submit" value="保存"/>
</form>
<p>可选认证方式（permissionid / permissionname / fatherpermission）：</p>
<pre><s:property value="authTypeJson"/></pre>
</body></html>
