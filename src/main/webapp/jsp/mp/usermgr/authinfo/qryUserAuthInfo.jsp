<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户认证信息</title></head>
<body>
<h2>用户认证信息</h2>
<s:actionmessage/>
<form action="qryUserAuthInfo.action" method="post">
<input type="hidden" name="flag" value="1"/>
<input type="hidden" name="page" value="1"/>
<input type="hidden" name="limit" value="10"/>
姓名 <input name="name" value="<s:property value="name"/>"/>
证件类型 <select name="paperType"><option value="">全部</option>
<s:iterator value="#application.CARD_TYPE"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
证件号 <input name="paperNo" value="<s:property value="paperNo"/>"/>
认证类型 <select name="authType"><option value="">全部</option>
<s:iterator value="#application.AUTH_TYPE"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
<s:if test="resultVO != null">
<p><s:property value="resultVO.resultDesc"/> 共 <s:property value="resultVO.pk.totalNum"/> 条</p>
<table border="1">
<tr><th>ID</th><th>姓名</th><th>证件类型</th><th>证件号</th><th>认证类型</th><th>认证值</th><th>认证时间</th><th>操作</th></tr>
<s:iterator value="resultVO.pk.list">
<tr><td><s:property value="authId"/></td><td><s:property value="userInfoVO.userName"/></td><td><s:property value="userInfoVO.paperTypeName"/></td>
<td><s:property value="userInfoVO.paperNo"/></td><td><s:property value="authTypeName"/></td><td><s:property value="authValue"/></td>
<td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><form action="delUserAuthInfoById.action" method="post">
<input type="hidden" name="authId" value="<s:property value="authId"/>"/>
<input type="hidden" name="log" value="[actiontype=4][actionobject=用户认证信息<s:property value="authId"/>][signtext=删除用户认证信息]"/>
<input type="submit" value="删除"/></form></td></tr>
</s:iterator>
</table>
</s:if>
</body>
</html>
