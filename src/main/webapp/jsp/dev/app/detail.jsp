<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>应用详情</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>应用详情</h3>
<table border="1">
<tr><td>ID</td><td><s:property value="appInfoVO.appId"/></td></tr>
<tr><td>应用名称</td><td><s:property value="appInfoVO.appName"/></td></tr>
<tr><td>应用代码</td><td><s:property value="appInfoVO.appCode"/></td></tr>
<tr><td>应用描述</td><td><s:property value="appInfoVO.appDesc"/></td></tr>
<tr><td>状态</td><td><s:property value="appInfoVO.status"/></td></tr>
<tr><td>联系人</td><td><s:property value="appInfoVO.contact"/></td></tr>
<tr><td>电话</td><td><s:property value="appInfoVO.telephone"/></td></tr>
<tr><td>邮箱</td><td><s:property value="appInfoVO.email"/></td></tr>
<tr><td>认证方式</td><td><s:property value="appInfoVO.authType"/></td></tr>
<tr><td>创建时间</td><td><s:date name="appInfoVO.insertTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<p>认证方式（st=1 为已开通）：</p>
<pre><s:property value="authTypeJson"/></pre>
<p><a href="${pageContext.request.contextPath}/dev/app/preUpd.action?id=<s:property value="appInfoVO.appId"/>">修改</a></p>
</body></html>
