<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>修改开发者信息</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>修改开发者信息：<s:property value="developerInfoVO.loginName"/></h3>
<form action="${pageContext.request.contextPath}/dev/developerinfo/upd.action" method="post">
<input type="hidden" name="developerInfoVO.developerId" value="<s:property value="developerInfoVO.developerId"/>"/>
联系人 <input type="text" name="developerInfoVO.contact" value="<s:property value="developerInfoVO.contact"/>"/><br/>
电话 <input type="text" name="developerInfoVO.telephone" value="<s:property value="developerInfoVO.telephone"/>"/><br/>
邮箱 <input type="text" name="developerInfoVO.email" value="<s:property value="developerInfoVO.email"/>"/><br/>
<input type="submit" value="保存"/>
</form>
</body></html>
