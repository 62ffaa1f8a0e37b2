<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>非法输入</title></head>
<body>
<h3>提交的内容含有不允许的字符或词语，请修改后重新提交</h3>
<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>
