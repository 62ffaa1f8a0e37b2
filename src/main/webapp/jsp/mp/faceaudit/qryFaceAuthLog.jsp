<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人脸认证日志</title></head>
<body>
<h2>人脸认证日志</h2>
<s:actionmessage/>
<form action="qryFaceAudit.action" method="post">
<input type="hidden" name="flag" value="1"/>
姓名 <input name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
证件号 <input name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
<input type="submit" value="查询"/>
</form>
<table border="1">
<tr><th>姓名</th><th>证件号</th><th>认证类型</th><th>结果</th><th>认证时间</th></tr>
<s:iterator value="logList">
<tr><td><s:property value="userInfoVO.userName"/></td><td><s:property value="userInfoVO.paperNo"/></td><td><s:property value="authTypeName"/></td>
<td><s:property value="resultName"/></td><td><s:date name="authTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
</s:iterator>
</table>
<form action="qryFaceAudit.action" method="post">
<input type="hidden" name="qryvo.userName" value="<s:property value="qryvo.userName"/>"/>
<input type="hidden" name="qryvo.paperNo" value="<s:property value="qryvo.paperNo"/>"/>
<input type="hidden" name="qryvo.totalNum" value="<s:property value="qryvo.totalNum"/>"/>
共 <s:property value="qryvo.totalNum"/> 条，第 <input name="qryvo.pageNo" size="3" value="<s:property value="qryvo.pageNo"/>"/> 页 <input type="submit" value="跳转"/>
</form>
</body>
</html>
