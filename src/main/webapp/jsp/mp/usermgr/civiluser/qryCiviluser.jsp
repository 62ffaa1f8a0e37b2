<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>市民用户</title></head>
<body>
<h2>市民用户</h2>
<s:actionmessage/>
<form action="qryCiviluser.action" method="post">
<input type="hidden" name="flag" value="1"/>
姓名 <input name="qryvo.name" value="<s:property value="qryvo.name"/>"/>
证件号 <input name="qryvo.idcard" value="<s:property value="qryvo.idcard"/>"/>
手机 <input name="qryvo.mobile" value="<s:property value="qryvo.mobile"/>"/>
<input type="submit" value="查询"/>
</form>
<table border="1">
<tr><th>ID</th><th>姓名</th><th>证件类型</th><th>证件号</th><th>手机</th><th>认证结果</th><th>操作</th></tr>
<s:iterator value="civilUserInfoVOS">
<s:if test="civilUserId != null">
<tr><td><s:property value="civilUserId"/></td><td><s:property value="name"/></td><td><s:property value="certTypeName"/></td>
<td><s:property value="idcard"/></td><td><s:property value="mobile"/></td><td><s:property value="isAuthPassName"/></td>
<td><a href="detailCiviuser.action?id=<s:property value="civilUserId"/>">详情</a>
<a href="pushYwtb.action?id=<s:property value="civilUserId"/>">关联人</a>
<form action="pushCivilInfo.action" method="post" style="display:inline">
<input type="hidden" name="civilUserId" value="<s:property value="civilUserId"/>"/>
<input type="hidden" name="log" value="[actiontype=9][actionobject=市民用户<s:property value="civilUserId"/>][signtext=重新推送实名信息]"/>
<input type="submit" value="推送"/></form>
</td></tr>
</s:if>
</s:iterator>
</table>
<form action="qryCiviluser.action" method="post">
<input type="hidden" name="qryvo.name" value="<s:property value="qryvo.name"/>"/>
<input type="hidden" name="qryvo.idcard" value="<s:property value="qryvo.idcard"/>"/>
<input type="hidden" name="qryvo.mobile" value="<s:property value="qryvo.mobile"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
共 <s:property value="qryvo.totalNum"/> 条，第 <input name="qryvo.pageNo" size="3" value="<s:property value="qryvo.pageNo"/>"/> 页 <input type="submit" value="跳转"/>
</form>
</body>
</html>
