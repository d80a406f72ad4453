/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export.pdf;

import java.io.ByteArrayOutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import com.valrerio.excel.ercache.ErCache;
import com.valrerio.export.ReportConverter;
import com.valrerio.export.SheetGrid;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;

/**
 * Writes run reports into a PDF (OpenPDF): each sheet a titled table, numbers right-aligned, on
 * landscape A4 pages. Text is set in Helvetica, or in the Chinese font STSong-Light (not embedded;
 * the reader supplies it) when it holds characters Helvetica lacks.
 */
public class PDFReportConverter implements ReportConverter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Document document = new Document(PageSize.A4.rotate(), 24, 24, 24, 24);
    private boolean opened;
    private boolean closed;
    private boolean empty = true;
    private ErCache erCache;

    public PDFReportConverter() {
    }

    public PDFReportConverter(ErCache erCache) {
        this.erCache = erCache;
    }

    /** The cache of the report being written. */
    public void setErCache(ErCache erCache) {
        this.erCache = erCache;
    }

    public void appendSheet(IMetaStruct report) throws DocumentException {
        open();
        for (Object s : report.getSheets()) {
            ISheet sheet = (ISheet) s;
            SheetGrid grid = new SheetGrid(sheet, true);
            Paragraph title = new Paragraph(sheet.getName(), font(sheet.getName(), 12, Font.BOLD));
            title.setSpacingAfter(6);
            document.add(title);
            if (grid.cols == 0) {
                continue;
            }
            PdfPTable table = new PdfPTable(grid.cols);
            table.setWidthPercentage(100);
            for (ICell[] cells : grid.rows) {
                for (ICell cell : cells) {
                    String value = cell == null || cell.getValue() == null ? "" : cell.getValue();
                    PdfPCell pdfCell = new PdfPCell(new Phrase(value, font(value, 9, Font.NORMAL)));
                    if (SheetGrid.number(value) != null) {
                        pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    }
                    table.addCell(pdfCell);
                }
            }
            document.add(table);
            empty = false;
        }
    }

    private static Font font(String text, float size, int style) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                try {
                    return new Font(BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED), size, style);
                } catch (Exception e) {
                    break;
                }
            }
        }
        return new Font(Font.HELVETICA, size, style);
    }

    private void open() {
        if (!opened) {
            PdfWriter.getInstance(document, out);
            document.open();
            opened = true;
        }
    }

    /** Ends the document; nothing may be appended after. */
    public void closeDocument() {
        if (closed) {
            return;
        }
        open();
        if (empty) {
            try {
                document.add(new Paragraph(" "));
            } catch (DocumentException e) {
                throw new IllegalStateException(e);
            }
        }
        document.close();
        closed = true;
    }

    public byte[] getWorkBook() {
        closeDocument();
        return out.toByteArray();
    }
}
