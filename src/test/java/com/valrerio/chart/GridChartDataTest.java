package com.valrerio.chart;

import static org.junit.Assert.assertEquals;

import com.valrerio.excel.ErServiceImpl;
import com.valrerio.excel.common.cache.CacheManager;
import com.valrerio.excel.trans.PaginateMidway;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.MidwayChartCell;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

/**
 * A chart cell whose series and categories name cells of the report (grid data) shows the run
 * sheet's values and names in its option JSON.
 */
public class GridChartDataTest {

	@Test
	public void barChartTakesItsValuesAndNamesFromTheRunSheet() throws Exception {
		JsonObject json = optionJson(new SAXReader().read(getClass().getResourceAsStream("bar.xml")).getRootElement());
		// B2 to B5 give 5, =B2*8 = 40, 15.5 and an empty cell, which stays as "".
		assertEquals("[5,40,15.5,\"\"]", json.getAsJsonArray("series").get(0).getAsJsonObject().get("data").toString());
		assertEquals("[\"East\",\"West\",\"North\",\"South\"]",
				json.getAsJsonArray("xAxis").get(0).getAsJsonObject().get("data").toString());
	}

	@Test
	public void pieChartTakesNamedItemsFromTheRunSheet() throws Exception {
		Element pie = new SAXReader().read(getClass().getResourceAsStream("pie.xml")).getRootElement();
		// Three values (B2:B4) with three names (A2:A4) make three named items.
		pie.selectSingleNode("Series/Pie/DataSet/Value/Value").setText("B2:B4");
		pie.addElement("Categories").addElement("Category").addElement("Code").setText("A2:A4");
		assertEquals("[{\"name\":\"East\",\"value\":5},{\"name\":\"West\",\"value\":40},{\"name\":\"North\",\"value\":15.5}]",
				optionJson(pie).getAsJsonArray("series").get(0).getAsJsonObject().get("data").toString());
	}

	/** The option JSON of a chart cell C1 over a report of regions (A2:A5) and amounts (B2:B5). */
	private JsonObject optionJson(Element chart) throws Exception {
		Document doc = DocumentHelper.createDocument();
		Element book = doc.addElement("Book").addAttribute("name", "Sales");
		book.addElement("FileInfo").addAttribute("mode", "0").addAttribute("reportType", "1");
		Element sheet = book.addElement("Sheet").addAttribute("name", "Sales");
		// Row 1 holds headers; B3 = B2*8 = 40, and B5 is empty to give an empty data point.
		String[][] cells = { { "Region", "Amount" }, { "East", "5" }, { "West", "=B2*8" }, { "North", "15.5" }, { "South", "" } };
		for (int r = 0; r < cells.length; r++) {
			Element row = sheet.addElement("Row").addAttribute("index", String.valueOf(r + 1));
			row.addElement("Cell").addAttribute("name", "A" + (r + 1)).addAttribute("value", cells[r][0]);
			row.addElement("Cell").addAttribute("name", "B" + (r + 1)).addAttribute("value", cells[r][1]);
		}
		// The chart sits in C1, on the first row.
		Element chartCell = sheet.element("Row").addElement("Cell").addAttribute("name", "C1");
		// detach is needed because a dom4j element may have only one parent, and adding one that
		// still has a parent is refused.
		chartCell.add(chart.detach());
		ErServiceImpl engine = new ErServiceImpl();
		engine.init(null, doc, null, 0);
		MetaStructImpl run = (MetaStructImpl) engine.runBook("", false, 1, 2, "", null);
		// the page the report shows first holds the chart cell and shares its cells with the run
		new PaginateMidway().paginateMidway(run, 1, 1);

		// as DNService.loadChartContent takes the chart behind its licence check: by the key of the page
		String key = ((MidwayChartCell) run.getSheet(0).getCell("C1")).getChartKey();
		// The chart data is looked up in the chart cache by the cell's key, not read from the cell
		// itself.
		Option option = ((MidwayChartCell) CacheManager.CHART.get(key)).getChartData().getChart();
		return new JsonParser().parse(option.asJSON()).getAsJsonObject();
	}
}
