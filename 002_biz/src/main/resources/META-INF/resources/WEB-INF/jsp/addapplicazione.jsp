<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Nuova applicazione</title></head>
<body>
<h1>Nuova applicazione</h1>
<%@ include file="testata.jspf" %>
<p>Il programma non prevede il salvataggio di nuove applicazioni.</p>
</body>
</html>
