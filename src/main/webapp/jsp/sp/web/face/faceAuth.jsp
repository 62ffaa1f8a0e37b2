<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>人脸认证</title></head><body>
<h3>人脸认证</h3>
<p><s:property value="personName"/>（<s:property value="personID"/>）</p>
<form action="preCollectFace.action" method="post">
<input type="hidden" name="AppID" value="<s:property value="appID"/>"/>
<input type="hidden" name="BizSN" value="<s:property value="bizSN"/>"/>
<input type="hidden" name="ReturnURL" value="<s:property value="returnURL"/>"/>
<input type="hidden" name="person.personName" value="<s:property value="personName"/>"/>
<input type="hidden" name="person.personID" value="<s:property value="personID"/>"/>
<input type="hidden" name="person.mobilephone" value="<s:property value="mobilephone"/>"/>
<input type="hidden" name="person.telephone" value="<s:property value="telephone"/>"/>
<input type="hidden" name="person.email" value="<s:property value="email"/>"/>
<input type="hidden" name="person.address" value="<s:property value="address"/>"/>
<input type="hidden" name="person.city" value="<s:property value="city"/>"/>
<input type="hidden" name="person.province" value="<s:property value="province"/>"/>
<input type="hidden" name="person.postcode" value="<s:property value="postcode"/>"/>
<input type="hidden" name="person.unit" value="<s:property value="unit"/>"/>
<input type="hidden" name="person.department" value="<s:property value="department"/>"/>
<input type="hidden" name="person.extend" value="<s:property value="extend"/>"/>
<input type="submit" value="开始采集"/>
</form>
</body></html>
