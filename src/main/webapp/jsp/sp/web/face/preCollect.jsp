<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>采集照片</title></head><body>
<h3>采集照片</h3>
<p><s:property value="person.personName"/>（<s:property value="person.personID"/>）</p>
<form action="faceAuthRedirect.action" method="post">
<input type="hidden" name="faceRequest.appID" value="<s:property value="appID"/>"/>
<input type="hidden" name="faceRequest.bizSN" value="<s:property value="bizSN"/>"/>
<input type="hidden" name="ReturnURL" value="<s:property value="returnURL"/>"/>
照片（JPEG）<input type="file" accept="image/jpeg" onchange="var r=new FileReader();r.onload=function(){document.getElementById('photo').value=r.result.split(',')[1];};r.readAsDataURL(this.files[0]);"/><br/>
照片 Base64 <textarea id="photo" name="face.facePhoto" rows="4" cols="60"></textarea><br/>
<input type="submit" value="认证"/>
</form>
</body></html>
