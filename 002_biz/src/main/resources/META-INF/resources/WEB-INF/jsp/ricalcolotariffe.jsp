<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Ricalcolo tariffe</title></head>
<body>
<h1>Ricalcolo tariffe</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="ricalcolotariffe.srvl">
<input type="hidden" name="config" value="${config}">
<label>Da (MM/aaaa) <input name="inizio" size="7"></label>
<label>A (MM/aaaa) <input name="fine" size="7"></label>
<label>POD (separati da virgola) <input name="pod" size="40"></label>
<label>Calcolo <select name="tipo"><option>FASCE</option><option>MONORARIO</option></select></label>
<label>Destinatari <select name="destinatari"><option>TUTTI</option><option>DISPATCHER</option><option>RESELLER</option></select></label>
<label>Trattamento <select name="trattamento"><option value="">tutti</option><option>BOTH</option><option>REGIME</option><option>NON_REGIME</option></select></label>
<label>Reseller <input name="reseller" size="10"></label>
<label><input type="checkbox" name="scivolo" value="true"> scivolo</label>
<label><input type="checkbox" name="forzato" value="true"> scivolo forzato</label>
<label><input type="checkbox" name="blocco_indice" value="true"> blocco indice</label>
<button type="submit">Ricalcola tariffe</button>
</form>
</body>
</html>
