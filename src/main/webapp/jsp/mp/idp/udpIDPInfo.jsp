<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><title>修改认证源</title></head>
<body>
<s:actionmessage />
<a href="detailIDPInfo.action?id=<s:property value="iDPInfoVO.idpId" />">查看</a>
<a href="qryIdpInfo.action?flag=1">返回认证源列表</a>
</body>
</html>
