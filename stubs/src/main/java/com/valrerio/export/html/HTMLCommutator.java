/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrerio.export.SheetGrid;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.MidwayCell;

/**
 * Renders a (page of a) run report for the browser.
 * <ul>
 * <li>HTML: {@code <div class="er-report">}, an optional {@code <div class="er-title">}, then per
 * sheet {@code <div class="er-sheet" data-sheet="Sheet1"><table class="er-table sN">} with one
 * {@code <tr data-row="3">} per row and {@code <td id="td_<sheet no>_<row>_<cell>" class="cN">}
 * per column; fill-in cells carry data-write="1", chart cells data-chart-key (their key in
 * CacheManager.CHART); and an optional {@code <div class="er-page">} footer.</li>
 * <li>CSS: the table rules and one class per cell style (cN) and sheet (sN), named through the
 * cache's style maps so that every page of a report uses the same names.</li>
 * <li>JSON: {@code {"pageNo":1,"pageCount":3,"sheets":[{"name":"Sheet1","cells":{"A1":"Region"},
 * "fillIn":["B3"],"charts":{"C5":"key"}}]}}.</li>
 * </ul>
 * The sheets shown are those named (comma separated) by the "sheetName" parameter, or all.
 */
public class HTMLCommutator {

    private IMetaStruct struct;
    private Map<String, String> mapCellStyle;
    private Map<String, String> mapSheetStyle;

    public HTMLCommutator(IMetaStruct struct, Map<String, String> mapCellStyle, Map<String, String> mapSheetStyle) {
        this.struct = struct;
        this.mapCellStyle = mapCellStyle;
        this.mapSheetStyle = mapSheetStyle;
    }

    public ExcelReportHTMLResult convert(Header header, boolean firstFetch, int pageNo, int pageCount, String rptTitle,
            String pageTitle, Map<String, String> mapExpParams, int resultSubType) {
        String wanted = mapExpParams == null ? null : mapExpParams.get("sheetName");
        List<String> names = StringUtils.isBlank(wanted) ? null : Arrays.asList(wanted.split(","));
        StringBuilder html = new StringBuilder("<div class=\"er-report\">");
        if (StringUtils.isNotBlank(rptTitle)) {
            html.append("<div class=\"er-title\">").append(esc(rptTitle)).append("</div>");
        }
        JsonArray sheetsJson = new JsonArray();
        List sheets = struct.getSheets();
        for (int s = 0; s < sheets.size(); s++) {
            ISheet sheet = (ISheet) sheets.get(s);
            if (sheet == null || (names != null && !names.contains(sheet.getName()))) {
                continue;
            }
            sheetsJson.add(sheet(html, sheet, s));
        }
        if (StringUtils.isNotBlank(pageTitle)) {
            html.append("<div class=\"er-page\">").append(esc(pageTitle)).append(' ').append(pageNo).append('/')
                    .append(pageCount).append("</div>");
        }
        html.append("</div>");

        JsonObject json = new JsonObject();
        json.addProperty("pageNo", pageNo);
        json.addProperty("pageCount", pageCount);
        json.add("sheets", sheetsJson);

        ExcelReportHTMLResult result = new ExcelReportHTMLResult();
        result.setHtmlScript(html.toString());
        result.setCssScript(css());
        result.setJsonScript(json.toString());
        return result;
    }

    private JsonObject sheet(StringBuilder html, ISheet sheet, int number) {
        JsonObject cells = new JsonObject();
        JsonArray fillIn = new JsonArray();
        JsonObject charts = new JsonObject();
        SheetGrid grid = new SheetGrid(sheet, true);
        html.append("<div class=\"er-sheet\" data-sheet=\"").append(esc(sheet.getName())).append("\"><table class=\"er-table ")
                .append(className(mapSheetStyle, sheet.getName(), "s")).append("\">");
        for (int r = 0; r < grid.rows.size(); r++) {
            int rowIndex = grid.rowIndexes.get(r);
            html.append("<tr data-row=\"").append(rowIndex).append("\">");
            for (ICell cell : grid.rows.get(r)) {
                if (cell == null) {
                    html.append("<td></td>");
                    continue;
                }
                String value = cell.getValue() == null ? "" : cell.getValue();
                html.append("<td id=\"td_").append(number).append('_').append(rowIndex).append('_').append(cell.getName()).append('"');
                String style = cell instanceof MidwayCell ? ((MidwayCell) cell).getStyle() : null;
                if (StringUtils.isNotBlank(style)) {
                    html.append(" class=\"").append(className(mapCellStyle, style.trim(), "c")).append('"');
                }
                if (cell.getWrite() != null && cell.getWrite().getGeneral() != null) {
                    html.append(" data-write=\"1\"");
                    fillIn.add(cell.getName());
                }
                String chartKey = cell instanceof MidwayCell ? ((MidwayCell) cell).getChartKey() : null;
                if (chartKey != null) {
                    html.append(" data-chart-key=\"").append(chartKey).append('"');
                    charts.addProperty(cell.getName(), chartKey);
                }
                html.append('>').append(esc(value)).append("</td>");
                cells.addProperty(cell.getName(), value);
            }
            html.append("</tr>");
        }
        html.append("</table></div>");
        JsonObject json = new JsonObject();
        json.addProperty("name", sheet.getName());
        json.add("cells", cells);
        json.add("fillIn", fillIn);
        json.add("charts", charts);
        return json;
    }

    private static String className(Map<String, String> map, String key, String prefix) {
        synchronized (map) {
            String name = map.get(key);
            if (name == null) {
                name = prefix + map.size();
                map.put(key, name);
            }
            return name;
        }
    }

    private String css() {
        StringBuilder css = new StringBuilder(
                ".er-table{border-collapse:collapse}.er-table td{border:1px solid #999;padding:2px 6px}"
                        + ".er-title{font-size:16px;font-weight:bold;margin:4px 0}.er-page{margin:4px 0;color:#666}");
        List<Map.Entry<String, String>> styles;
        synchronized (mapCellStyle) {
            styles = new ArrayList<Map.Entry<String, String>>(mapCellStyle.entrySet());
        }
        for (Map.Entry<String, String> style : styles) {
            css.append('.').append(style.getValue()).append('{').append(style.getKey()).append('}');
        }
        return css.toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void release() {
        struct = null;
    }
}
