/* The report page of hrServlet: toolbar, parameters, result pages, fill-in and submit,
   Excel export and import, keep-alive. */
var ER = {
	cfg: null, cacheId: "-1", page: 1, pageCount: 1,
	el: function (id) { return document.getElementById(id); },
	/* twice: for a receiver that URL-decodes again (hrServlet on POST, GetReportExcelServlet) */
	encode: function (o, twice) {
		var s = [];
		for (var k in o) {
			if (o[k] != null) s.push(k + "=" + encodeURIComponent(twice ? encodeURIComponent(o[k]) : o[k]));
		}
		return s.join("&");
	},
	call: function (opt, o, done, post) {
		var x = new XMLHttpRequest(), url = ER.cfg.url + "?type=action&opt=" + opt;
		o.authId = ER.cfg.authId; o.targetVolume = ER.cfg.targetVolume;
		x.open(post ? "POST" : "GET", post ? url : url + "&" + ER.encode(o), true);
		x.onload = function () { done(x); };
		if (post && !(o instanceof FormData)) {
			x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
			x.send(ER.encode(o, true));
		} else {
			x.send(post ? o : null);
		}
	},
	/* The answers of the submit and import actions are script object literals. */
	parse: function (text) { return new Function("return " + text)(); },
	init: function (cfg) {
		ER.cfg = cfg;
		if (cfg.hideToolbar != "true") {
			ER.call("reportToolbar", { reportWriteable: cfg.writeable, reportReadOnly: cfg.readOnly,
				toolbarString: cfg.toolbarString, mobileClient: cfg.mobileClient },
				function (x) { ER.el("er-toolbar").innerHTML = x.responseText; });
		}
		if (cfg.hasParams == "true") {
			ER.call("reportParam", { fileName: cfg.fileName, variants: cfg.variants },
				function (x) {
					ER.el("er-params").innerHTML = x.responseText;
					if (cfg.directMakeReport == "true" || !ER.el("er-param-form")) ER.run();
				});
		} else {
			ER.run();
		}
		setInterval(function () { if (ER.cacheId != "-1") ER.call("keepAlive", { cacheId: ER.cacheId }, function () {}); }, 300000);
	},
	variants: function () {
		var v = ER.cfg.variants ? [ER.cfg.variants] : [], form = ER.el("er-param-form");
		for (var i = 0; form && i < form.elements.length; i++) {
			var e = form.elements[i];
			if (e.name) v.push(e.name + "=" + (e.type == "checkbox" ? (e.checked ? "1" : "0") : e.value));
		}
		return v.join(";");
	},
	/* Runs the report (a new cache) or shows another page of the current one; asks again while the run is on. */
	run: function (page, polling) {
		var o = { fileName: ER.cfg.fileName, resultType: "html", resultSubType: 0, pageNow: page || 1,
			cacheId: page || polling ? ER.cacheId : "-1" };
		if (!page && !polling) o.variants = ER.variants();
		ER.call("reportResult", o, function (x) {
			if (x.getResponseHeader("cacheId")) ER.cacheId = x.getResponseHeader("cacheId");
			if (x.getResponseHeader("isFinished") == "false") {
				setTimeout(function () { ER.run(page, true); }, 500);
				return;
			}
			ER.page = page || 1;
			ER.pageCount = parseInt(x.getResponseHeader("pageCount") || "1", 10);
			ER.el("er-content").innerHTML = x.responseText + (ER.pageCount > 1 ? "<div class=\"er-pager\">"
				+ "<button type=\"button\" onclick=\"ER.go(-1)\">上一页</button> " + ER.page + "/" + ER.pageCount
				+ " <button type=\"button\" onclick=\"ER.go(1)\">下一页</button></div>" : "");
			if (ER.cfg.writeable == "true" && ER.cfg.readOnly != "true") {
				var cells = ER.el("er-content").querySelectorAll("td[data-write]");
				for (var i = 0; i < cells.length; i++) {
					cells[i].contentEditable = "true";
					cells[i].setAttribute("data-old", cells[i].textContent);
				}
			}
		});
	},
	go: function (step) {
		var page = ER.page + step;
		if (page >= 1 && page <= ER.pageCount) ER.run(page);
	},
	/* The changed fill-in cells as the engine's posting: <Report><Sheet><Update><Row><Cell/>... */
	changes: function () {
		var esc = function (s) { return s.replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/"/g, "&quot;"); };
		var sheets = ER.el("er-content").querySelectorAll(".er-sheet"), xml = "<Report>";
		for (var s = 0; s < sheets.length; s++) {
			var cells = sheets[s].querySelectorAll("td[data-write]"), rows = {};
			for (var i = 0; i < cells.length; i++) {
				var td = cells[i], v = td.textContent;
				if (v == td.getAttribute("data-old")) continue;
				var part = td.id.split("_"), name = part[3];
				rows[part[2]] = (rows[part[2]] || "") + "<Cell name=\"" + name + "\" src=\"" + name + "\" val=\"" + esc(v) + "\" txt=\"" + esc(v) + "\"/>";
			}
			xml += "<Sheet name=\"" + esc(sheets[s].getAttribute("data-sheet")) + "\"><Update>";
			for (var r in rows) xml += "<Row index=\"" + r + "\">" + rows[r] + "</Row>";
			xml += "</Update></Sheet>";
		}
		return xml + "</Report>";
	},
	submit: function () {
		ER.call("reportSubmit", { cacheId: ER.cacheId, submitData: ER.changes(), params: ER.variants() }, function (x) {
			var r = ER.parse(x.responseText);
			alert(r.msg || (r.msgArray || []).map(function (e) { return e.msg; }).join("\n") || (r.success ? "OK" : ""));
			if (r.success) ER.run();
		}, true);
	},
	/* Reads an Excel file (its first sheet) into the fill-in cells of the first report sheet. */
	importExcel: function () {
		var input = document.createElement("input");
		input.type = "file";
		input.onchange = function () {
			var form = new FormData();
			form.append("file", input.files[0]);
			ER.call("excelAnalysis", form, function (x) {
				var r = ER.parse(x.responseText);
				if (!r.success) { alert(r.msg || r.errorMsg); return; }
				var imp = new FormData();
				imp.append("sheetName_", r.data.sheets[0].sheetName);
				imp.append("file", input.files[0]);
				/* colHasCtrl goes in the address: the action reads only the file and form fields from a multipart body */
				ER.call("excelImp&colHasCtrl=1", imp, function (y) {
					var d = ER.parse(y.responseText), sheet = ER.el("er-content").querySelector(".er-sheet");
					if (!d.success) { alert(d.errorMsg); return; }
					d.data.forEach(function (row) {
						row.forEach(function (cell) {
							for (var k in cell) {
								var td = sheet && sheet.querySelector("td[data-write][id$=\"_" + k.substring(4) + "\"]");
								if (td) td.textContent = cell[k];
							}
						});
					});
				}, true);
			}, true);
		};
		input.click();
	},
	open: function (opt, o) {
		o.authId = ER.cfg.authId; o.targetVolume = ER.cfg.targetVolume; o.fileName = ER.cfg.fileName;
		window.open(ER.cfg.url + "?type=action&opt=" + opt + "&" + ER.encode(o));
	},
	cmd: function (name) {
		var ctx = ER.cfg.url.substring(0, ER.cfg.url.lastIndexOf("/"));
		if (name == "query" || name == "refresh") ER.run();
		else if (name == "save") ER.submit();
		else if (name == "import") ER.importExcel();
		else if (name == "excel" || name == "pdf") window.open(ctx + "/GetReportExcelServlet?" + ER.encode({ volumeName: ER.cfg.targetVolume,
			cacheid: ER.cacheId, exportType: name, filename: ER.cfg.fileAlias }, true));
		else if (name == "print" || name == "printview") ER.open("reportPrint", { fileAlias: ER.cfg.fileAlias, variants: ER.variants(), needPrint: "true" });
		else if (name == "snapshot") ER.open("snapshot", { selectFileType: "hte" });
		else if (name == "about") ER.open("appAccredit", {});
	}
};
