<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>缓存清理</title></head>
<body>
<h3>缓存清理</h3>
<p>按认证方式与要素删除错误结果缓存；删除成功时返回 true，缓存中没有该条目时返回 false。</p>
<form action="cacheDel.action" method="post">
	<input type="hidden" name="log" value="[actiontype=9][actionobject=缓存][signtext=删除认证结果缓存]"/>
	认证方式：<select name="authType">
		<option value="4">4 姓名与身份证号</option>
		<option value="6">6 手机号三要素</option>
		<option value="7">7 银行卡四要素</option>
		<option value="10">10 两张照片比对</option>
		<option value="29">29 人像比对(带验证码)</option>
	</select><br/>
	姓名：<input type="text" name="name"/>
	证件号：<input type="text" name="paperNo"/>
	手机号：<input type="text" name="mobilePhone"/>
	银行卡号：<input type="text" name="bankCard"/><br/>
	证件照片：<input type="text" name="photo"/>
	人脸照片：<input type="text" name="facePhoto"/>
	验证码：<input type="text" name="code"/><br/>
	<input type="submit" value="删除缓存"/>
</form>
</body>
</html>
