<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增个人用户</title></head>
<body>
<h2>新增个人用户</h2>
<s:actionmessage/>
<s:fielderror><s:param>username_error</s:param><s:param>paperno_error</s:param></s:fielderror>
<form action="addPersonal.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户][signtext=新增个人用户]"/>
<p>姓名 <input name="userInfoVO.userName" value="<s:property value="userInfoVO.userName"/>"/></p>
<p>证件类型 <select name="userInfoVO.paperType"><s:iterator value="#application.CARD_TYPE"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select></p>
<p>证件号 <input name="userInfoVO.paperNo" value="<s:property value="userInfoVO.paperNo"/>"/></p>
<p>手机 <input name="userInfoVO.mobilephone" value="<s:property value="userInfoVO.mobilephone"/>"/></p>
<p>电话 <input name="userInfoVO.telephone" value="<s:property value="userInfoVO.telephone"/>"/></p>
<p>邮箱 <input name="userInfoVO.email" value="<s:property value="userInfoVO.email"/>"/></p>
<p>地址 <input name="userInfoVO.address" value="<s:property value="userInfoVO.address"/>"/></p>
<p>人脸照片 <input type="file" name="idPhoto"/></p>
<p><input type="submit" value="保存"/> <a href="qryPersonal.action?flag=1">返回</a></p>
</form>
</body>
</html>
