<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Nuova offerta</title></head>
<body>
<h1>Nuova offerta</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="addofferta.srvl">
<input type="hidden" name="config" value="${config}">
<label>Indice <input name="indice" value="<c:out value='${indice}'/>"></label>
<label>Mercato <input name="mercato" value="<c:out value='${mercato}'/>"></label>
<label>Zona <input name="zona" value="<c:out value='${zona}'/>"></label>
<button type="submit">Salva</button>
</form>
</body>
</html>
