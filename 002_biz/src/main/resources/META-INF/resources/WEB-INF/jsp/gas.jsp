<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Gas (TMV-0350)</title></head>
<body>
<h1>Gas (TMV-0350)</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="gas.srvl">
<input type="hidden" name="config" value="${config}">
<%@ include file="esegui.jspf" %>
</form>
</body>
</html>
