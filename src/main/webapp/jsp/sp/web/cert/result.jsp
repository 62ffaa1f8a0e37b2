<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>证书认证结果</title></head><body>
<h3>证书认证结果</h3>
<s:actionmessage />
<p>结果码 <span id="result"><s:property value="certResponse.result"/></span>：<s:property value="certResponse.getReturn()"/></p>
<s:if test="returnURL != null && returnURL != ''">
<form id="back" action="<s:property value="returnURL"/>" method="post">
<input type="hidden" name="BizSN" value="<s:property value="certResponse.bizSN"/>"/>
<input type="hidden" name="Result" value="<s:property value="certResponse.result"/>"/>
<input type="hidden" name="Return" value="<s:property value="certResponse.getReturn()"/>"/>
<input type="hidden" name="PersonName" value="<s:property value="certResponse.personName"/>"/>
<input type="hidden" name="PersonID" value="<s:property value="certResponse.personID"/>"/>
<input type="hidden" name="SignatureAlgorithm" value="<s:property value="certResponse.signatureAlgorithm"/>"/>
<input type="hidden" name="SignatureValue" value="<s:property value="certResponse.signatureValue"/>"/>
<input type="hidden" name="Token" value="<s:property value="token"/>"/>
<input type="submit" value="返回应用"/>
</form>
<s:if test="certResponse.result == 0"><script>document.getElementById('back').submit();</script></s:if>
</s:if>
</body></html>
