<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>认证日志详情</title></head>
<body>
<h3>认证日志详情</h3>
<table border="1">
	<tr><td>编号</td><td><s:property value="authLogVO.logId"/></td></tr>
	<tr><td>应用</td><td><s:property value="authLogVO.appInfoVO.appName"/></td></tr>
	<tr><td>姓名</td><td><s:property value="authLogVO.userName"/></td></tr>
	<tr><td>证件号</td><td><s:property value="authLogVO.paperNo"/></td></tr>
	<tr><td>手机号</td><td><s:property value="authLogVO.mobilephone"/></td></tr>
	<tr><td>认证方式</td><td><s:property value="authLogVO.authTypeName"/></td></tr>
	<tr><td>结果</td><td><s:property value="authLogVO.resultName"/></td></tr>
	<tr><td>结果码</td><td><s:property value="authLogVO.resultCode"/></td></tr>
	<tr><td>结果描述</td><td><s:property value="authLogVO.resultDesc"/></td></tr>
	<tr><td>结果来源</td><td><s:property value="authLogVO.resultSourceName"/></td></tr>
	<tr><td>相似度</td><td><s:property value="authLogVO.similarity"/></td></tr>
	<tr><td>认证时间</td><td><s:date name="authLogVO.authTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
	<tr><td>平台流水号</td><td><s:property value="authLogVO.ownBizsn"/></td></tr>
	<tr><td>应用流水号</td><td><s:property value="authLogVO.appBizsn"/></td></tr>
	<tr><td>请求IP</td><td><s:property value="authLogVO.requestIp"/></td></tr>
	<tr><td>客户端</td><td><s:property value="authLogVO.clientName"/> <s:property value="authLogVO.clientType"/></td></tr>
	<s:if test="faceInfoVO != null">
	<tr><td>人脸来源</td><td><s:property value="faceInfoVO.dataSourceName"/></td></tr>
	</s:if>
</table>
<p>
	<a href="detailAuthLogData.action?id=<s:property value="authLogVO.logId"/>">认证照片(JSON)</a>
	<a href="detailAuthLogPic.action?id=<s:property value="authLogVO.logId"/>">优图图片(JSON)</a>
	<a href="detailAuthLogMp4.action?id=<s:property value="authLogVO.logId"/>">下载视频</a>
	<a href="previewAuthLogMp4.action?id=<s:property value="authLogVO.logId"/>">播放视频</a>
</p>
<p><a href="${pageContext.request.contextPath}<s:property value="#session.returnURL"/>">返回</a></p>
</body>
</html>
