<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Prebilling energia elettrica</title></head>
<body>
<h1>Prebilling energia elettrica</h1>
<%@ include file="testata.jspf" %>
<ul>
<c:forTokens items="letture:Letture,rettifiche:Rettifiche,riallineamento:Riallineamento letture,switch:Switch,volture:Volture,tariffe:Calcolo tariffe,ricalcolotariffe:Ricalcolo tariffe,xmldel65:XML delibera 65,fasce:Calendario fasce,gas:Gas (TMV-0350),offerte:Offerte,applicazioni:Applicazioni" delims="," var="voce">
<c:set var="pagina" value="${voce.split(':')[0]}"/>
<c:url var="link" value="${pagina}.srvl"><c:param name="config" value="${config}"/></c:url>
<li><a href="${link}">${voce.split(':')[1]}</a></li>
</c:forTokens>
</ul>
</body>
</html>
