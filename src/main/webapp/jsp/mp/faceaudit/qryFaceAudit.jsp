<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人脸审核</title></head>
<body>
<h2>人脸审核</h2>
<s:actionmessage/>
<form action="qryfaceaudit.action" method="post">
<input type="hidden" name="flag" value="1"/>
<input type="hidden" name="page" value="1"/>
<input type="hidden" name="limit" value="10"/>
<input type="hidden" name="operatorId" value="null"/>
姓名 <input name="userName"/>
证件号 <input name="paperNo"/>
平台流水号 <input name="ownBizsn"/>
认证类型 <select name="authType"><option value="0">全部</option>
<s:iterator value="#application.AUTH_TYPE"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
审核状态 <select name="auditStatus"><option value="null">全部</option>
<s:iterator value="#application.AUDIT_STATUS"><option value="[[<s:property value="value"/>]]"><s:property value="name"/></option></s:iterator></select>
开始时间 <input name="beginTime" placeholder="yyyy-MM-dd HH:mm:ss"/>
结束时间 <input name="endTime" placeholder="yyyy-MM-dd HH:mm:ss"/>
<input type="submit" value="查询"/>
</form>
<form action="exportFaceAudit.action" method="post">
<input type="hidden" name="operatorId" value="null"/>
姓名 <input name="userName"/>
证件号 <input name="paperNo"/>
审核状态 <select name="auditStatus"><option value="null">全部</option>
<s:iterator value="#application.AUDIT_STATUS"><option value="<s:property value="value"/>"><s:property value="name"/></option></s:iterator></select>
<input type="submit" value="导出Excel"/>
</form>
</body>
</html>
