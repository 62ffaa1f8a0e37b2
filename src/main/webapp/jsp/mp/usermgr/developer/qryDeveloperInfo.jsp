<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>开发者</title></head>
<body>
<h2>开发者</h2>
<s:actionmessage/>
<form action="qryDeveloperInfoAction.action" method="post">
<input type="hidden" name="flag" value="1"/>
登录名 <input name="qryvo.loginName" value="<s:property value="qryvo.loginName"/>"/>
<input type="submit" value="查询"/>
</form>
<p><a href="preAddDeveloper.action">新增开发者</a></p>
<table border="1">
<tr><th>ID</th><th>登录名</th><th>姓名</th><th>联系人</th><th>电话</th><th>邮箱</th><th>创建时间</th><th>操作</th></tr>
<s:iterator value="develist">
<s:if test="developerId != null">
<tr><td><s:property value="developerId"/></td><td><s:property value="loginName"/></td><td><s:property value="realName"/></td>
<td><s:property value="contact"/></td><td><s:property value="telephone"/></td><td><s:property value="email"/></td>
<td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="preUpdDeveloper.action?id=<s:property value="developerId"/>">修改</a>
<a href="qryDeveloperAppList.action?id=<s:property value="developerId"/>">应用</a></td></tr>
</s:if>
</s:iterator>
</table>
<form action="qryDeveloperInfoAction.action" method="post">
<input type="hidden" name="qryvo.loginName" value="<s:property value="qryvo.loginName"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
共 <s:property value="qryvo.totalNum"/> 条，第 <input name="qryvo.pageNo" size="3" value="<s:property value="qryvo.pageNo"/>"/> 页 <input type="submit" value="跳转"/>
</form>
</body>
</html>
