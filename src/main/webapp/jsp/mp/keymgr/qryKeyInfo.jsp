<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>密钥管理</title>
<script type="text/javascript">
// 分页条调用：带上页码与总数重新查询
function pageSubmit(n) {
	var f = document.getElementById("qryForm");
	f["keyInfoQryVO.pageNo"].value = n;
	f["flag"].value = "";
	f.submit();
}
// 选择算法后取该算法的密钥位数与空闲密钥编号
function fill(sel, url) {
	var xhr = new XMLHttpRequest();
	xhr.onload = function() {
		var list = JSON.parse(xhr.responseText), box = document.getElementById(sel);
		box.options.length = 0;
		for (var i = 0; i < list.length; i++) {
			var v = list[i].value === undefined ? list[i] : list[i].value;
			box.options.add(new Option(v, v));
		}
	};
	xhr.open("GET", url);
	xhr.send();
}
function algChanged(alg) {
	fill("keyLength", "qryKeyLength.action?keyAlg=" + alg);
	fill("keyNum", "qryKeyNum.action?keyAlg=" + alg);
}
</script>
</head>
<body onload="algChanged(document.getElementById('keyAlg').value)">
<h3>密钥管理</h3>
<s:actionmessage />

<form id="qryForm" action="qryKeyInfo.action" method="post">
	算法 <s:select name="keyInfoQryVO.keyAlg" list="#application.KEY_ALG" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple" />
	位数 <s:select name="keyInfoQryVO.keyLength" list="keyLengthList" listKey="value" listValue="name" headerKey="" headerValue="全部" theme="simple" />
	<s:hidden name="keyInfoQryVO.pageNo" theme="simple" />
	<s:hidden name="keyInfoQryVO.totalNum" theme="simple" />
	<input type="hidden" name="flag" value="1" />
	<input type="submit" value="查询" onclick="this.form['keyInfoQryVO.pageNo'].value = 1; this.form['flag'].value = '1';" />
</form>

<table border="1">
	<tr><th>ID</th><th>算法</th><th>密钥编号</th><th>位数</th><th>状态</th><th>操作</th></tr>
	<s:iterator value="keyInfos">
	<tr>
		<td><s:property value="keyInfoId" /></td>
		<td><s:property value="keyAlg" /></td>
		<td><s:property value="keyNum" /></td>
		<td><s:property value="keyLength" /></td>
		<td><s:property value="statusName" /></td>
		<td>
		<s:if test="keyInfoId != null">
			<form action="updKeyInfo.action" method="post" style="display:inline" onsubmit="return confirm('重新生成该密钥？原证书与证书请求将被清除')">
				<input type="hidden" name="id" value="<s:property value="keyInfoId" />" />
				<input type="hidden" name="log" value="[actiontype=9][actionobject=密钥管理][signtext=重新生成密钥<s:property value="keyAlg" />_<s:property value="keyNum" />]" />
				<input type="submit" value="更新" />
			</form>
			<form action="delKeyInfo.action" method="post" style="display:inline" onsubmit="return confirm('销毁该密钥？')">
				<input type="hidden" name="id" value="<s:property value="keyInfoId" />" />
				<input type="hidden" name="log" value="[actiontype=9][actionobject=密钥管理][signtext=销毁密钥<s:property value="keyAlg" />_<s:property value="keyNum" />]" />
				<input type="submit" value="销毁" />
			</form>
		</s:if>
		</td>
	</tr>
	</s:iterator>
</table>
<s:property value="keyInfoQryVO.pageUtil" escapeHtml="false" />

<h4>新增密钥</h4>
<form action="addKeyInfo.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=密钥管理][signtext=添加密钥]" />
	算法 <s:select id="keyAlg" name="keyInfoVO.keyAlg" list="#application.KEY_ALG" listKey="value" listValue="name" onchange="algChanged(this.value)" theme="simple" />
	位数 <select id="keyLength" name="keyInfoVO.keyLength"></select>
	密钥编号 <select id="keyNum" name="keyInfoVO.keyNum"></select>
	<input type="submit" value="生成密钥" />
</form>
</body>
</html>
