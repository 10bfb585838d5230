<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Offerte</title></head>
<body>
<h1>Offerte</h1>
<%@ include file="testata.jspf" %>
<c:url var="add" value="addofferta.srvl"><c:param name="config" value="${config}"/></c:url>
<p><a href="${add}">Nuova offerta</a></p>
<table border="1">
<tr><th>Indice</th><th>Mercato</th><th>Zona</th><th>Calcolo perdite</th><th>Indice scivolo</th><th>Codice Perseo V1</th><th>Codice Perseo V2</th><th>CMC</th><th>Calcolo orario</th><th></th></tr>
<c:forEach items="${offerte}" var="o">
<c:url var="edit" value="editofferta.srvl"><c:param name="config" value="${config}"/><c:param name="indice" value="${o.codIndiceEnergetico}"/></c:url>
<c:url var="delete" value="deleteofferta.srvl"><c:param name="config" value="${config}"/><c:param name="indice" value="${o.codIndiceEnergetico}"/></c:url>
<tr><td><c:out value="${o.codIndiceEnergetico}"/></td><td>${o.mercato}</td><td>${o.zona}</td><td>${o.calcoloPerdite}</td><td><c:out value="${o.codIndiceScivolo}"/></td><td><c:out value="${o.codicePerseoV1}"/></td><td><c:out value="${o.codicePerseoV2}"/></td><td>${o.cmc}</td><td>${o.calcoloOrario}</td>
<td><a href="${edit}">modifica</a> <a href="${delete}">elimina</a></td></tr>
</c:forEach>
</table>
</body>
</html>
