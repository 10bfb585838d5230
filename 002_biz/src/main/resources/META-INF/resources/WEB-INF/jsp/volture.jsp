<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Volture</title></head>
<body>
<h1>Volture</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="volture.srvl">
<input type="hidden" name="config" value="${config}">
<label>POD (separati da virgola, vuoto per tutti) <input name="pod" size="40"></label>
<%@ include file="esegui.jspf" %>
</form>
</body>
</html>
