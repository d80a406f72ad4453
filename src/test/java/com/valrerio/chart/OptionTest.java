/*
 * Reads chart definitions from XML into an Option and checks the ECharts option JSON it writes
 * out. Most tests load bar.xml or pie.xml as a dom4j tree, change or add elements, read the tree
 * into an Option and parse asJSON with Gson to check single properties. Other tests work on the
 * Option or a Map series directly: evaluating property expressions, splitting a grid series whose
 * codes hold several cells, shifting cell references when rows or columns are inserted, and
 * copying or writing back map settings. A chart tree with a Timeline and several Charts becomes
 * one option per chart.
 */
package com.valrerio.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.chart.enumeration.Calculation;
import com.valrerio.chart.series.Series;
import com.valrerio.excel.engine.ErEngineImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

/**
 * Chart definitions read into an Option and turned into ECharts option JSON.
 */
public class OptionTest {

	/**
	 * Reads a resource next to this class unchanged.
	 */
	private static Option read(String resource) throws Exception {
		Element root = new SAXReader().read(OptionTest.class.getResourceAsStream(resource)).getRootElement();
		Option option = new Option();
		option.read(root);
		return option;
	}

	/**
	 * Used when a test first edits the dom4j tree.
	 */
	private static Option read(Element root) throws Exception {
		Option option = new Option();
		option.read(root);
		return option;
	}

	/**
	 * Parses the JSON text so tests can query single properties.
	 */
	private static JsonObject json(Option option) {
		return new JsonParser().parse(option.asJSON()).getAsJsonObject();
	}

	@Test
	public void barChartBecomesEChartsOption() throws Exception {
		JsonObject json = json(read("bar.xml"));

		JsonObject title = json.getAsJsonObject("title");
		assertEquals("Sales by region", title.get("text").getAsString());
		assertEquals("center", title.get("x").getAsString());
		// advanced settings of the title are merged into it
		assertEquals(5, title.get("itemGap").getAsInt());
		assertEquals("category", json.getAsJsonArray("xAxis").get(0).getAsJsonObject().get("type").getAsString());
		assertEquals("value", json.getAsJsonArray("yAxis").get(0).getAsJsonObject().get("type").getAsString());
		assertEquals("axis", json.getAsJsonObject("tooltip").get("trigger").getAsString());
		// dataZoom is written as a single object, not an array.
		assertTrue(json.getAsJsonObject("dataZoom").get("show").getAsBoolean());

		JsonObject series = json.getAsJsonArray("series").get(0).getAsJsonObject();
		assertEquals("bar", series.get("type").getAsString());
		assertEquals("Amount", series.get("name").getAsString());
		// Only one mark point, of type max, comes from the bar definition.
		JsonArray markPoints = series.getAsJsonObject("markPoint").getAsJsonArray("data");
		assertEquals(1, markPoints.size());
		assertEquals("max", markPoints.get(0).getAsJsonObject().get("type").getAsString());

		// a magic type without types switches between the cartesian kinds; a restore tool is added
		JsonObject feature = json.getAsJsonObject("toolbox").getAsJsonObject("feature");
		// Comparing the array's text checks both the types and their order.
		assertEquals("[\"line\",\"bar\",\"stack\",\"tiled\"]", feature.getAsJsonObject("magicType").get("type").toString());
		assertTrue(feature.getAsJsonObject("saveAsImage").get("show").getAsBoolean());
		assertTrue(feature.has("restore"));
	}

	@Test
	public void magicTypeListsForceAndChord() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		// A comma-separated type list is split in order, force and chord included.
		bar.element("ToolBox").element("Feature").element("MagicType").addElement("Type").setText("line,force,chord");
		JsonObject feature = json(read(bar)).getAsJsonObject("toolbox").getAsJsonObject("feature");
		assertEquals("[\"line\",\"force\",\"chord\"]", feature.getAsJsonObject("magicType").get("type").toString());
	}

	@Test
	public void seriesExpressionSetsAPropertyThatIsStillUnset() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		Element exp = bar.element("Series").element("Bar").addElement("PropertyExps").addElement("PropertyExp");
		exp.addElement("Name").setText("stack");
		// The expression's result, total, fills stack, which the bar definition leaves unset.
		exp.addElement("Expression").setText("=\"total\"");
		Option option = read(bar);
		option.evalExp(new ErEngineImpl());
		assertEquals("total", json(option).getAsJsonArray("series").get(0).getAsJsonObject().get("stack").getAsString());
	}

	@Test
	public void polarExpressionSetsTheRadius() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		// Polars do not exist in bar.xml; adding one with a radius expression yields a polar entry
		// whose radius is 60%.
		Element exp = bar.addElement("Polars").addElement("Polar").addElement("PropertyExps").addElement("PropertyExp");
		exp.addElement("Name").setText("radius");
		exp.addElement("Expression").setText("=\"60%\"");
		Option option = read(bar);
		option.evalExp(new ErEngineImpl());
		assertEquals("60%", json(option).getAsJsonArray("polar").get(0).getAsJsonObject().get("radius").getAsString());
	}

	@Test
	public void pieChartBecomesEChartsOption() throws Exception {
		JsonObject json = json(read("pie.xml"));

		JsonObject series = json.getAsJsonArray("series").get(0).getAsJsonObject();
		assertEquals("pie", series.get("type").getAsString());
		// Two radii make a ring: inner 40%, outer 70%.
		assertEquals("[\"40%\",\"70%\"]", series.get("radius").toString());
		// A pie has no axes, so neither the series nor the option carries axis entries.
		assertFalse(series.has("xAxisIndex"));
		// without numeric labels a pie hides its labels
		assertFalse(series.getAsJsonObject("itemStyle").getAsJsonObject("normal").getAsJsonObject("label")
				.get("show").getAsBoolean());
		assertFalse(json.has("xAxis"));
		// Without a trigger the tooltip relies on a formatter that shows the percent.
		assertFalse(json.getAsJsonObject("tooltip").has("trigger"));
		assertTrue(json.getAsJsonObject("tooltip").get("formatter").getAsString().indexOf("percent") > -1);
		assertEquals("vertical", json.getAsJsonObject("legend").get("orient").getAsString());
		JsonObject feature = json.getAsJsonObject("toolbox").getAsJsonObject("feature");
		assertEquals("[\"pie\",\"funnel\"]", feature.getAsJsonObject("magicType").get("type").toString());
	}

	@Test
	public void numericLabelsShowPercentsOnAPie() throws Exception {
		Element pie = new SAXReader().read(OptionTest.class.getResourceAsStream("pie.xml")).getRootElement();
		// Show 1 turns labels on, and their formatter then uses params.percent.
		pie.addElement("NumericLabel").addElement("Show").setText("1");
		JsonObject label = json(read(pie)).getAsJsonArray("series").get(0).getAsJsonObject()
				.getAsJsonObject("itemStyle").getAsJsonObject("normal").getAsJsonObject("label");
		assertTrue(label.get("show").getAsBoolean());
		assertTrue(label.get("formatter").getAsString().indexOf("params.percent") > -1);
	}

	@Test(expected = Exception.class)
	public void cartesianChartWithoutCategoriesIsRefused() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		// Without Categories a cartesian chart fails to read, so the exception comes from read.
		bar.remove(bar.element("Categories"));
		read(bar);
	}

	@Test
	public void gridSeriesWithSeveralCodesIsSplitAndCopiesAreCleared() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		Element dataSet = bar.element("Series").element("Bar").element("DataSet");
		// Two series codes, two names and two value ranges, each list split on its commas.
		dataSet.element("Series").element("Code").setText("B1,C1");
		dataSet.element("Series").element("Name").setText("2023,2024");
		dataSet.element("Value").element("Value").setText("B2:B5,C2:C5");
		Option option = read(bar);

		// The split keeps the first code and range in the original series and puts the second in
		// an added copy.
		assertTrue(option.segmentationSeries(option, option.getSeries().get(0)));
		assertEquals(2, option.getSeries().size());
		Series first = option.getSeries().get(0);
		Series copy = option.getSeries().get(1);
		assertEquals("B1", first.getDataSet().getSeries().getCode());
		assertEquals("B2:B5", first.getDataSet().getValue().getValue());
		assertEquals("C1", copy.getDataSet().getSeries().getCode());
		assertEquals("C2:C5", copy.getDataSet().getValue().getValue());

		// Clearing data removes the added copy and leaves the one series that was read.
		option.clearData();
		assertEquals(1, option.getSeries().size());
	}

	@Test
	public void onlyGridDataFollowsInsertedRows() throws Exception {
		Element bar = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		Element category = bar.element("Categories").element("Category");
		// The category is switched to data source type 1 with code AREA2, so it no longer refers
		// to grid cells.
		category.addElement("DataSourceType").setText("1");
		category.element("Code").setText("AREA2");
		Option option = read(bar);

		// Two rows inserted inside B2:B5 stretch its end by two to B2:B7; B1, above the insertion,
		// stays. The category's AREA2 and null name stay too.
		option.onInsertRows(3, 2);

		assertEquals("B2:B7", option.getSeries().get(0).getDataSet().getValue().getValue());
		assertEquals("B1", option.getSeries().get(0).getDataSet().getSeries().getCode());
		assertEquals("AREA2", option.getCategories().get(0).getAdapterData().getCode());
		assertNull(option.getCategories().get(0).getAdapterData().getName());
	}

	@Test
	public void mapTypeFormulaFollowsInsertedColumnsOnce() {
		com.valrerio.chart.series.Map map = new com.valrerio.chart.series.Map();
		map.setMapTypeExpress("=B1");
		// One column inserted shifts =B1 once, to =C1, not twice.
		map.onInsertCols(1, 1);
		assertEquals("=C1", map.getMapTypeExpress());
	}

	@Test
	public void fixedMapTypeIsWrittenBack() throws Exception {
		// A fixed map type, with no formula, must be written back as the same text.
		Element in = DocumentHelper.createElement("Map");
		in.addElement("MapType").setText("world");
		com.valrerio.chart.series.Map map = new com.valrerio.chart.series.Map();
		map.read(in);
		Element out = DocumentHelper.createElement("Map");
		map.write(out);
		assertEquals("world", out.elementText("MapType"));
	}

	@Test
	public void mapCloneKeepsAreaNamesAndCalculation() {
		com.valrerio.chart.series.Map map = new com.valrerio.chart.series.Map();
		map.setShowAreaName(true);
		map.mapValueCalculation(Calculation.sum).dataSet();
		// The copy must carry the area-name flag and the sum calculation.
		com.valrerio.chart.series.Map copy = map.clone(new com.valrerio.chart.series.Map());
		assertTrue(copy.isShowAreaName());
		assertEquals(Calculation.sum, copy.getMapValueCalculation());
	}

	@Test
	public void eachChartUnderATimelineBecomesOneOptionOfIt() throws Exception {
		Element chart = new SAXReader().read(OptionTest.class.getResourceAsStream("bar.xml")).getRootElement();
		// Two copies of the bar chart under Charts, with a Timeline whose time data is A1:C1.
		Element root = DocumentHelper.createElement("Chart");
		root.addElement("Timeline").addElement("TimeData").addElement("Code").setText("A1:C1");
		Element charts = root.addElement("Charts");
		charts.add(chart.createCopy());
		charts.add(chart.createCopy());

		JsonObject json = json(read(root));

		// Under a timeline, series appear only inside options, one option per chart, each with its
		// one bar series.
		assertFalse(json.has("series"));
		JsonArray options = json.getAsJsonArray("options");
		assertEquals(2, options.size());
		for (int i = 0; i < options.size(); i++) {
			JsonArray series = options.get(i).getAsJsonObject().getAsJsonArray("series");
			assertEquals(1, series.size());
			assertEquals("bar", series.get(0).getAsJsonObject().get("type").getAsString());
		}
	}
}
