<#-- Session monitor (SessionMonitor): this session and the pooled http sessions (HttpSessionPool). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Sessions</title></head>
<body>
<p>Session ${sessionId!}</p>
<#list res as key, value><p>${key}: ${value}</p></#list>
</body>
</html>
