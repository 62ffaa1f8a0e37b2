<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>市民用户详情</title></head>
<body>
<h2>市民用户详情</h2>
<s:actionmessage/>
<table border="1">
<tr><td>ID</td><td><s:property value="civilUserInfoVO.civilUserId"/></td></tr>
<tr><td>姓名</td><td><s:property value="civilUserInfoVO.name"/></td></tr>
<tr><td>证件类型</td><td><s:property value="civilUserInfoVO.certTypeName"/></td></tr>
<tr><td>证件号</td><td><s:property value="civilUserInfoVO.idcard"/></td></tr>
<tr><td>手机</td><td><s:property value="civilUserInfoVO.mobile"/></td></tr>
<tr><td>性别</td><td><s:property value="civilUserInfoVO.sexName"/></td></tr>
<tr><td>民族</td><td><s:property value="civilUserInfoVO.nation"/></td></tr>
<tr><td>出生日期</td><td><s:property value="civilUserInfoVO.birthday"/></td></tr>
<tr><td>住址</td><td><s:property value="civilUserInfoVO.residenceAddress"/></td></tr>
<tr><td>签发机关</td><td><s:property value="civilUserInfoVO.cardCompany"/></td></tr>
<tr><td>有效期</td><td><s:property value="civilUserInfoVO.cardCreateDate"/> - <s:property value="civilUserInfoVO.cardValidity"/></td></tr>
<tr><td>认证结果</td><td><s:property value="civilUserInfoVO.isAuthPassName"/></td></tr>
<tr><td>位标识</td><td><s:property value="civilUserInfoVO.bitZonelName"/></td></tr>
<tr><td>同步状态</td><td><s:property value="civilUserInfoVO.synStatusName"/></td></tr>
<tr><td>创建时间</td><td><s:date name="civilUserInfoVO.createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<p>照片 <s:if test="#session.civil_photo != null"><img src="data:image/jpeg;base64,<s:property value="#session.civil_photo[0]"/>" height="120"/></s:if></p>
<p><a href="qryCiviluser.action?flag=1">返回</a></p>
</body>
</html>
