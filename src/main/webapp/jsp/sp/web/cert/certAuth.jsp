<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>证书认证</title></head><body>
<h3>证书认证</h3>
<p><s:property value="personName"/>（<s:property value="personID"/>）</p>
<form action="certAuthRedirect.action" method="post">
<input type="hidden" name="certRequest.appID" value="<s:property value="appID"/>"/>
<input type="hidden" name="certRequest.bizSN" value="<s:property value="bizSN"/>"/>
<input type="hidden" name="ReturnURL" value="<s:property value="returnURL"/>"/>
签名原文 <input type="text" name="certRequest.cert.inData" value="<s:property value="bizSN"/>"/><br/>
签名算法 <input type="text" name="certRequest.cert.signAlg" value="SHA256withRSA"/><br/>
用户证书（Base64）<textarea name="certRequest.cert.cert" rows="4" cols="60"></textarea><br/>
签名值（Base64）<textarea name="certRequest.cert.signData" rows="3" cols="60"></textarea><br/>
<input type="submit" value="认证"/>
</form>
</body></html>
