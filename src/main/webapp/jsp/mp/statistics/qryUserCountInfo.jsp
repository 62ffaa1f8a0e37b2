<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户统计</title></head>
<body>
<h3>注册用户统计</h3>
<s:actionmessage/>
<form action="qryUserCountInfo.action" method="post">
	<input type="hidden" name="flag" value="1"/>
	统计方式：<s:select name="st" list="#{'1':'按日','2':'按月','3':'按年'}" theme="simple"/>
	开始日期：<input type="text" name="qryvo.startDate" value="<s:property value="qryvo.startDate"/>" placeholder="yyyy-MM-dd"/>
	结束日期：<input type="text" name="qryvo.endDate" value="<s:property value="qryvo.endDate"/>" placeholder="yyyy-MM-dd"/>
	开始月份：<input type="text" name="qryvo.startMonth" value="<s:property value="qryvo.startMonth"/>" placeholder="yyyy-MM"/>
	结束月份：<input type="text" name="qryvo.endMonth" value="<s:property value="qryvo.endMonth"/>" placeholder="yyyy-MM"/>
	<input type="submit" value="统计"/>
	<input type="submit" value="导出Excel" formaction="exportUserCountInfo.action"/>
</form>
<p>注册用户数（图表数据）：</p>
<pre><s:property value="xmlData"/></pre>
</body>
</html>
