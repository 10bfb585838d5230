<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>XML delibera 65</title></head>
<body>
<h1>XML delibera 65</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="xmldel65.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="app" value="1">
<%@ include file="reseller.jspf" %>
<button type="submit">Esporta XML</button>
</form>
<h2>Esportazione con filtri</h2>
<form method="post" action="xmldel65.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="app" value="1">
<%@ include file="reseller.jspf" %>
<label>Flussi (nessuno per tutti) <select name="cod_flusso" multiple size="4">
<c:forTokens items="PDO,PDO2G,PNO,PNO2G,RFO,RFO2G,RNO,RNO2G,RNV,RNV2G,RSN,RSN2G,SNF,SOF,SNM,SNM2G,VNO,VNO2G,SMIS,DS2G,DSR2G,RT2G,SM2G,RTR2G" delims="," var="f"><option>${f}</option></c:forTokens>
</select></label>
<label>Raccolta <input name="raccolta" size="2"></label>
<label>Stato <input name="stato" size="3"></label>
<label>Stato esportazione <input name="stato_esportazione" size="2"></label>
<label>Dal (aaaa-mm-gg) <input name="data_inizio" size="10"></label>
<label>Al (aaaa-mm-gg) <input name="data_fine" size="10"></label>
<label>POD <input name="pod" size="20"></label>
<button type="submit">Esporta XML</button>
</form>
<h2>Esportazione di una misura</h2>
<form method="post" action="xmldel65.srvl">
<input type="hidden" name="config" value="${config}">
<input type="hidden" name="app" value="1">
<label>Id <input name="id" size="10"></label>
<label>Tipo <select name="tipo"><option>MISURAORARIA</option><option>MISURANONORARIA</option><option>SWITCHORARIO</option><option>SWITCHNONORARIO</option></select></label>
<button type="submit">Esporta XML</button>
</form>
</body>
</html>
