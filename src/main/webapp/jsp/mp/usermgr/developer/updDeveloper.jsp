<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改开发者</title></head>
<body>
<h2>修改开发者</h2>
<s:actionmessage/>
<form action="updDeveloper.action" method="post">
<input type="hidden" name="id" value="<s:property value="deveVO.developerId"/>"/>
<input type="hidden" name="deveVO.loginName" value="<s:property value="deveVO.loginName"/>"/>
<input type="hidden" name="log" value="[actiontype=7][actionobject=开发者<s:property value="deveVO.developerId"/>][signtext=修改开发者]"/>
<p>登录名 <s:property value="deveVO.loginName"/>，姓名 <s:property value="deveVO.realName"/></p>
<p>新密码 <input type="password" name="deveVO.password"/></p>
<p>电话 <input name="deveVO.telephone" value="<s:property value="deveVO.telephone"/>"/></p>
<p>邮箱 <input name="deveVO.email" value="<s:property value="deveVO.email"/>"/></p>
<p><input type="submit" value="保存"/> <a href="qryDeveloperInfoAction.action?flag=1">返回</a></p>
</form>
</body>
</html>
