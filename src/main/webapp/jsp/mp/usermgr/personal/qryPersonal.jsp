<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>个人用户</title></head>
<body>
<h2>个人用户</h2>
<s:actionmessage/>
<form action="qryPersonal.action" method="post">
<input type="hidden" name="flag" value="1"/>
姓名 <input name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
证件类型 <select name="qryvo.paperType"><option value="">全部</option>
<s:iterator value="#application.CARD_TYPE"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
证件号 <input name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
<input type="submit" value="查询"/>
</form>
<p><a href="addPersonal.action?flag=preadd">新增个人用户</a></p>
<table border="1">
<tr><th>ID</th><th>姓名</th><th>证件类型</th><th>证件号</th><th>手机</th><th>状态</th><th>操作</th></tr>
<s:iterator value="userInfos">
<s:if test="userId != null">
<tr><td><s:property value="userId"/></td><td><s:property value="userName"/></td><td><s:property value="paperTypeName"/></td>
<td><s:property value="paperNo"/></td><td><s:property value="mobilephone"/></td><td><s:property value="statusName"/></td>
<td><a href="detailPersonal.action?id=<s:property value="userId"/>">详情</a>
<a href="updPersonal.action?id=<s:property value="userId"/>">照片与姓名</a>
<a href="updatePersonal.action?flag=preupd&amp;id=<s:property value="userId"/>">修改</a>
<form action="modPersonal.action" method="post" style="display:inline">
<input type="hidden" name="id" value="<s:property value="userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userId"/>][signtext=变更个人用户状态]"/>
<select name="s"><option value="1">启用</option><option value="2">停用</option></select><input type="submit" value="变更状态"/></form>
<form action="revokePersonal.action" method="post" style="display:inline">
<input type="hidden" name="id" value="<s:property value="userId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=个人用户<s:property value="userId"/>][signtext=注销个人用户]"/>
<input type="submit" value="注销"/></form></td></tr>
</s:if>
</s:iterator>
</table>
<form action="qryPersonal.action" method="post">
<input type="hidden" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
<input type="hidden" name="qryvo.paperType" value="<s:property value="qryvo.paperType"/>"/>
<input type="hidden" name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
共 <s:property value="qryvo.totalNum"/> 条，第 <input name="qryvo.pageNo" size="3" value="<s:property value="qryvo.pageNo"/>"/> 页 <input type="submit" value="跳转"/>
</form>
</body>
</html>
