<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>多源认证统计</title></head>
<body>
<h3>多源认证统计</h3>
<form action="countMultiSourceAuth.action" method="post">
	<p>参数（JSON）：<input type="text" name="params" size="80"
		value="{&quot;appID&quot;:&quot;<s:property value="appID"/>&quot;,&quot;startTime&quot;:&quot;&quot;,&quot;endTime&quot;:&quot;&quot;}"/></p>
	<p><input type="submit" value="统计"/></p>
</form>
</body>
</html>
