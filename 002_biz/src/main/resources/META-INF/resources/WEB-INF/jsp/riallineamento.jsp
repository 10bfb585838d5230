<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Riallineamento letture</title></head>
<body>
<h1>Riallineamento letture</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="riallineamento.srvl">
<input type="hidden" name="config" value="${config}">
<%@ include file="periodo.jspf" %>
<%@ include file="esegui.jspf" %>
</form>
</body>
</html>
