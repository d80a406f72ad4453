<#-- Application user data configuration (AppConfigUserData). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Application configuration</title></head>
<body>
<form method="post" action="appDataEx">
<input type="hidden" name="type" value="volumeConfigList"><input type="hidden" name="op" value="edit">
<p><label>Application <input name="volumeName"></label></p>
<p><label>Configuration (JSON) <textarea name="configs"></textarea></label></p>
<p><button type="submit">Save</button></p>
</form>
</body>
</html>
