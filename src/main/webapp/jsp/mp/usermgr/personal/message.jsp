<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>个人用户</title></head>
<body>
<h2>个人用户</h2>
<s:actionmessage/>
<p><a href="qryPersonal.action?flag=1">返回个人用户列表</a></p>
</body>
</html>
