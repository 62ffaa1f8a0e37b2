<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>定制页面文件</title></head>
<body>
<h3>上传定制页面文件：<s:property value="clientId" /></h3>
<form action="addCustomizationFile.action" method="post" enctype="multipart/form-data">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=定制文件][signtext=上传定制文件]" />
	<input type="hidden" name="clientId" value="<s:property value="clientId" />" />
	认证方式：<s:select theme="simple" name="qryvo.authType" list="#application.AUTH_TYPE" listKey="value" listValue="name" /><br />
	页面(JSP)：<input type="file" name="jspFile" /><br />
	样式(CSS)：<input type="file" name="cssFile" /><br />
	图片：<input type="file" name="images" multiple="multiple" /><br />
	<input type="submit" value="上传" />
</form>
</body>
</html>
