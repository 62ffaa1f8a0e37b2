<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>删除用户认证信息</title></head>
<body>
<h2>删除用户认证信息</h2>
<s:actionmessage/>
<p><s:if test="resultVO.resultCode == 1">已删除</s:if><s:else>删除失败 <s:property value="resultVO.resultDesc"/></s:else></p>
<p><a href="preQryUserAuthInfo.action">返回</a></p>
</body>
</html>
