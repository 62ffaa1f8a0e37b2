<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>开发者信息</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>开发者信息</h3>
<table border="1">
<tr><td>ID</td><td><s:property value="developerInfoVO.developerId"/></td></tr>
<tr><td>登录名</td><td><s:property value="developerInfoVO.loginName"/></td></tr>
<tr><td>姓名</td><td><s:property value="developerInfoVO.realName"/></td></tr>
<tr><td>联系人</td><td><s:property value="developerInfoVO.contact"/></td></tr>
<tr><td>电话</td><td><s:property value="developerInfoVO.telephone"/></td></tr>
<tr><td>邮箱</td><td><s:property value="developerInfoVO.email"/></td></tr>
<tr><td>注册时间</td><td><s:date name="developerInfoVO.createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<p><a href="${pageContext.request.contextPath}/dev/developerinfo/preUpd.action?id=<s:property value="developerInfoVO.developerId"/>">修改</a></p>
</body></html>
