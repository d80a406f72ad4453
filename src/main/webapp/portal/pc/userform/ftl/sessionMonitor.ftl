<#-- Session monitor (SessionMonitor): this session and the requested resource. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Sessions</title></head>
<body>
<p>Session ${sessionId!}</p>
<p>${res!}</p>
</body>
</html>
