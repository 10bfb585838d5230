<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Elimina offerta</title></head>
<body>
<h1>Elimina offerta</h1>
<%@ include file="testata.jspf" %>
<p>Indice <c:out value="${offerta.codIndiceEnergetico}"/>, mercato ${offerta.mercato}, zona ${offerta.zona}</p>
<form method="post" action="deleteofferta.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="indice" value="<c:out value='${offerta.codIndiceEnergetico}'/>">
<button type="submit">Elimina</button>
</form>
</body>
</html>
