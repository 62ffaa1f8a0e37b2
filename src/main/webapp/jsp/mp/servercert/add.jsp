<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>服务器证书：生成证书请求</title>
<script type="text/javascript">
// 选择算法后取该算法未使用的密钥与签名算法
function fill(sel, url, text, value) {
	var xhr = new XMLHttpRequest();
	xhr.onload = function() {
		var list = JSON.parse(xhr.responseText), box = document.getElementById(sel);
		box.options.length = 0;
		for (var i = 0; i < list.length; i++) {
			box.options.add(new Option(text(list[i]), value(list[i])));
		}
	};
	xhr.open("GET", url);
	xhr.send();
}
function algChanged(alg) {
	fill("keyInfoId", "../keymgr/qryKeyNumNotUse.action?keyAlg=" + alg,
		function(k) { return k.keyAlg + "_" + k.keyNum + " (" + k.keyLength + " Bits)"; },
		function(k) { return k.keyInfoId; });
	fill("signAlg", "../keymgr/qrySignAlg.action?keyAlg=" + alg,
		function(d) { return d.name; }, function(d) { return d.value; });
}
</script>
</head>
<body onload="algChanged(document.getElementById('keyAlg').value)">
<h3>服务器证书：生成证书请求</h3>
<s:actionmessage />
<p><s:property value="tips" /></p>
<form action="generateCsr.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=服务器证书][signtext=生成证书请求]" />
	<table>
		<tr><td>密钥算法</td><td><s:select id="keyAlg" list="#application.KEY_ALG" listKey="value" listValue="name" onchange="algChanged(this.value)" theme="simple" /></td></tr>
		<tr><td>密钥（未使用）</td><td><select id="keyInfoId" name="keyInfoId"></select></td></tr>
		<tr><td>签名算法</td><td><select id="signAlg" name="signAlg"></select></td></tr>
		<tr><td>通用名 CN</td><td><s:textfield name="cn" theme="simple" /></td></tr>
		<tr><td>单位 O</td><td><s:textfield name="o" theme="simple" /></td></tr>
		<tr><td>部门 OU</td><td><s:textfield name="ou" theme="simple" /></td></tr>
		<tr><td>省份 ST</td><td><s:textfield name="st" theme="simple" /></td></tr>
		<tr><td>城市 L</td><td><s:textfield name="l" theme="simple" /></td></tr>
		<tr><td>邮箱 E</td><td><s:textfield name="email" theme="simple" /></td></tr>
		<tr><td>国家 C</td><td><input type="text" name="c" value="CN" /></td></tr>
	</table>
	<input type="submit" value="生成证书请求" />
</form>
<a href="qryServerCert.action">返回服务器证书</a>
</body>
</html>
