<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>个人用户照片与姓名</title></head>
<body>
<h2>个人用户照片与姓名</h2>
<s:actionmessage/>
<table border="1">
<tr><td>ID</td><td><s:property value="userInfoVO.userId"/></td></tr>
<tr><td>姓名</td><td><s:property value="userInfoVO.userName"/></td></tr>
<tr><td>证件类型</td><td><s:property value="userInfoVO.paperTypeName"/></td></tr>
<tr><td>证件号</td><td><s:property value="userInfoVO.paperNo"/></td></tr>
<tr><td>手机</td><td><s:property value="userInfoVO.mobilephone"/></td></tr>
<tr><td>电话</td><td><s:property value="userInfoVO.telephone"/></td></tr>
<tr><td>传真</td><td><s:property value="userInfoVO.fax"/></td></tr>
<tr><td>邮箱</td><td><s:property value="userInfoVO.email"/></td></tr>
<tr><td>地址</td><td><s:property value="userInfoVO.address"/></td></tr>
<tr><td>邮编</td><td><s:property value="userInfoVO.postCode"/></td></tr>
<tr><td>来源方式</td><td><s:property value="userInfoVO.sourceWayName"/></td></tr>
<tr><td>来源应用</td><td><s:property value="userInfoVO.sourceAppName"/></td></tr>
<tr><td>来源接口</td><td><s:property value="userInfoVO.sourceInterfaceName"/></td></tr>
<tr><td>照片来源</td><td><s:property value="faceInfoVO.dataSourceName"/></td></tr>
</table>
<h3>认证信息</h3>
<table border="1">
<tr><th>认证类型</th><th>认证值</th><th>状态</th><th>认证时间</th></tr>
<s:iterator value="userAuthInfos"><tr><td><s:property value="authTypeName"/></td><td><s:property value="authValue"/></td><td><s:property value="authStatus"/></td><td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
<p>人脸照片 <s:if test="#session.face_photo != null"><img src="data:image/jpeg;base64,<s:property value="#session.face_photo[0]"/>" height="120"/></s:if></p>
<p>证件照片 <s:if test="#session.id_photo != null"><img src="data:image/jpeg;base64,<s:property value="#session.id_photo[0]"/>" height="120"/></s:if></p>
<p>公安照片 <s:if test="#session.nciicPhoto != null"><img src="data:image/jpeg;base64,<s:property value="#session.nciicPhoto[0]"/>" height="120"/></s:if></p>
<form action="updatePersonalInfo.action" method="post">
<input type="hidden" name="id" value="<s:property value="userInfoVO.userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userInfoVO.userId"/>][signtext=修改个人用户姓名]"/>
姓名 <input name="name" value="<s:property value="userInfoVO.userName"/>"/> <input type="submit" value="修改姓名"/>
</form>
<form action="updatePersonalImg.action" method="post">
<input type="hidden" name="id" value="<s:property value="userInfoVO.userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userInfoVO.userId"/>][signtext=清除人脸照片]"/>
<input type="submit" value="清除人脸照片"/>
</form>
<form action="updatePersonalImgIdp.action" method="post">
<input type="hidden" name="id" value="<s:property value="userInfoVO.userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userInfoVO.userId"/>][signtext=清除证件照片]"/>
<input type="submit" value="清除证件照片"/>
</form>
<p><a href="qryPersonal.action?flag=1">返回</a></p>
</body>
</html>
