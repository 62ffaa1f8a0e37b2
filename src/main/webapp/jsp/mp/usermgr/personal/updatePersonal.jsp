<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改个人用户</title></head>
<body>
<h2>修改个人用户</h2>
<s:actionmessage/>
<form action="updatePersonal.action" method="post">
<input type="hidden" name="userInfoVO.userId" value="<s:property value="userInfoVO.userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userInfoVO.userId"/>][signtext=修改个人用户]"/>
<p>姓名 <s:property value="userInfoVO.userName"/>，<s:property value="userInfoVO.paperTypeName"/> <s:property value="userInfoVO.paperNo"/></p>
<s:if test="organizationInfos != null">
<p>机构 <select name="userInfoVO.organizationInfoVO.organizationId"><s:iterator value="organizationInfos"><option value="<s:property value="organizationId"/>"><s:property value="organizationName"/></option></s:iterator></select></p>
</s:if>
<p>电话 <input name="userInfoVO.telephone" value="<s:property value="userInfoVO.telephone"/>"/></p>
<p>传真 <input name="userInfoVO.fax" value="<s:property value="userInfoVO.fax"/>"/></p>
<p>邮箱 <input name="userInfoVO.email" value="<s:property value="userInfoVO.email"/>"/></p>
<p>地址 <input name="userInfoVO.address" value="<s:property value="userInfoVO.address"/>"/></p>
<p>邮编 <input name="userInfoVO.postCode" value="<s:property value="userInfoVO.postCode"/>"/></p>
<p><input type="submit" value="保存"/> <a href="qryPersonal.action?flag=1">返回</a></p>
</form>
</body>
</html>
