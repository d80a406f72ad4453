<#-- External user data source connection (ConfigUserDataSrc): tested and saved through CreateDBConn. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Connection</title></head>
<body>
<form method="post" action="CreateDBConn">
<p><label>Name <input name="connName"></label> <label>Driver <input name="driver"></label></p>
<p><label>URL <input name="url"></label> <label>User <input name="user"></label> <label>Password <input name="password" type="password"></label></p>
<p><button type="submit">Save</button></p>
</form>
</body>
</html>
