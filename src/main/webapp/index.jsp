<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security</title></head>
<body>
<h1>Security</h1>
<p>实名身份认证平台</p>
</body>
</html>
