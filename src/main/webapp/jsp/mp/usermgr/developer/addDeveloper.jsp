<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增开发者</title></head>
<body>
<h2>新增开发者</h2>
<s:actionmessage/>
<s:fielderror/>
<form action="addDeveloper.action" method="post">
<input type="hidden" name="log" value="[actiontype=5][actionobject=开发者][signtext=新增开发者]"/>
<p>登录名 <input name="deveVO.loginName" value="<s:property value="deveVO.loginName"/>"/></p>
<p>密码 <input type="password" name="deveVO.password"/></p>
<p>姓名 <input name="deveVO.realName" value="<s:property value="deveVO.realName"/>"/></p>
<p>联系人 <input name="deveVO.contact" value="<s:property value="deveVO.contact"/>"/></p>
<p>电话 <input name="deveVO.telephone" value="<s:property value="deveVO.telephone"/>"/></p>
<p>邮箱 <input name="deveVO.email" value="<s:property value="deveVO.email"/>"/></p>
<p><input type="submit" value="保存"/> <a href="qryDeveloperInfoAction.action?flag=1">返回</a></p>
</form>
</body>
</html>
