<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>快照</title>
<link rel="stylesheet" href="${HrServletUrl}?type=css&opt=css/report.css">
</head>
<body>
<div class="er-path">${(firstFilePath!'')?html}</div>
<div>位置：<span id="er-show-path"></span></div>
<ul id="er-files" class="er-files"></ul>
<script>
(function () {
	var base = "${HrServletUrl?js_string}?type=action&opt=snapshot&selectFile=1&authId=${(authId!'')?url('UTF-8')}"
		+ "&targetVolume=${(targetVolume!'')?url('UTF-8')}&selectFileType=${(selectFileType!'hte')?url('UTF-8')}";
	function open(query) {
		var x = new XMLHttpRequest();
		x.open("GET", base + query, true);
		x.onload = function () {
			var r = JSON.parse(x.responseText), files = new Function("return " + r.files)();
			var ul = document.getElementById("er-files");
			document.getElementById("er-show-path").textContent = r.showPath;
			ul.innerHTML = "";
			files.forEach(function (f) {
				var li = document.createElement("li"), img = document.createElement("img");
				img.src = f[0];
				li.appendChild(img);
				li.appendChild(document.createTextNode(" " + f[1]));
				if (f[7] == "up" || f[7] == "down") {
					li.onclick = function () { open(f[9]); };
				}
				ul.appendChild(li);
			});
		};
		x.send();
	}
	open("&direction=down&folderId=${(parentId!'0')?url('UTF-8')}");
})();
</script>
</body>
</html>
