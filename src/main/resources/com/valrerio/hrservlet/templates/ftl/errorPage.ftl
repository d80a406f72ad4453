<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>错误</title></head>
<body>
<div class="er-error" style="color:#c00;padding:8px">${errorMsg!''}</div>
</body>
</html>
