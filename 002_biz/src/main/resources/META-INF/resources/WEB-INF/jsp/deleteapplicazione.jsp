<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Elimina applicazione</title></head>
<body>
<h1>Elimina applicazione</h1>
<%@ include file="testata.jspf" %>
<p>Tipo ${applicazione.tipo}, reseller <c:out value="${applicazione.reseller}"/>, trattamento ${applicazione.tipoTrattamento}, flat ${applicazione.tipoFlat}, profilo ${applicazione.tipoProfilo}, spread ${applicazione.spread}</p>
<form method="post" action="deleteapplicazione.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="tipo" value="${applicazione.tipo}">
<button type="submit">Elimina</button>
</form>
</body>
</html>
