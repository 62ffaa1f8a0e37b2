<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>市民用户关联人</title></head>
<body>
<h2>市民用户关联人</h2>
<s:actionmessage/>
<p><s:property value="civilUserInfoVO.name"/>，<s:property value="civilUserInfoVO.certTypeName"/> <s:property value="civilUserInfoVO.idcard"/>，<s:property value="civilUserInfoVO.sexName"/>，<s:property value="civilUserInfoVO.mobile"/></p>
<table border="1">
<tr><th>关联人</th><th>证件号</th><th>关系</th><th>编码</th><th>推送时间</th><th>操作</th></tr>
<s:iterator value="list">
<tr><td><s:property value="associateName"/></td><td><s:property value="associateIdcard"/></td><td><s:property value="associateRemark"/></td>
<td><s:property value="civilparam"/></td><td><s:date name="updateTime" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><form action="pushCivilYwtb.action" method="post">
<input type="hidden" name="civilUserId" value="<s:property value="civilUserId"/>"/>
<input type="hidden" name="associateIdcard" value="<s:property value="associateIdcard"/>"/>
<input type="hidden" name="log" value="[actiontype=9][actionobject=市民用户<s:property value="civilUserId"/>][signtext=推送关联人]"/>
<input type="submit" value="推送"/></form></td></tr>
</s:iterator>
</table>
<p><a href="qryCiviluser.action?flag=1">返回</a></p>
</body>
</html>
