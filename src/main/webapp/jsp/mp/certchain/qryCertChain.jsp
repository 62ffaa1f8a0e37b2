<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>信任证书链</title>
<script type="text/javascript">
// 分页条调用：带上页码与总数重新查询
function pageSubmit(n) {
	var f = document.getElementById("qryForm");
	f["certChainQryVO.pageNo"].value = n;
	f["flag"].value = "";
	f.submit();
}
</script>
</head>
<body>
<h3>信任证书链</h3>
<s:actionmessage />
<form id="qryForm" action="qryCertChain.action" method="post">
	证书链名称 <s:textfield name="certChainQryVO.chainName" theme="simple" />
	<s:hidden name="certChainQryVO.pageNo" theme="simple" />
	<s:hidden name="certChainQryVO.totalNum" theme="simple" />
	<input type="hidden" name="flag" value="1" />
	<input type="submit" value="查询" onclick="this.form['certChainQryVO.pageNo'].value = 1; this.form['flag'].value = '1';" />
</form>
<p><a href="addCertChain.action">添加证书链</a></p>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>末级证书主题</th><th>证书链</th><th>添加时间</th><th>操作</th></tr>
	<s:iterator value="certChains">
	<tr>
		<td><s:property value="chainId" /></td>
		<td><s:property value="chainName" /></td>
		<td><s:property value="endCertDn" /></td>
		<td><s:property value="chainDesc" escapeHtml="false" /></td>
		<td><s:date name="insertTime" format="yyyy-MM-dd HH:mm:ss" /></td>
		<td>
		<s:if test="chainId != null">
			<form action="delCertChain.action" method="post" onsubmit="return confirm('删除该证书链？')">
				<input type="hidden" name="id" value="<s:property value="chainId" />" />
				<input type="hidden" name="log" value="[actiontype=9][actionobject=信任证书链][signtext=删除证书链<s:property value="chainName" />]" />
				<input type="submit" value="删除" />
			</form>
		</s:if>
		</td>
	</tr>
	</s:iterator>
</table>
<s:property value="certChainQryVO.pageUtil" escapeHtml="false" />
</body>
</html>
