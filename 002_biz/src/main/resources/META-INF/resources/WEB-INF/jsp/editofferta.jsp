<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Modifica offerta</title></head>
<body>
<h1>Modifica offerta</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="editofferta.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="indice" value="<c:out value='${indice}'/>">
<p>Indice <c:out value="${indice}"/></p>
<label>Mercato <input name="mercato" value="<c:out value='${mercato}'/>"></label>
<label>Zona <input name="zona" value="<c:out value='${zona}'/>"></label>
<button type="submit">Salva</button>
</form>
</body>
</html>
