<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Letture</title></head>
<body>
<h1>Letture</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="letture.srvl">
<input type="hidden" name="config" value="${config}">
<%@ include file="reseller.jspf" %>
<%@ include file="periodo.jspf" %>
<label>Tipo <select name="tipo"><option>TUTTI</option><option>ORARI</option><option>NONORARI</option></select></label>
<label>POD (separati da virgola, vuoto per tutti) <input name="pod" size="40"></label>
<%@ include file="esegui.jspf" %>
</form>
</body>
</html>
