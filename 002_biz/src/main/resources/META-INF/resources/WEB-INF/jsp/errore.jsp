<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Errore</title></head>
<body>
<h1>Errore</h1>
<%@ include file="testata.jspf" %>
</body>
</html>
