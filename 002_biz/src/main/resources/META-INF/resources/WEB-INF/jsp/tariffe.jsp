<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Calcolo tariffe</title></head>
<body>
<h1>Calcolo tariffe</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="tariffe.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="app" value="1">
<%@ include file="periodo.jspf" %>
<label>Calcolo <select name="tipo"><option>FASCE</option><option>MONORARIO</option></select></label>
<label>Destinatari <select name="destinatari"><option>TUTTI</option><option>DISPATCHER</option><option>RESELLER</option></select></label>
<label>Trattamento <select name="trattamento"><option value="">tutti</option><option>BOTH</option><option>REGIME</option><option>NON_REGIME</option></select></label>
<label>Reseller <input name="reseller" size="10"></label>
<label><input type="checkbox" name="scivolo" value="true"> scivolo</label>
<label><input type="checkbox" name="forzato" value="true"> scivolo forzato</label>
<label><input type="checkbox" name="blocco_indice" value="true"> blocco indice</label>
<label>POD (vuoto per tutti) <input name="pod" size="20"></label>
<button type="submit">Calcola tariffe</button>
</form>
<h2>Esclusione misure</h2>
<form method="post" action="exclude.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="app" value="1">
<%@ include file="periodo.jspf" %>
<button type="submit">Escludi misure</button>
</form>
</body>
</html>
