<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人工审核</title></head>
<body>
<h2>人工审核</h2>
<s:actionmessage/>
<p><a href="qryAuditApplyInfo.action?flag=1&amp;qryvo.pageNo=1">返回审核申请列表</a></p>
</body>
</html>
