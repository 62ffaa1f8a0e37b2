<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// 随机登录码：存入会话的 loginCode，操作员用证书私钥签名后提交，LoginAction 验签后移除
	java.security.SecureRandom random = new java.security.SecureRandom();
	StringBuilder code = new StringBuilder();
	for (int i = 0; i < 16; i++) {
		code.append(random.nextInt(10));
	}
	String loginCode = code.toString();
	session.setAttribute("loginCode", loginCode);
%>
<html>
<head><title>管理平台登录</title></head>
<body>
<h3>管理平台登录</h3>
<form action="<%=request.getContextPath()%>/mp/login.action" method="post">
	<input type="hidden" name="log" value="[actiontype=601][actionobject=管理平台][signtext=证书登录]"/>
	<p>登录码：<span id="loginCode"><%=loginCode%></span></p>
	<p>证书序列号：<input type="text" name="certSn" size="40"/></p>
	<p>登录码签名（SHA1withRSA，Base64）：<br/><textarea name="signData" rows="6" cols="80"></textarea></p>
	<p><input type="submit" value="登录"/></p>
</form>
</body>
</html>
