<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者的应用</title></head>
<body>
<h2>开发者的应用</h2>
<s:actionmessage/>
<form action="addDeveloperAppList.action" method="post">
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="log" value="[actiontype=7][actionobject=开发者<s:property value="id"/>][signtext=绑定应用]"/>
<table border="1">
<tr><th>绑定</th><th>应用ID</th><th>应用编码</th><th>应用名称</th></tr>
<s:iterator value="appList">
<tr><td><input type="checkbox" name="idArray" value="<s:property value="appId"/>" <s:if test="idArray != null && appId.toString() in idArray">checked="checked"</s:if>/></td>
<td><s:property value="appId"/></td><td><s:property value="appCode"/></td><td><s:property value="appName"/></td></tr>
</s:iterator>
</table>
<p><input type="submit" value="保存"/> <a href="qryDeveloperInfoAction.action?flag=1">返回</a></p>
</form>
</body>
</html>
