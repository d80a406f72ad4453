/*
 * Exports a cached report as Excel or PDF bytes to the browser. doGet reads and checks the request
 * parameters and finds the report cache for the volume and cache id. In large query mode it
 * re-runs the report one page at a time through DNService and feeds each page into a single
 * converter. Otherwise it converts the whole cached structure, or a slice of its pages. The
 * converter's getWorkBook bytes are then written with headers chosen by export type and viewtype,
 * and a failed check writes a plain text message instead.
 */
package com.valrerio.web;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.DNService;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.trans.IPaginateMidway;
import com.valrerio.excel.trans.PaginateMidway;
import com.valrerio.export.ReportConverter;
import com.valrerio.export.excel.ExcelReportConverter;
import com.valrerio.export.pdf.PDFReportConverter;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.midway.IMetaStruct;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class GetReportExcelServlet extends HttpServlet {

	private static final long serialVersionUID = 1101315690520857825L;

	/**
	 * Content type for the plain text messages written when a check fails before any export is
	 * produced.
	 */
	private static final String CONTENT_TYPE = "text/html;charset=UTF-8";

	private static final String CONTENT_TYPE_EXCEL = "application/msexcel;charset=UTF-8";

	private static final String CONTENT_TYPE_PDF = "application/pdf;charset=UTF-8";

	/* 初始化Servlet */
	public void init() throws ServletException {
	}

	/* Servlet执行Post */
	@Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is handled exactly like GET, so parameters may come from the query string or from
		// the form body.
		doGet(request, response);
	}

	/* Servlet执行Get */
	@Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// This is set before the first getParameter call so that form values are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType(CONTENT_TYPE);

		// 是否打开大数据模式
		int largeQueryMode = 0;
		// A missing or non-numeric value leaves 0, which selects the cached-report path; only
		// exactly 1 selects page-by-page re-execution.
		try {
			largeQueryMode = Integer.parseInt(request
					.getParameter("largeQueryMode"));
		} catch (Exception e) {
		}

		String volumeName = request.getParameter("volumeName");
		if (StringUtils.isBlank(volumeName)) {
			response.getWriter().println("卷名为空。");
			return;
		} else {
			// The container has already decoded the parameter, and this decodes it a second time.
			volumeName = URLDecoder.decode(volumeName, "UTF-8");
		}

		String viewType = request.getParameter("viewtype");
		// viewtype "0", which is also the default, sends the file inline; any other value sends it
		// as an attachment.
		if (viewType == null) {
			viewType = "0";
		}
		String exportType = request.getParameter("exportType");
		if (StringUtils.isBlank(exportType)) {
			exportType = "excel";
		}
		// 防止大小写混合可能
		exportType = exportType.toLowerCase();
		String fileName = request.getParameter("filename");
		if (StringUtils.isBlank(fileName)) {
			fileName = "DataNewReport";
		} else {
			fileName = URLDecoder.decode(fileName, "UTF-8");
		}
		// A missing or non-numeric cacheid becomes -1, and the check below rejects it along with
		// any other negative id.
		long lCacheId;
		try {
			lCacheId = Long.parseLong(request.getParameter("cacheid"));
		} catch (NumberFormatException e) {
			lCacheId = -1;
		}
		if (lCacheId < 0) {
			response.getWriter().println("无效的缓存ID。");
			return;
		}

		// There is one cache manager per volume, and the large query loop uses the same manager to
		// find the cache built for each page.
		ReportCacheManager cacheMgr = ReportCacheManager
				.getInstance(volumeName);
		// Both paths need this cache to exist, although only the cached-report path reads erCache
		// afterwards.
		ErCache erCache = (ErCache) cacheMgr.getCacheObject(String
				.valueOf(lCacheId));
		if (erCache == null) {
			response.getWriter().println("报表缓存为空。");
			return;
		}

		int iType = 0; // 导出类型 0:出全部页 1:选择页导出
		try {
			iType = Integer.parseInt(request.getParameter("ttype"));
		} catch (NumberFormatException e) {
			iType = 0;
		}
		// Any ttype other than 0 or 1 falls back to exporting all pages.
		if (iType != 0 && iType != 1) {
			iType = 0;
		}

		// 0 means the parameter was absent; if either value is non-numeric, both become -1 so that
		// the range checks reject them.
		int pageStart = 0;
		int pageEnd = 0;
		try {
			String val = request.getParameter("pagestart");
			if (StringUtils.isNotBlank(val)) {
				pageStart = Integer.parseInt(val);
			}
			val = request.getParameter("pageend");
			if (StringUtils.isNotBlank(val)) {
				pageEnd = Integer.parseInt(val);
			}
		} catch (NumberFormatException e) {
			pageStart = -1;
			pageEnd = -1;
		}

		// Excel或PDF转换器
		Object converter = null;
		IMetaStruct report = null;

		// Large query mode does not convert the cached report but runs the report again on the
		// server for every page in the range.
		if (largeQueryMode == 1) {
			String variants = request.getParameter("variants");
			if (StringUtils.isNotBlank(variants)) {
				variants = URLDecoder.decode(variants, "UTF-8");
			}
			
			DNService dnservice = null;
			try{
				dnservice=new DNService();
			}catch(Exception e){
			}
			String hteName = request.getParameter("hteName");
			if (hteName == null || "".equals(hteName)) {
				response.getWriter().println("文件内部名称为空，请刷新后重试。。。");
				return;
			}
			Header header = new Header();
			String authId = request.getParameter("authId");
			if (StringUtils.isNotBlank(authId)) {
				authId = URLDecoder.decode(authId, "UTF-8");
			}
			header.setAuthId(authId);
			header.setTargetVolume(volumeName);
			// Exporting all pages here depends on the client-supplied pageCount; for example,
			// pageCount "abc" gives pageStart 1 and pageEnd 1, so only one page is exported.
			if (iType == 0) {
				int pageCount = 0;
				try {
				    pageCount = Integer.parseInt(request.getParameter("pageCount"));
				} catch (NumberFormatException e) {
					pageCount = 1;
				}
				pageStart = 1;
				pageEnd = pageCount;
			}
			// These range checks apply only to selected-page export, because all-page export has
			// just set its own range.
			if (iType != 0 && pageStart <= 0) {
				response.getWriter().println("无效的起始页码。");
				return;
			}

			if (iType != 0 && pageEnd <= 0) {
				response.getWriter().println("无效的中止页码。");
				return;
			}

			if (iType != 0 && pageEnd < pageStart) {
				response.getWriter().println("起始页不能大于终止页。");
				return;
			}
			boolean isFirstPage = true;
			if ("excel".equals(exportType)) 
				converter = new ExcelReportConverter();
			else if ("pdf".equals(exportType)) 
				converter = new PDFReportConverter();
			// Each pass runs page i with cache id -1, so the server builds a new cache for that
			// page instead of reading the cacheid given in the request.
			for (int i = pageStart; i <= pageEnd; i++) {
				DNParameter[] parameter = getParameter(request, null);
				ReportJetPara reportJetPara = new ReportJetPara();
				reportJetPara.setCacheID(-1);
				reportJetPara.setViewType(ReportJetPara.VIEWTYPE_EXCEL);
				reportJetPara.setPageNumber(i);
				reportJetPara.setContentType(ReportJetPara.CONTENTTYPE_KNOWLEDGE_NAME);
				reportJetPara.setContent(hteName);
				reportJetPara.setParams(variants);

				ExecuteReportRequest reportrequest = new ExecuteReportRequest();
				reportrequest.setExtraParams(parameter);
				reportrequest.setReportJetPara(reportJetPara);
				reportrequest.setReportType(ExecuteReportRequest.REPORT_TYPE_HTE);
				reportrequest.setSessionId(request.getSession().getId());

				ExecuteReportResponse reportresponse = dnservice.executeReport(header, reportrequest);// 执行报表
				// executeReport is issued again with a 100 ms pause until the result reports
				// finished, and the cache id of that final response is the one read below.
				if (reportresponse != null
						&& reportresponse.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
					// 判断是否完成报表展现
					while (!reportresponse.getReportJetResult().isFinished()) {
						reportresponse = dnservice.executeReport(header, reportrequest);// 执行报表
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						ErCache pageCache = (ErCache) cacheMgr.getCacheObject(String
								.valueOf(reportresponse.getReportJetResult()
										.getCacheId()));
						if (pageCache == null) {
							response.getWriter().println("报表缓存为空。");
							return;
						}
						report = pageCache.getCompleteMetaStruct(1, false);
						if ("excel".equals(exportType)) {
							ExcelReportConverter excelConverter = (ExcelReportConverter)converter;
							// The third argument is 1 for the first page, 2 for the last page and
							// 0 for pages in between; a single-page export (pageStart equal to
							// pageEnd) passes only 1, because the first-page branch is checked
							// first.
							if(isFirstPage){
								excelConverter.addSheetContent(report, 0, 1, fileName);
								isFirstPage = false;
							}else if (i == pageEnd){
								excelConverter.addSheetContent(report, 0, 2, fileName);
							}else{
								excelConverter.addSheetContent(report, 0, 0, fileName);
							}
						}else {
							if ("pdf".equals(exportType)) {
								PDFReportConverter pdfConverter = (PDFReportConverter)converter;
								pdfConverter.setErCache(pageCache);
								pdfConverter.appendSheet(report);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						response.setContentType("text/html;charset=UTF-8");
						response.getWriter().print("error:" + e.getMessage());
					}
					// 释放本次查询后的缓存
					parameter = getParameter(request, "1");
					reportrequest.setExtraParams(parameter);
					reportresponse = dnservice.executeReport(header, reportrequest);
				} else {
					response.getWriter().print("error:"+ reportresponse.getError().getErrorInfo());
				}
			}
			// 把storage流关闭
			if ("pdf".equals(exportType)){
				// closeDocument runs once, after every page has been appended and before
				// getWorkBook reads the bytes below.
				PDFReportConverter pdfConverter = (PDFReportConverter)converter;
				pdfConverter.closeDocument();
			}
		} else {
			// Excel and PDF both start from the same complete structure.
			try {
				if ("excel".equals(exportType)) {
					report = erCache.getCompleteMetaStruct(1, false);
				} else if ("pdf".equals(exportType)) {
					report = erCache.getCompleteMetaStruct(1, false);
				}
			} catch (Exception e) {
				response.setContentType("text/html;charset=UTF-8");
				response.getWriter().print("error:" + e.getMessage());
			}

			if (iType == 0) // 全部导出
			{
				try {
					if ("excel".equals(exportType)) {
						// All-page export hands erCache to both converters, whereas selected-page
						// Excel export below uses the no-argument constructor.
						converter = new ExcelReportConverter(erCache);
						((ExcelReportConverter) converter).appendSheet(report, fileName);
					} else if ("pdf".equals(exportType)) {
						converter = new PDFReportConverter(erCache);
						((PDFReportConverter) converter).appendSheet(report);
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.setContentType("text/html;charset=UTF-8");
					response.getWriter().print("error:" + e.getMessage());
				}
			} else // 选择页导出
			{
				if (iType != 0 && pageStart <= 0) {
					response.getWriter().println("无效的起始页码。");
					return;
				}

				if (pageEnd <= 0) {
					response.getWriter().println("无效的中止页码。");
					return;
				}

				try {
					IPaginateMidway pm = new PaginateMidway();
					// The complete structure is cut down to the pageStart to pageEnd range before
					// it is converted.
					IMetaStruct md = pm.paginateMidway(report,
							pageStart, pageEnd);

					if ("excel".equals(exportType)) {
						converter = new ExcelReportConverter();
						((ExcelReportConverter) converter).appendSheet(md,
								fileName);
					} else if ("pdf".equals(exportType)) {
						converter = new PDFReportConverter(erCache);
						((PDFReportConverter) converter).appendSheet(md);
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.setContentType("text/html;charset=UTF-8");
					response.getWriter().print("error:" + e.getMessage());
				}
			}
			// 把storage流关闭
			if ("pdf".equals(exportType))
				((PDFReportConverter)converter).closeDocument();
		}

		// The stream is obtained before the try block so that the catch block can write the error
		// text to it.
		ServletOutputStream servletOut = response.getOutputStream();
		try {
			byte[] sContent = ((ReportConverter)converter).getWorkBook();
			// indexOf > 0 needs a match after position 0. Edge is tested first because its
			// User-Agent also contains Safari. A Chrome User-Agent contains Safari too, so Chrome
			// takes the ISO-8859-1 branch, which passes the raw UTF-8 bytes into the header
			// unchanged. The other branches percent-encode the name and turn URLEncoder's + for a
			// space into %20.
			String browseInfo = StringUtils.defaultString(request.getHeader("User-Agent")); // 获取浏览器版本信息
			// 按浏览器类型处理文件名编码
			if (browseInfo.indexOf("Edge") > 0) {
				fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
			} else if (browseInfo.indexOf("Firefox") > 0
					|| browseInfo.indexOf("Safari") > 0) {
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			} else {
				fileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
			}

			// reset discards the headers, the text/html content type and any error text already
			// buffered from failed pages, so the response holds only the file.
			response.reset();
			// The buffer is made large enough for the whole file plus 1024 bytes of headroom.
			response.setBufferSize(sContent.length + 1024);
			String fullFileName = "";
			if ("excel".equals(exportType)) {
				fullFileName = fileName + ".xls";
				if (viewType.equals("0")) {
					// The same encoded name goes into both filename and filename*.
					response.setHeader("Content-disposition", "inline; filename="+ fullFileName + ";filename*=utf-8''" + fullFileName);
				} else {
					response.setHeader("Content-Disposition", "attachment;filename=" + fullFileName + ";filename*=utf-8''" + fullFileName);
				}
				response.addHeader("Content-Length", "" + sContent.length);
				response.setContentType(CONTENT_TYPE_EXCEL);
			} else if ("pdf".equals(exportType)) {
				fullFileName = fileName + ".pdf";
				if (viewType.equals("0")) {
					response.setHeader("Content-disposition", "inline; filename="+ fullFileName + ";filename*=utf-8''" + fullFileName);
				} else {
					response.setHeader("Content-disposition", "attachment;filename=" + fullFileName+ ";filename*=utf-8''" + fullFileName);
				}
				response.addHeader("Content-Length", "" + sContent.length);
				response.setContentType(CONTENT_TYPE_PDF);
			}

			// This wraps the response stream, so closing it also closes the response output.
			OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
			if (null != toClient) {
				try {
					toClient.write(sContent);
				} finally {
					try {
						toClient.flush();
					} catch (Exception e) {
					}
					toClient.close();
				}
			}

		} catch (Exception e) {
			// If a failure happens after reset, the error text goes to the same servlet stream in
			// place of the file.
			response.setContentType("text/html;charset=UTF-8");
			if (null != servletOut) {
				servletOut.println("error:" + e.getMessage());
				servletOut.close();
			}
		}
	}

	/**
	 * Builds the extra parameters for each page run as a fixed five-element array. The first
	 * element is a releaseCache parameter, or null when releaseCache is null. The other four are
	 * cachePage "false", pageRows copied from the request (which may be null), isPlugins "true"
	 * and largeQueryMode "1".
	 */
	private DNParameter[] getParameter(HttpServletRequest request, String releaseCache) {
		// releaseCache 是否释放之前的缓存
		DNParameter releaseCacheParam = null;
		if (null != releaseCache) {
			releaseCacheParam = new DNParameter();
			releaseCacheParam.setName("releaseCache");
			releaseCacheParam.setValue(releaseCache);
		}
		request.getParameter("cachePage");
		DNParameter cachePageParam = new DNParameter();
		cachePageParam.setName("cachePage");
		cachePageParam.setValue("false");

		String pageRows = request.getParameter("pageRows");
		DNParameter pageRowsParam = new DNParameter();
		pageRowsParam.setName("pageRows");
		pageRowsParam.setValue(pageRows);

		DNParameter isPluginsParam = new DNParameter();
		isPluginsParam.setName("isPlugins");
		isPluginsParam.setValue("true");

		DNParameter largeQueryModeParam = new DNParameter();
		largeQueryModeParam.setName("largeQueryMode");
		largeQueryModeParam.setValue("1");

		return new DNParameter[] { releaseCacheParam, cachePageParam,
				pageRowsParam, isPluginsParam, largeQueryModeParam };
	}

	/* 销毁Servlet */
	@Override
    public void destroy() {
	}

}
