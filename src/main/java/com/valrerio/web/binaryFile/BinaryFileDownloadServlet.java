/*
 * Serves stored bytes over HTTP. With a blank cacheId, doGet reads the stream held under key in
 * the BINARYFILE cache; otherwise getCachedData reads a file or image from a report cache. The
 * bytes go out with the request's content type or a binary default, and report-cache downloads
 * also get an attachment file name. Missing data gets notFound's 404 text, and ImgOutputServlet
 * reuses both static helpers.
 */
package com.valrerio.web.binaryFile;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.DNService;
import com.valrerio.excel.common.cache.CacheManager;
import com.valrerio.excel.ercache.ErCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 下载二进制文件：无cacheId时取BinaryFileUploadServlet中转的文件（key），
 * 有cacheId时取报表缓存中的文件（storeType=1）或图片，文件名取fileName与fileNameExt
 */
public class BinaryFileDownloadServlet extends HttpServlet{

	private static final long serialVersionUID = 3870263140574815907L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String key = request.getParameter("key");
		String cacheId = request.getParameter("cacheId");
		byte[] data = null;
		if (StringUtils.isBlank(cacheId)) {
			// A blank key skips the cache lookup, so the request falls through to notFound.
			Object in = StringUtils.isBlank(key) ? null : CacheManager.BINARYFILE.get(key);
			if (in != null) {
				data = IOUtils.toByteArray((InputStream) in);
				// 流只能读一次，放回可再读的流，直到binaryFileRemove删除
				CacheManager.BINARYFILE.put(key, new ByteArrayInputStream(data));
			}
		} else {
			data = getCachedData(request, cacheId, key);
		}
		if (data == null) {
			notFound(response);
			return;
		}
		String type = request.getParameter("type");
		response.setContentType(StringUtils.isNotBlank(type) ? type : "application/octet-stream");
		// These headers make the browser treat the response as a sandboxed document and keep the
		// declared type instead of sniffing one.
		response.setHeader("Content-Security-Policy", "sandbox");
		response.setHeader("X-Content-Type-Options", "nosniff");
		if (StringUtils.isNotBlank(cacheId)) {
			// Falls back to key: fileName=report with fileNameExt=xlsx gives report.xlsx.
			String fileName = StringUtils.isNotBlank(request.getParameter("fileName")) ? request.getParameter("fileName") : key;
			String fileNameExt = request.getParameter("fileNameExt");
			if (StringUtils.isNotBlank(fileNameExt)) {
				fileName += "." + fileNameExt;
			}
			// URLEncoder writes spaces as plus signs, so they become %20. The one encoded name
			// fills both the plain filename and the UTF-8 filename* parameter.
			fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
			response.setHeader("Content-Disposition", "attachment;filename=" + fileName + ";filename*=utf-8''" + fileName);
		}
		response.setContentLength(data.length);
		response.getOutputStream().write(data);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * 报表缓存cacheId中key对应的文件（storeType=1）或图片，缓存或key不存在时为null
	 */
	static byte[] getCachedData(HttpServletRequest request, String cacheId, String key) throws IOException {
		// A blank cacheId or key, an unknown cache, or an object that is not an ErCache all give
		// null.
		Object cache = StringUtils.isBlank(cacheId) || StringUtils.isBlank(key) ? null
				: ReportCacheManager.getInstance(null).getCacheObject(cacheId);
		if (!(cache instanceof ErCache)) {
			return null;
		}
		// storeType must equal the hard-disk constant as text; any other or missing value reads
		// the image instead.
		if (String.valueOf(DNService.STORE_TYPE_HARDDISK).equals(request.getParameter("storeType"))) {
			File file = ((ErCache) cache).getFile(key);
			return file != null && file.isFile() ? FileUtils.readFileToByteArray(file) : null;
		}
		return ((ErCache) cache).getImage(key);
	}

	static void notFound(HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print("error:对应的文件不存在！");
	}
}
