<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Calendario fasce</title></head>
<body>
<h1>Calendario fasce</h1>
<%@ include file="testata.jspf" %>
<form method="post" action="fasce.srvl" enctype="multipart/form-data">
<input type="hidden" name="config" value="${config}">
<label>Calendario <input name="id" size="10"></label>
<label>Anno <input name="annoCorrente" size="4" value="${sessionScope.annoCorrente}"></label>
<label>File CSV <input type="file" name="file"></label>
<%@ include file="esegui.jspf" %>
</form>
</body>
</html>
