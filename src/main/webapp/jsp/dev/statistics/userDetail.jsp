<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>用户认证记录</title></head><body>
<%@ include file="/jsp/dev/menu.jspf" %>
<h3>用户认证记录</h3>
<table border="1">
<tr><td>记录ID</td><td><s:property value="authLogVO.logId"/></td></tr>
<tr><td>姓名</td><td><s:property value="authLogVO.userName"/></td></tr>
<tr><td>证件号</td><td><s:property value="authLogVO.paperNo"/></td></tr>
<tr><td>手机号</td><td><s:property value="authLogVO.mobilephone"/></td></tr>
<tr><td>认证类型</td><td><s:property value="authLogVO.authTypeName"/></td></tr>
<tr><td>结果</td><td><s:property value="authLogVO.resultName"/></td></tr>
<tr><td>结果描述</td><td><s:property value="authLogVO.resultDesc"/></td></tr>
<tr><td>认证时间</td><td><s:date name="authLogVO.authTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><td>应用流水号</td><td><s:property value="authLogVO.appBizsn"/></td></tr>
<tr><td>平台流水号</td><td><s:property value="authLogVO.ownBizsn"/></td></tr>
<tr><td>请求IP</td><td><s:property value="authLogVO.requestIp"/></td></tr>
</table>
</body></html>
