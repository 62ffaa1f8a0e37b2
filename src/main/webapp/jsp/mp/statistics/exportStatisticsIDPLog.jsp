<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>IDP日志统计导出</title></head>
<body>
<h3>IDP日志统计导出</h3>
<s:if test="resultVO.resultCode == 1 && fileName == null">
	<p><a href="${pageContext.request.contextPath}<s:property value="resultVO.resultDesc"/>">下载 <s:property value="resultVO.resultDesc"/></a></p>
	<form action="deleteOldFile.action" method="post">
		<input type="hidden" name="fileName" value="<s:property value="resultVO.resultDesc"/>"/>
		<input type="submit" value="下载后删除服务器上的文件"/>
	</form>
</s:if>
<s:elseif test="fileName != null">
	<p>已删除 <s:property value="fileName"/></p>
</s:elseif>
<s:else>
	<p>导出失败：<s:property value="resultVO.resultDesc"/></p>
</s:else>
<p><a href="preStatisticsIdpLogInfo.action">返回IDP日志统计</a></p>
</body>
</html>
