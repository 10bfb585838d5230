<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Applicazioni</title></head>
<body>
<h1>Applicazioni</h1>
<%@ include file="testata.jspf" %>
<table border="1">
<tr><th>Tipo</th><th>Reseller</th><th>Trattamento</th><th>Flat</th><th>Profilo</th><th>Spread</th><th></th></tr>
<c:forEach items="${applicazioni}" var="a">
<c:url var="edit" value="editapplicazione.srvl"><c:param name="config" value="${config}"/><c:param name="tipo" value="${a.tipo}"/></c:url>
<c:url var="delete" value="deleteapplicazione.srvl"><c:param name="config" value="${config}"/><c:param name="tipo" value="${a.tipo}"/></c:url>
<tr><td>${a.tipo}</td><td><c:out value="${a.reseller}"/></td><td>${a.tipoTrattamento}</td><td>${a.tipoFlat}</td><td>${a.tipoProfilo}</td><td>${a.spread}</td>
<td><a href="${edit}">modifica</a> <a href="${delete}">elimina</a></td></tr>
</c:forEach>
</table>
</body>
</html>
