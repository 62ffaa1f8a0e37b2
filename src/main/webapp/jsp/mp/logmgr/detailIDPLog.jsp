<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>IDP日志详情</title></head>
<body>
<h3>IDP日志详情</h3>
<table border="1">
	<tr><td>编号</td><td><s:property value="idpLogInfoVO.id"/></td></tr>
	<tr><td>姓名</td><td><s:property value="idpLogInfoVO.userName"/></td></tr>
	<tr><td>证件号</td><td><s:property value="idpLogInfoVO.idNO"/></td></tr>
	<tr><td>IDP</td><td><s:property value="idpLogInfoVO.idpTypeName"/></td></tr>
	<tr><td>认证方式</td><td><s:property value="idpLogInfoVO.authTypeName"/></td></tr>
	<tr><td>结果</td><td><s:property value="idpLogInfoVO.ret"/></td></tr>
	<tr><td>返回码</td><td><s:property value="idpLogInfoVO.idpReturnCode"/></td></tr>
	<tr><td>返回描述</td><td><s:property value="idpLogInfoVO.idpReturnDesc"/></td></tr>
	<tr><td>时间</td><td><s:date name="idpLogInfoVO.insertTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><td>业务流水号</td><td><s:property value="idpLogInfoVO.ownBizSn"/></td></tr>
	<tr><td>请求</td><td><s:property value="idpLogInfoVO.request"/></td></tr>
	<tr><td>响应</td><td><s:property value="idpLogInfoVO.response"/></td></tr>
	<s:if test="idpLogInfoVO.facePhoto != null">
	<tr><td>基准照片</td><td><img src="data:image/jpeg;base64,<s:property value="idpLogInfoVO.facePhoto"/>"/></td></tr>
	</s:if>
	<s:if test="idpLogInfoVO.bestFrame != null">
	<tr><td>高清照片</td><td><img src="data:image/jpeg;base64,<s:property value="idpLogInfoVO.bestFrame"/>"/></td></tr>
	</s:if>
</table>
<p><a href="${pageContext.request.contextPath}<s:property value="#session.returnURL"/>">返回</a></p>
</body>
</html>
