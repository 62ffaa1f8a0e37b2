<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>数据字典</title></head>
<body>
<h3>数据字典</h3>
<a href="qryheadId.action">字典类型列表</a>
<form action="qryDictInfoByHeadID.action" method="post">
	<input type="hidden" name="flag" value="1" />
	<input type="hidden" name="page" value="1" />
	<input type="hidden" name="limit" value="20" />
	字典类型：<input type="text" name="headId" />
	<input type="submit" value="查询" />
</form>

<h3>新增字典项</h3>
<p>JSON：headId 字典类型，value 代码，name 名称，status 状态</p>
<form action="addNewDictInfo.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=数据字典][signtext=新增字典项]" />
	<input type="text" name="dictInfo" size="100" value='{"headId":"","value":"","name":"","status":1}' />
	<input type="submit" value="新增" />
</form>
</body>
</html>
