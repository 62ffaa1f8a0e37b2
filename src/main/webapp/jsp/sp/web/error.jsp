<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>出错</title></head><body>
<h3>出错</h3>
<s:actionmessage /><s:actionerror />
<p><s:property value="exception.message"/></p>
</body></html>
