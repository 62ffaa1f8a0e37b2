<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>定制页面文件</title></head>
<body>
<p>应用 <s:property value="clientId" /> 认证方式 <s:property value="qryvo.authType" /> 的定制文件已保存：</p>
<ul>
	<s:if test="jspFileFileName != null"><li><a href="${pageContext.request.contextPath}/customization/<s:property value="clientId" />/jsp/<s:property value="jspFileFileName" />"><s:property value="jspFileFileName" /></a></li></s:if>
	<s:if test="cssFileFileName != null"><li><a href="${pageContext.request.contextPath}/customization/<s:property value="clientId" />/css/<s:property value="cssFileFileName" />"><s:property value="cssFileFileName" /></a></li></s:if>
	<s:iterator value="imagesFileName"><li><a href="${pageContext.request.contextPath}/customization/<s:property value="clientId" />/images/<s:property />"><s:property /></a></li></s:iterator>
</ul>
<a href="preCustomizationFile.action?clientId=<s:property value="clientId" />">继续上传</a>
</body>
</html>
