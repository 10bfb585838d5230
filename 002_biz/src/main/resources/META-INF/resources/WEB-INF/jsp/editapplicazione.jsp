<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Applicazione</title></head>
<body>
<h1>Applicazione</h1>
<%@ include file="testata.jspf" %>
<p>Tipo <c:out value="${tipo}"/>, spread ${spread}</p>
<p>Il programma non prevede la modifica delle applicazioni.</p>
</body>
</html>
