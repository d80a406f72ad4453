/*
 * Runs the sales.hte report resource synchronously through ErThread into a registered ErCache of
 * volume "demo". It then calls GetReportExcelServlet.doGet on that cache id twice, once for excel
 * and once for pdf. The .xls answer is opened with POI and checked cell by cell. The PDF answer is
 * checked by its attachment name and the text of its first page.
 */
package com.valrerio.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.ErThread;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.web.GetReportExcelServlet;

/** A report file run by the report thread, then exported by GetReportExcelServlet to .xls and to PDF. */
public class GetReportExcelServletExportTest {

    @Test
    public void exportsARunReportToXlsAndPdf() throws Exception {
        Document doc = new SAXReader().read(getClass().getResourceAsStream("/com/valrerio/export/sales.hte"));
        ReportCacheManager cacheMgr = ReportCacheManager.getInstance("demo");
        // The id is registered and the ErCache stored under it before the run, because the export
        // requests below give the servlet only the volume and this id.
        String cacheId = cacheMgr.register();
        ErCache erCache = new ErCache();
        erCache.setCacheId(cacheId);
        cacheMgr.cacheObject(cacheId, erCache);
        Header header = new Header();
        header.setTargetVolume("demo");
        // run() is called directly rather than start(), so the report has finished when it
        // returns. "YEAR=2025" is the parameter that the title cell later shows as "Year 2025".
        new ErThread(header, doc, "YEAR=2025", cacheId, null, false, 30, 1, false, "", false, erCache, null, 0, false).run();
        assertTrue(erCache.isFinished());

        MockHttpServletResponse xls = export(cacheId, "excel");
        assertEquals("application/msexcel;charset=UTF-8", xls.getContentType());
        Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.getContentAsByteArray())).getSheet("Sales");
        assertEquals("Year 2025", sheet.getRow(0).getCell(2).getStringCellValue());
        // Row index 3 (the fourth row) must hold 200.5 in column 1 and 2.50625 in column 2,
        // compared with zero tolerance.
        assertEquals(200.5, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);
        assertEquals(2.50625, sheet.getRow(3).getCell(2).getNumericCellValue(), 0);

        MockHttpServletResponse pdf = export(cacheId, "pdf");
        assertTrue(pdf.getHeader("Content-disposition").contains("Sales.pdf"));
        String text = new PdfTextExtractor(new PdfReader(pdf.getContentAsByteArray())).getTextFromPage(1);
        assertTrue(text, text.contains("Year 2025") && text.contains("200.5") && text.contains("North"));
    }

    /**
     * Parameters the servlet is given: volume, cache id, export type, file name and viewtype 1.
     * The file name "Sales" is what the PDF's Content-disposition header is checked to contain. A
     * Firefox User-Agent header is set on both exports.
     */
    private static MockHttpServletResponse export(String cacheId, String exportType) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/GetReportExcelServlet");
        request.setParameter("volumeName", "demo");
        request.setParameter("cacheid", cacheId);
        request.setParameter("exportType", exportType);
        request.setParameter("filename", "Sales");
        request.setParameter("viewtype", "1");
        request.addHeader("User-Agent", "Mozilla/5.0 Firefox/115.0");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new GetReportExcelServlet().doGet(request, response);
        return response;
    }
}
