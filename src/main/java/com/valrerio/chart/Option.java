/*
 * Holds one chart's configuration and moves it between a dom4j XML element (read and write), JSON
 * (asJSON) and the live objects that spreadsheet code edits. read first looks for a Timeline and a
 * Charts list. With a usable timeline, each chart becomes a child Option in options; otherwise
 * charts are read straight into this instance. basicRead fills one Option in a fixed order that
 * ends with readSeries, readCategories and the property expressions. The segmentation methods
 * split comma-joined data codes into extra series, categories or polars, and clearData strips data
 * and drops series flagged as copies. evalExp and the row and column insert/delete hooks walk the
 * same parts and, while a timeline exists, the child options too.
 */
package com.valrerio.chart;

import com.valrerio.chart.axis.Axis;
import com.valrerio.chart.axis.CategoryAxis;
import com.valrerio.chart.axis.ValueAxis;
import com.valrerio.chart.config.Config;
import com.valrerio.chart.data.AdapterData;
import com.valrerio.chart.data.Category;
import com.valrerio.chart.data.PolarData;
import com.valrerio.chart.entity.DataRange;
import com.valrerio.chart.entity.Formatter;
import com.valrerio.chart.entity.Grid;
import com.valrerio.chart.entity.Legend;
import com.valrerio.chart.entity.NumericLabel;
import com.valrerio.chart.entity.Polar;
import com.valrerio.chart.entity.RoamController;
import com.valrerio.chart.entity.Timeline;
import com.valrerio.chart.entity.Title;
import com.valrerio.chart.entity.Toolbox;
import com.valrerio.chart.entity.Tooltip;
import com.valrerio.chart.enumeration.Calculation;
import com.valrerio.chart.enumeration.Magic;
import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.chart.enumeration.Tool;
import com.valrerio.chart.enumeration.Trigger;
import com.valrerio.chart.feature.DataZoom;
import com.valrerio.chart.feature.MagicType;
import com.valrerio.chart.series.Bar;
import com.valrerio.chart.series.Funnel;
import com.valrerio.chart.series.Gauge;
import com.valrerio.chart.series.K;
import com.valrerio.chart.series.Line;
import com.valrerio.chart.series.Pie;
import com.valrerio.chart.series.Radar;
import com.valrerio.chart.series.Scatter;
import com.valrerio.chart.series.Series;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.chart.util.GsonUtil;
import com.valrerio.common.color.ColorUtil;
import com.valrerio.common.io.ObjectIo;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.PropExp;
import com.valrerio.toolkit.common.UUID;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Option implements  Serializable, Cloneable {

    private static final long serialVersionUID = 4664955083296866542L;
    /**
     * Set by basicRead to the string that ColorUtil.color2String returns. write() drops its first
     * character and parses the rest as hex, so any value stored here through
     * backgroundColor(Object) must have that shape or write() fails.
     */
    @Expose private Object backgroundColor;
    /**
     * Filled by basicRead from the Colors element, one entry per colour. color() creates the list
     * on demand, and write() joins it back with ChartUtil.arr2String.
     */
    @Expose private List<Object> color;
    @Expose private Title title;
    @Expose private Toolbox toolbox;
    @Expose private Tooltip tooltip;
    @Expose private Legend legend;
    @Expose private List<Polar> polar;
    /**
     * The varargs adders xAxis(Axis...) and yAxis(Axis...) cap each list at two axes. The list
     * setters and xAxis(List)/yAxis(List) replace the list without that check.
     */
    @Expose private List<Axis> xAxis;
    @Expose private List<Axis> yAxis;
    /**
     * Series in reading order. segmentationSeries appends clones at the end, and basicClearData
     * removes those whose isCopySeries is true.
     */
    @Expose private List<Series> series;
    @Expose private Timeline timeline;
    @Expose private DataRange dataRange;
    @Expose private RoamController roamController;
    @Expose private DataZoom dataZoom;
    /**
     * Child options, one per chart element, filled only when read() finds a timeline. evalExp,
     * clearData and the insert/delete hooks visit them only while timeline is non-null.
     */
    @Expose private List<Option> options;
    /**
     * Property expressions from the PropertyExps element. evalExp evaluates them last with the Cb
     * callback, which writes results into this option through setAttrValue.
     */
    private PropExp propExp = null;
    /**
     * Chart type code, compared with the Config.ER_CHART_TYPE_* constants throughout reading.
     * basicRead sets it, with a default of 0, before any of those comparisons. Several comparisons
     * unbox it, so it must be non-null once reading passes that point.
     */
    @Expose private Integer catalog;
    /**
     * Category axis data; categories(Category...) accepts at most two entries.
     */
    private List<Category> categories;
    private String chartTag;
    /**
     * Filled lazily with a random UUID by getId(), so an option receives one identifier the first
     * time it is asked and keeps it afterwards.
     */
    private String id;
    private NumericLabel numericLabel;
    /**
     * Refresh interval from the IntervalTime element, default 5. basicRead leaves the field
     * untouched when the element holds a negative number.
     */
    private Integer intervalTime;
    /**
     * Adapter data of a chart. With a timeline, read() copies a child's instance here, so the
     * parent exposes the adapter data of the last chart that had one.
     */
    private AdapterData adapterData;
    @Expose private Grid grid;
    /**
     * Callback handed to propExp.evalExp; it is created on the first evalExp call that has
     * property expressions and reused after that.
     */
    private ParamsCallback cb = null;
    private boolean refresh;
    /**
     * Theme name from the Theme element, default macarons. basicRead always stores it on this
     * instance, even while it is filling a child option.
     */
    private String theme;
    @Expose private Boolean animation;
    /**
     * Extra options parsed by DNOptions from the Options element. readOptionAttr looks up
     * renderAsImage here, and write() turns the map back into an element through DNOptions.
     */
    @Expose private Map<String, Object> dnOptions;
    /**
     * A second list over the same Series objects as series, filled at the end of readSeries.
     * readSeries only ever adds to it, so reading into the same option twice leaves both rounds in
     * it.
     */
    private List<Series> erSeries;
    /**
     * Serialises this option through GsonUtil.toJson, passing the field name dnOptions along with
     * the object.
     */
    public String asJSON() {
        return GsonUtil.toJson(this,"dnOptions");
    }

    @SuppressWarnings("unchecked")
    public Object read(Object in) throws Exception {
        if (in == null) return null;
        Element ele = (Element) in;
        // The timeline is read before the charts because its presence decides, further down,
        // whether each chart gets an Option of its own.
        Element timeLineEle=ele.element("Timeline");
        if(timeLineEle!=null){
            this.timeline().read(timeLineEle);
            // A timeline without time data, or with a blank code, is discarded, so the rest of
            // read() treats the chart as one without a timeline.
            if(this.timeline().getTimeData()==null||StringUtils.isBlank(this.timeline().getTimeData().getCode())){
                this.setTimeline(null);
            }
        }
        Element chartEle=null;
        List list = ele.selectNodes("./Charts/*");
        // When Charts has children, each child is one chart definition; otherwise ele itself is
        // read as the single chart.
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                chartEle=(Element) list.get(i);
                // Without a timeline, every chart is read into this same instance, so each later
                // chart adds to its lists and overwrites its single values.
                Option basicOption=this;
                // With a timeline, every chart is read into a fresh Option so that this
                // instance stays the holder of the timeline.
                if(this.timeline!=null){
                    basicOption=new Option();
                }
                basicRead(chartEle, basicOption);
                if(this.timeline!=null){
                    // basicRead has just set catalog (default 0), so the unboxing has a value. The
                    // margins go to catalogs below ER_CHART_TYPE_BAR and to scatter, bubble and K
                    // charts.
                    if(basicOption.catalog.intValue()<Config.ER_CHART_TYPE_BAR||Config.ER_CHART_TYPE_SCATTER==basicOption.catalog||Config.ER_CHART_TYPE_BUBBLE==basicOption.catalog||basicOption.catalog==Config.ER_CHART_TYPE_K){
                        //直角系图表的上下边距
                        basicOption.grid().y2(100);
                        basicOption.grid().y(80);
                    }
                    // Children are appended in the order of the Charts elements, which is the
                    // order in which evalExp and the edit hooks later visit them.
                    options(basicOption);
                    // Only a child that has adapter data replaces the parent's, so with several
                    // charts the last one that carries AdapterData wins.
                    if(basicOption.getAdapterData()!=null){
                        this.adapterData=basicOption.getAdapterData();
                    }
                }
            }
            return this;
        }else
            basicRead(ele, this);
        return this;
    }

    /**
     * 基本配置读取
     *
     * @param ele
     * @param basicOption
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void basicRead(Element ele,Option basicOption) throws Exception {
        // back color
        boolean interaction=false;
        // Fills basicOption from one chart element. catalog is read before everything that
        // branches on it, and numericLabel, the tooltip and the y axes are prepared before
        // readSeries, which uses them. A blank BackgroundColor sets no background, and 16777216 is
        // handled like 0, which also sets none. Any other value must be a decimal integer, or
        // NumberFormatException ends the read; ColorUtil turns it into a colour string.
        String backgroundColor = XmlUtil.stringSubEleText(ele, "BackgroundColor");
        if (StringUtils.isNotBlank(backgroundColor)) {
            if ("16777216".equals(backgroundColor))
                backgroundColor = "0";
            if (!"0".equals(backgroundColor)){
                backgroundColor = ColorUtil.color2String(Integer.parseInt(backgroundColor));
                basicOption.backgroundColor(backgroundColor);
            }
        }

        String theme=XmlUtil.stringSubEleText(ele, "Theme","macarons");
        this.setTheme(theme);
        basicOption.refresh=XmlUtil.booleanSubEleText(ele, "Refresh",false);
        Integer intervalTime=XmlUtil.intSubEleText(ele, "IntervalTime",5);
        // Example: IntervalTime -1 skips the assignment, so a new child option keeps intervalTime
        // null while this instance keeps any earlier value. A missing element gives 5.
        if(intervalTime>-1){
            basicOption.intervalTime=intervalTime;
        }

        // Defaults to 0 when Catalog is missing; from here on the method compares this value with
        // the Config chart type constants.
        basicOption.catalog = XmlUtil.intSubEleText(ele, "Catalog",0);

        // title
        Element titleEle = ele.element("Title");
        if (titleEle != null) {
            basicOption.title().read(titleEle);
        }

        // colors
        String colors = XmlUtil.stringSubEleText(ele, "Colors");
        if (StringUtils.isNotBlank(colors)) {
            // Entries are split on ",r" so that commas inside one value do not split it. For
            // example, "rgb(1,2,3),rgb(4,5,6)" gives "rgb(1,2,3)" and "gb(4,5,6)", and the loop
            // restores the leading r of every piece after the first.
            String[] cols = colors.split(",r");
            for (int i = 0; i < cols.length; i++) {
                String color = cols[i];
                if (i > 0)
                    color = "r" + cols[i];
                basicOption.color(color);
            }
        }

        // xaxes
        List xAxes = ele.selectNodes("./XAxes/XAxis");
        Element xAxisEle=null;
        for (int i = 0; i < xAxes.size(); i++) {
            xAxisEle = (Element) xAxes.get(i);
            // The axis type defaults to a category axis, and the forced value axis for
            // ER_CHART_TYPE_BAR applies only to x axes. xAxis(Axis...) accepts at most two axes,
            // so a third XAxis element makes basicRead throw.
            int type = XmlUtil.intSubEleText(xAxisEle, "Type",Config.CATEGORY_AXIS);
            if(basicOption.catalog==Config.ER_CHART_TYPE_BAR){//横向坐标轴为柱状图时，坐标轴也变为横向
                type=Config.VALUE_AXIS;
            }
            if (type == Config.CATEGORY_AXIS) {
                CategoryAxis categoryAxis = new CategoryAxis();
                categoryAxis.read(xAxisEle);
                basicOption.xAxis(categoryAxis);
            } else {
                ValueAxis valueAxis = new ValueAxis();
                valueAxis.read(xAxisEle);
                basicOption.xAxis(valueAxis);
            }
        }

        // yaxes
        List yAxes = ele.selectNodes("./YAxes/YAxis");
        Element yAxisEle=null;
        for (int i = 0; i < yAxes.size(); i++) {
            yAxisEle = (Element) yAxes.get(i);
            int type = XmlUtil.intSubEleText(yAxisEle, "Type",Config.CATEGORY_AXIS);
            // Same type choice as for the x axes, but without a catalog override, and a third
            // YAxis element also throws. These axes must be in place before readSeries, whose K
            // branch sets scale on the first y axis.
            if (type == Config.CATEGORY_AXIS) {
                CategoryAxis categoryAxis = new CategoryAxis();
                categoryAxis.read(yAxisEle);
                basicOption.yAxis(categoryAxis);
            } else {
                ValueAxis valueAxis = new ValueAxis();
                valueAxis.read(yAxisEle);
                basicOption.yAxis(valueAxis);
            }
        }

        // polars
        List polars = ele.selectNodes("./Polars/Polar");
        Element polarEle=null;
        // Polars have no count limit; each Polar element becomes one Polar, appended in document
        // order.
        for (int i = 0; i < polars.size(); i++) {
            polarEle = (Element) polars.get(i);
            Polar polar = new Polar();
            polar.read(polarEle);
            basicOption.polar(polar);
        }

        // legend
        Element legendEle = ele.element("Legend");
        if (legendEle != null) {
            basicOption.legend().read(legendEle);
        }

        // tooltip
        Element toolTipEle = ele.element("ToolTip");
        // A missing ToolTip element still creates a shown tooltip, so every chart read here has a
        // tooltip object for the trigger and formatter calls later in this method and in
        // readSeries.
        if (toolTipEle != null) {
            basicOption.tooltip().read(toolTipEle);
        }else {
            basicOption.tooltip().show(true);
        }

        // toolbox
        Element toolBoxEle = ele.element("ToolBox");
        // The toolbox exists only if the ToolBox element does. The magicType check below goes
        // through getToolbox(), so it never creates one.
        if (toolBoxEle != null) {
            basicOption.toolbox().read(toolBoxEle);
        }
        //ToolBox中有magicType且其功能数组为null时，手动添加功能
        if(basicOption.getToolbox()!=null&&basicOption.getToolbox().getFeature().get("magicType")!=null){
            MagicType magicType=(MagicType)basicOption.getToolbox().getFeature().get("magicType");
            if(magicType.getShow()&&magicType.getType()==null){
                // This choice reads basicOption.catalog, the catalog of the chart being read.
                if(basicOption.catalog!=null&&basicOption.catalog.intValue()<Config.ER_CHART_TYPE_BAR){
                    // Catalogs below ER_CHART_TYPE_BAR get line, bar, stack and tiled; pie, funnel
                    // and torus catalogs get pie and funnel. Any other catalog loses the magicType
                    // feature entirely.
                    magicType.type(new Magic[]{Magic.line,Magic.bar,Magic.stack,Magic.tiled});
                }else if((basicOption.catalog!=null&&basicOption.catalog==Config.ER_CHART_TYPE_PIE)||basicOption.catalog==Config.ER_CHART_TYPE_FUNNEL||basicOption.catalog==Config.ER_CHART_TYPE_TORUS){
                    magicType.type(new Magic[]{Magic.pie,Magic.funnel});
                } else{//移除magicType
                    basicOption.getToolbox().getFeature().remove("magicType");
                }
            }

        }

        // data range
        Element dataRangeEle = ele.element("DataRange");
        // DataRange, RoamController and DataZoom each mark the chart as interactive, which later
        // adds the restore tool to a shown toolbox.
        if (dataRangeEle != null){
            basicOption.dataRange().read(dataRangeEle);
            interaction=true;
        }
        //roamController
        if(Config.ER_CHART_TYPE_MAP==basicOption.catalog){
            Element roamControllerEle = ele.element("RoamController");
            if (roamControllerEle != null){
                basicOption.roamController().read(roamControllerEle);
                interaction=true;
            }
        }


        // dataZoom
        Element dataZoomEle = ele.element("DataZoom");
        if (dataZoomEle != null) {
            basicOption.dataZoom().read(dataZoomEle);
            interaction=true;
        }
        // A blank ChartTag leaves any existing tag as it was.
        String chartTag=XmlUtil.stringSubEleText(ele, "ChartTag");
        if(StringUtils.isNotBlank(chartTag)){
            basicOption.setChartTag(chartTag);
        }

        //AdapterData
        Element adapterDataEle=ele.element("AdapterData");
        if(adapterDataEle!=null) {
            basicOption.adapterData().read(adapterDataEle);
        }
        //NumericLabel
        Element numericLabelEle=ele.element("NumericLabel");
        // numericLabel() always creates the label, even when the element is absent, because
        // readSeries reads it through getNumericLabel(), which does not create one.
        basicOption.numericLabel().read(numericLabelEle);

        // Charts below ER_CHART_TYPE_PIE and K charts get an axis tooltip trigger; readSeries may
        // later switch it to item when a series has its own formatter.
        if(basicOption.catalog<Config.ER_CHART_TYPE_PIE||basicOption.catalog==Config.ER_CHART_TYPE_K){
            basicOption.tooltip().trigger(Trigger.axis);
        }
        // readSeries runs before readCategories. A missing series list, or a missing category list
        // for cartesian catalogs, throws and aborts the whole read.
        readSeries(ele,basicOption);
        readCategories(ele,basicOption);
        Element propExp= ele.element("PropertyExps");
        if(propExp!=null){
            // The PropExp reader is looked up as the application bean propExpIo each time a
            // PropertyExps element is present.
            ObjectIo propExpObj=(ObjectIo)AppContext.getBean("propExpIo");
            basicOption.propExp= (PropExp)propExpObj.read(propExp);
        }
        Element optionsEle=ele.element("Options");
        if(optionsEle!=null){
            DNOptions dnOption = new DNOptions();
            basicOption.dnOptions=dnOption.read(optionsEle);
        }
        // The restore tool is added only when a toolbox already exists and is shown, so an
        // interactive chart without a toolbox gets none.
        if(interaction){
            if(basicOption.getToolbox()!=null&&basicOption.getToolbox().show())
                basicOption.toolbox().feature(Tool.restore);
        }

        // Runs last so that, when basicOption is this instance, its dnOptions are already loaded.
        // The lookup reads this instance's dnOptions and hides basicOption's toolbox.
        readOptionAttr("renderAsImage",basicOption);//读取DNOptions
    }

    /**
     *分类轴数据
     *
     * @param ele
     * @param basicOption
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void readCategories(Element ele,Option basicOption) throws Exception{
        // Catalog is read again from the element rather than taken from basicOption. Catalogs
        // below ER_CHART_TYPE_BAR need at least one category, and categories(Category...) accepts
        // at most two, so a third Categories child throws.
        int catalog=XmlUtil.intSubEleText(ele, "Catalog");
        List list = ele.selectNodes("./Categories/*");
        if(catalog<Config.ER_CHART_TYPE_BAR&&list.size()<1){
            throw new Exception("直角系图表分类数据不能为空");
        }
        Element categoryEle=null;
        for (int i = 0; i < list.size(); i++) {
            categoryEle = (Element) list.get(i);
            Category category = new Category();
            category.read(categoryEle);
            basicOption.categories(category);
        }
    }


    /**
     * 系列读取
     *
     * @param ele
     * @param basicOption
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void readSeries(Element ele,Option basicOption) throws Exception{
        // Builds one series per child of Series, then applies the label and tooltip formatting to
        // each in turn. At least one child is required.
        List list = ele.selectNodes("./Series/*");
        if(list.size()<1){
            throw new Exception("系列不能为空");
        }
        boolean isK=false;
        Formatter formatter=null;
        Calculation calculation=null;
        boolean seriesFormatter=false;
        Element seriesEle=null;
        for (int i = 0; i < list.size(); i++) {
            seriesEle = (Element) list.get(i);
            // Element names are upper-cased before comparison, so line and LINE both match
            // SeriesType.line.
            String seriesEleName = seriesEle.getName().toUpperCase();
            calculation=null;
            if (SeriesType.bar.toString().toUpperCase().equals(seriesEleName)) {
                Bar bar = new Bar();
                bar.read(seriesEle);
                basicOption.series(bar);
            } else if (SeriesType.line.toString().toUpperCase().equals(
                    seriesEleName)) {
                Line line = new Line();
                line.read(seriesEle);
                if(line.getChartType()==Config.ER_CHART_TYPE_AREA){//面积图
                    line.itemStyle().normal().areaStyle().typeDefault();
                }
                basicOption.series(line);
            } else if (SeriesType.pie.toString().toUpperCase().equals(
                    seriesEleName)) {
                Pie pie = new Pie();
                pie.read(seriesEle);
                // The axis indices are cleared here, as they are for radar, gauge and funnel
                // below.
                pie.xAxisIndex(null);
                pie.yAxisIndex(null);
                // Labels stay on while the global numeric label is shown, because the loop below
                // then gives them their own formatter.
                if(basicOption.catalog!=Config.ER_CHART_TYPE_MASHUP&&!basicOption.getNumericLabel().isShow()){//关闭非组合图的饼图系列的标签
                    pie.itemStyle().normal().label().show(false);
                    pie.itemStyle().normal().labelLine().show(false);
                }
                basicOption.series(pie);
            } else if (SeriesType.radar.toString().toUpperCase().equals(
                    seriesEleName)) {
                Radar radar = new Radar();
                radar.read(seriesEle);
                // 雷达图去除直角坐标系的指定
                radar.xAxisIndex(null);
                radar.yAxisIndex(null);
                basicOption.series(radar);
                if(basicOption.catalog!=Config.ER_CHART_TYPE_MASHUP)//组合图无需改变提示框提示方式
                    basicOption.tooltip().trigger(Trigger.axis);
            } else if (SeriesType.gauge.toString().toUpperCase().equals(
                    seriesEleName)) {
                Gauge gauge = new Gauge();
                gauge.read(seriesEle);
                gauge.xAxisIndex(null);
                gauge.yAxisIndex(null);
                basicOption.series(gauge);
            } else if (SeriesType.scatter.toString().toUpperCase().equals(
                    seriesEleName)) {
                Scatter scatter=new Scatter();
                scatter.read(seriesEle);
                // In a mashup, the scatter series gets its own item-triggered tooltip, because the
                // shared tooltip below uses an axis trigger in that case.
                if(basicOption.catalog==Config.ER_CHART_TYPE_MASHUP){//组合图
                    scatter.tooltip().trigger(Trigger.item)
                            .formatter(basicOption.getNumericLabel().getFormatter().toolTipFormatterHandle(scatter,null));
                }
                basicOption.series(scatter);
            } else if (SeriesType.k.toString().toUpperCase().equals(
                    seriesEleName)) {
                K k=new K();
                k.read(seriesEle);
                basicOption.series(k);
                // Sets scale on the first y axis, so a K series needs at least one YAxis read
                // beforehand. isK stays true for every later series in this loop.
                basicOption.yAxis().get(0).setScale(true);
                isK=true;
            }else if (SeriesType.map.toString().toUpperCase().equals(
                    seriesEleName)) {
                com.valrerio.chart.series.Map map=new com.valrerio.chart.series.Map();
                map.read(seriesEle);
                calculation=map.getMapValueCalculation();
                // Area names are shown in the normal state only when the map asks for them;
                // emphasis labels are always on.
                if(map.isShowAreaName()){
                    map.itemStyle().normal().label().show(true);
                }
                map.itemStyle().emphasis().label().show(true);
                basicOption.series(map);
                // The controller exists only for map catalogs that have a RoamController element;
                // each map series enables its own map type there.
                if(basicOption.getRoamController()!=null)
                    basicOption.getRoamController().mapTypeControl(map.getMapType(),true);
            }else if (SeriesType.funnel.toString().toUpperCase().equals(
                    seriesEleName)) {
                Funnel funnel=new Funnel();
                funnel.read(seriesEle);
                funnel.xAxisIndex(null);
                funnel.yAxisIndex(null);
                if(basicOption.catalog!=Config.ER_CHART_TYPE_MASHUP&&!basicOption.getNumericLabel().isShow()){//关闭非组合图的漏斗图系列的标签
                    funnel.itemStyle().normal().label().show(false);
                    funnel.itemStyle().normal().labelLine().show(false);
                }
                basicOption.series(funnel);
            }

            // get(i) assumes the loop started with an empty series list and that every child
            // matched one of the branches above, so index i is the series just added.
            Series series=basicOption.getSeries().get(i);
            series.getType();
            // Starts from the global formatter; a series with its own formatter replaces it below
            // for its labels and mark formatting.
            formatter=basicOption.getNumericLabel().getFormatter();
            // The shared tooltip formatter is rewritten on every pass, so the last series decides
            // it. Example: a non-mashup chart with a bar followed by a line ends with the
            // formatter built for the line.
            if(basicOption.catalog!=Config.ER_CHART_TYPE_MASHUP){//非组合图
                basicOption.tooltip().formatter(formatter.toolTipFormatterHandle(series,null));
            }else{//组合图
                if(basicOption.catalog==Config.ER_CHART_TYPE_MASHUP&&!isK){//如果不是K线组合图
                    // In a mashup, series read before the first K series build the formatter with
                    // the line chart type; from the K series on, the chart catalog is passed
                    // instead.
                    basicOption.tooltip().trigger(Trigger.axis)
                            .formatter(formatter.toolTipFormatterHandle(series,Config.ER_CHART_TYPE_LINE));
                }else if(basicOption.catalog==Config.ER_CHART_TYPE_MASHUP&&isK){
                    basicOption.tooltip().trigger(Trigger.axis)
                            .formatter(formatter.toolTipFormatterHandle(series,basicOption.catalog));
                }
            }
            // A series that opts out of global settings and has its own formatter gets an
            // item-triggered tooltip of its own. It also sets seriesFormatter, which switches the
            // shared trigger to item after the loop.
            if(!series.isUseGlobalSetting()&&series.getFormatter()!=null){//独立设置
                seriesFormatter=true;
                formatter=series.getFormatter();
                series.tooltip().trigger(Trigger.item).formatter(formatter.toolTipFormatterHandle(series,null));
            }

            if(basicOption.getNumericLabel().isShow()){//显示标签数值
                Object labelFormatter=formatter.labelFormatterHandle(series);
                // Gauges show the value in their detail text, which takes the formatter as a
                // string; other series use the normal-state label.
                if(series instanceof Gauge){
                    series=(Gauge)series;
                    ((Gauge)series).detail().formatter(labelFormatter.toString());
                }else {//其他系列
                    series.itemStyle().normal().label().show(true).formatter(labelFormatter);
                }
            }
            // Mark line and mark point labels use the formatter chosen above, so an independent
            // series formats them with its own formatter.
            Object pointDataFormatter=formatter.PointDataFormatterHandle(series.getType());
            if(series.getMarkLine()!=null){
                series.getMarkLine().itemStyle().normal().label().show(true).formatter(pointDataFormatter);
            }

            if(series.getMarkPoint()!=null){
                series.getMarkPoint().itemStyle().normal().label().show(true).formatter(pointDataFormatter);
            }
            // Runs after every style change above for this series, so itemStyle_ receives the
            // final item style.
            series.setItemStyle_(series.getItemStyle());
        }
        // Any series with its own formatter makes the shared trigger item, overriding the axis
        // trigger set in basicRead and in the loop.
        if(seriesFormatter){
            basicOption.tooltip().trigger(Trigger.item);
        }
        // Each branch ends up adding the series object itself, so erSeries holds the same
        // instances as series, in the same order.
        for (Series series:basicOption.getSeries()) {
            if(series instanceof Gauge){
                Gauge gauge=new Gauge();
                gauge=(Gauge)series;
                basicOption.erSeries().add(gauge);
            }else if(series instanceof com.valrerio.chart.series.Map){
                com.valrerio.chart.series.Map map=new com.valrerio.chart.series.Map();
                map=(com.valrerio.chart.series.Map)series;
                basicOption.erSeries().add(map);
            }else if(series instanceof Radar){
                Radar radar=new Radar();
                radar=(Radar)series;
                basicOption.erSeries().add(radar);
            }else if(series instanceof Funnel){
                Funnel funnel=new Funnel();
                funnel=(Funnel)series;
                basicOption.erSeries().add(funnel);
            }else if(series instanceof Pie){
                Pie pie=new Pie();
                pie=(Pie)series;
                basicOption.erSeries().add(pie);
            }else {
                basicOption.erSeries().add(series);
            }
        }
    }

    /**
     * 写入配置文件
     *
     * @return
     */
    public Element write() {
        // Builds a new Chart element from this option's own settings; timeline, child options,
        // grid and animation get no element here.
        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding("UTF-8");
        Element root = document.addElement("Chart");

        if (backgroundColor != null) {
            // Reverses the reading done in basicRead: the first character is dropped and the rest
            // parsed as hex, so #ff0000 is written as 16711680.
            root.addElement("BackgroundColor").addText(
                    String.valueOf(Integer.parseInt(backgroundColor.toString().substring(1), 16)));
        }
        // Refresh is always written; IntervalTime is written only when set.
        root.addElement("Refresh").addText(String.valueOf(refresh));
        if(intervalTime!=null){
            root.addElement("IntervalTime").addText(intervalTime.toString());
        }
        if(numericLabel!=null){
            numericLabel.write(root.addElement("NumericLabel"));
        }
        if (color != null) {
            root.addElement("Colors").addText(ChartUtil.arr2String(color));
        }

        root.addElement("Theme").addText(theme);

        // Catalog is written even when null, in which case String.valueOf yields the text null.
        root.addElement("Catalog").addText(String.valueOf(catalog));
        if(StringUtils.isNotBlank(chartTag)){
            root.addElement("ChartTag").addText(chartTag);
        }
        if(this.adapterData!=null){
            Element adapterDataEle=root.addElement("AdapterData");
            this.adapterData.write(adapterDataEle);
        }
        if (title != null) {
            Element titleEle = root.addElement("Title");
            title.write(titleEle);
        }
        if (tooltip != null) {
            Element tooltipEle = root.addElement("ToolTip");
            tooltip.write(tooltipEle);
        }
        if (toolbox != null) {
            Element toolboxEle = root.addElement("ToolBox");
            toolbox.write(toolboxEle);
        }
        if (legend != null) {
            Element legendEle = root.addElement("Legend");
            legend.write(legendEle);
        }
        // Axes, series, categories and polars are written only when their lists hold at least one
        // entry, with one child element per entry in list order.
        if (xAxis != null && xAxis.size() > 0) {
            Element xAxesEle=root.addElement("XAxes");
            for (Axis axis : xAxis) {
                axis.write(xAxesEle.addElement("XAxis"));
            }
        }
        if (yAxis != null && yAxis.size() > 0) {
            Element yAxesEle=root.addElement("YAxes");
            for (Axis axis : yAxis) {
                axis.write(yAxesEle.addElement("YAxis"));
            }
        }

        if (series != null && series.size() > 0) {
            Element seriesEle=root.addElement("Series");
            // The concrete series type decides the element name in seriesWrite.
            seriesWrite(seriesEle);
        }

        if(categories!=null&&categories.size()>0){
            Element categoriesEle=root.addElement("Categories");
            for (Category category:categories) {
                category.write(categoriesEle.addElement("Category"));
            }
        }
        if (polar != null && polar.size() > 0) {
            Element polarsEle=root.addElement("Polars");
            for (Polar polar : polar) {
                polar.write(polarsEle.addElement("Polar"));
            }
        }

        if (dataRange != null) {
            Element dataRangeEle = root.addElement("DataRange");
            dataRange.write(dataRangeEle);
        }
        if (roamController != null) {
            Element roamControllerEle = root.addElement("RoamController");
            roamController.write(roamControllerEle);
        }
        if (dataZoom != null) {
            Element dataZoomEle = root.addElement("DataZoom");
            dataZoom.write(dataZoomEle);
        }
        if (propExp != null) {
            // The property expressions build their own element, which is attached directly under
            // the root.
            root.add((Element) propExp.write());
        }
        if(this.dnOptions!=null){//添加DNOptions选项
            DNOptions dnOption = new DNOptions();
            root.add(dnOption.write(this.dnOptions));
        }
        return root;
    }

    /**
     * 系列写入配置文件
     * @param seriesEle
     */
    public void seriesWrite(Element seriesEle){
        // Element names mirror the names readSeries matches, so written series can be read back.
        // The first matching instanceof test wins, and a series of none of these types is left out
        // without notice.
        for (Series serie:series) {
            if(serie instanceof Bar){
                Bar bar=(Bar)serie;
                bar.write(seriesEle.addElement("Bar"));
            }else if((serie instanceof Line)){
                Line line=(Line)serie;
                line.write(seriesEle.addElement("Line"));
            }else if((serie instanceof Pie)){
                Pie pie=(Pie)serie;
                pie.write(seriesEle.addElement("Pie"));
            }else if((serie instanceof Radar)){
                Radar radar=(Radar)serie;
                radar.write(seriesEle.addElement("Radar"));
            }else if(serie instanceof Gauge){
                Gauge gauge=(Gauge)serie;
                gauge.write(seriesEle.addElement("Gauge"));
            }else if(serie instanceof Scatter){
                Scatter scatter=(Scatter)serie;
                scatter.write(seriesEle.addElement("Scatter"));
            }else if((serie instanceof K)){
                K  k=(K)serie;
                k.write(seriesEle.addElement("K"));
            }else if((serie instanceof com.valrerio.chart.series.Map)){
                com.valrerio.chart.series.Map map=(com.valrerio.chart.series.Map)serie;
                map.write(seriesEle.addElement("Map"));
            }else if((serie instanceof Funnel)){
                Funnel funnel=(Funnel)serie;
                funnel.write(seriesEle.addElement("Funnel"));
            }
        }
    }

    /**
     * 系列拆分
     * @param basicOption
     */
    public boolean segmentationSeries(Option basicOption,Series series){
        // Splits a series whose grid data code lists several comma-separated codes. Example: code
        // A,B,C with names n1,n2,n3 and value v1,v2,v3 leaves this series with A, n1 and v1, and
        // appends two copies carrying B/n2/v2 and C/n3/v3 to the end of basicOption's series.
        // Returns true when nothing needs splitting.
        AdapterData seriesData=series.getDataSet().getSeries();
        boolean success=true;
        if(seriesData!=null&&seriesData.getDataSourceType()==Config.GRID&&StringUtils.isNotBlank(seriesData.getCode())){
            String[] seriesCodes,seriesNames,values=null,xValues=null,yValues=null,openValues=null,closeValues=null,maxValues=null,minValues=null,stacks=null;
            seriesCodes=seriesData.getCode().split(",");
            // Names are split outside the try block, so a series with a code must also have a
            // name.
            seriesNames=seriesData.getName().split(",");
            Series s=null;
            // Each value list present must have at least as many entries as there are codes; a
            // shorter one throws inside the try below.
            if(series.getDataSet().getValue()!=null){
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getValue()))
                    values=series.getDataSet().getValue().getValue().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getxValue()))
                    xValues=series.getDataSet().getValue().getxValue().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getyValue()))
                    yValues=series.getDataSet().getValue().getyValue().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getOpeningPrice()))
                    openValues=series.getDataSet().getValue().getOpeningPrice().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getClosingPrice()))
                    closeValues=series.getDataSet().getValue().getClosingPrice().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getMaxPrice()))
                    maxValues=series.getDataSet().getValue().getMaxPrice().split(",");
                if(StringUtils.isNotBlank(series.getDataSet().getValue().getMinPrice()))
                    minValues=series.getDataSet().getValue().getMinPrice().split(",");
            }
            if(series.getStackAdapterData()!=null&&StringUtils.isNotBlank(series.getStackAdapterData().getName()))
                stacks=series.getStackAdapterData().getName().split(",");
            // A single code leaves the series unchanged.
            if(seriesCodes.length>1){
                try{
                    //修改第一个系列的数据
                    segmentationValue(series,0,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                    //创建新的系列
                    for(int j=1;j<seriesCodes.length;j++){
                        // Gauge, map, radar, funnel and pie series copy themselves through their
                        // typed clone(target); every other series uses clone().
                        if(series instanceof Gauge){
                            Gauge gauge=new Gauge();
                            Gauge sourceSeries=(Gauge)series;
                            gauge=sourceSeries.clone(gauge);
                            segmentationValue(gauge,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(gauge);
                        }else if(series instanceof com.valrerio.chart.series.Map){
                            com.valrerio.chart.series.Map map=new com.valrerio.chart.series.Map();
                            com.valrerio.chart.series.Map sourceSeries=(com.valrerio.chart.series.Map)series;
                            map=sourceSeries.clone(map);
                            segmentationValue(map,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(map);
                        }else if(series instanceof Radar){
                            Radar radar=new Radar();
                            Radar sourceSeries=(Radar)series;
                            radar=sourceSeries.clone(radar);
                            segmentationValue(radar,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(radar);
                        }else if(series instanceof Funnel){
                            Funnel funnel=new Funnel();
                            Funnel sourceSeries=(Funnel)series;
                            funnel=sourceSeries.clone(funnel);
                            segmentationValue(funnel,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(funnel);
                        }else if(series instanceof Pie){
                            Pie pie=new Pie();
                            Pie sourceSeries=(Pie)series;
                            pie=sourceSeries.clone(pie);
                            segmentationValue(pie,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(pie);
                        }else {
                            s=(Series) series.clone();
                            segmentationValue(s,j,seriesCodes,seriesNames,values,xValues,yValues,openValues,closeValues,maxValues,minValues,stacks);
                            basicOption.series(s);
                        }
                    }
                }catch (Exception e){
                    // A failure part-way leaves the first series already changed and any earlier
                    // copies already added; only the false result reports it.
                    e.printStackTrace();
                    success=false;
                }
            }
        }
        return success;

    }


    /**
     * 分类轴拆分
     * @param basicOption
     */
    public boolean segmentationCategory(Option basicOption,Category category){
        // Splits like segmentationSeries, but only code and name change. Because
        // categories(Category...) refuses more than two entries, a source category that is
        // basicOption's only entry with code A,B,C keeps A and gains a copy with B. The copy for C
        // then throws, so the method returns false.
        AdapterData categoryData=category.adapterData();
        boolean success=true;
        if(categoryData!=null&&categoryData.getDataSourceType()==Config.GRID&&StringUtils.isNotBlank(categoryData.getCode())){
            String[] categoryCodes,categoryNames;
            categoryCodes=categoryData.getCode().split(",");
            categoryNames=categoryData.getName().split(",");
            if(categoryCodes.length>1){
                try{
                    //修改第一个分类轴集合的数据
                    category.getAdapterData().setCode(categoryCodes[0]);
                    category.getAdapterData().setName(categoryNames[0]);
                    //复制新的分类轴集合
                    for(int j=1;j<categoryCodes.length;j++){
                        // Each copy needs its own AdapterData; setting code and name on a shared
                        // one would change the source as well.
                        Category category_=(Category)category.clone();
                        category_.getAdapterData().setCode(categoryCodes[j]);
                        category_.getAdapterData().setName(categoryNames[j]);
                        basicOption.categories(category_);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    success=false;
                }
            }
        }
        return success;

    }

    /**
     * Splits a polar's grid data codes the same way as segmentationCategory, but without a limit
     * on copies; each copy is appended to basicOption's polars.
     */
    public boolean segmentationPolar(Option basicOption,Polar polar){
        PolarData polarData=polar.getPolarData();
        boolean success=true;
        if(polarData!=null&&polarData.getDataSourceType()==Config.GRID&&StringUtils.isNotBlank(polarData.getCode())){
            String[] polarCodes,polarNames;
            polarCodes=polarData.getCode().split(",");
            polarNames=polarData.getName().split(",");
            if(polarCodes.length>1){
                try{
                    //修改第一个雷达轴集合的数据
                    polarData.setCode(polarCodes[0]);
                    polarData.setName(polarNames[0]);
                    //复制新的雷达轴集合
                    for(int j=1;j<polarCodes.length;j++){
                        Polar polar_=(Polar)polar.clone();
                        polar_.getPolarData().setCode(polarCodes[j]);
                        polar_.getPolarData().setName(polarNames[j]);
                        basicOption.polar(polar_);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    success=false;
                }
            }
        }
        return success;

    }

    /**
     * Copies entry index of each split list into targetSeries and skips null lists.
     * segmentationSeries builds the value lists only when getValue() is non-null, and stacks only
     * when stack adapter data is present, so the source series has those objects.
     */
    public void segmentationValue(Series targetSeries,int index,String[] seriesCodes,String[] seriesNames,String[] values, String[] xValues, String[] yValues, String[] openValues, String[] closeValues, String[] maxValues, String[] minValues,String[] stacks) throws Exception {

        targetSeries.getDataSet().getSeries().setCode(seriesCodes[index]);
        targetSeries.getDataSet().getSeries().setName(seriesNames[index]);

        if(values!=null)
            targetSeries.getDataSet().getValue().setValue(values[index]);
        if(xValues!=null)
            targetSeries.getDataSet().getValue().setxValue(xValues[index]);
        if(yValues!=null)
            targetSeries.getDataSet().getValue().setyValue(yValues[index]);
        if(openValues!=null)
            targetSeries.getDataSet().getValue().setOpeningPrice(openValues[index]);
        if(closeValues!=null)
            targetSeries.getDataSet().getValue().setClosingPrice(closeValues[index]);

        if(maxValues!=null)
            targetSeries.getDataSet().getValue().setMaxPrice(maxValues[index]);
        if(minValues!=null)
            targetSeries.getDataSet().getValue().setMinPrice(minValues[index]);
        if(stacks!=null)
            targetSeries.getStackAdapterData().setName(stacks[index]);
    }

    public Map<String, Object> getDnOptions() {
        return dnOptions;
    }

    public void setDnOptions(Map<String, Object> dnOptions) {
        this.dnOptions = dnOptions;
    }

    /**
     * Creates the polar list on first use. getPolar() returns the field without creating it, so it
     * can be null.
     */
    public List<Polar> polar() {
        if (polar == null) {
            polar = new ArrayList<Polar>();
        }

        return this.polar;
    }

    public Option polar(List<Polar> polar) {
        this.polar = polar;

        return this;
    }

    /**
     * Null or empty arguments change nothing; otherwise the polars are appended after any existing
     * ones, with no count limit.
     */
    public Option polar(Polar... values) {
        if (values == null || values.length == 0) {
            return this;
        }

        polar().addAll(Arrays.asList(values));

        return this;
    }
    public Option title(Title title) {
        this.title = title;
        return this;
    }

    /**
     * Creates the title if needed before setting its text.
     */
    public Option title(String text){
        this.title().text(text);
        return this;
    }

    public Option title(String text,String subtext){
        this.title().text(text).subtext(subtext);
        return this;
    }

    public Option toolbox(Toolbox toolbox){
        this.toolbox=toolbox;

        return this;
    }

    public Option tooltip(Tooltip tooltip){
        this.tooltip=tooltip;
        return this;
    }

    public Option legend(Legend legend){
        this.legend=legend;
        return this;
    }



    public Option options(List<Option> options){
        this.options=options;
        return this;
    }


    public Object backgroundColor(){
        return this.backgroundColor;
    }

    public Option backgroundColor(Object backgroundColor){
        this.backgroundColor=backgroundColor;
        return this;
    }


    /**
     * Created lazily like the other list accessors; getColor() may still return null.
     */
    public List<Object> color(){
        if (color == null) {
            color = new ArrayList<Object>();
        }
        return this.color;
    }

    /**
     * 颜色数组
     * @param colors
     * @return
     */
    public Option color(Object... colors){
        // Colours are appended; basicRead calls this once for each parsed colour.
        if(colors==null||colors.length==0){
            return this;
        }

        color().addAll(Arrays.asList(colors));

        return this;
    }

    public Title title() {
        if (title == null) {
            title = new Title();
        }

        return this.title;
    }

    public Toolbox toolbox(){
        if(toolbox==null){
            toolbox=new Toolbox();
        }
        return this.toolbox;
    }

    public Tooltip tooltip(){
        if(tooltip==null){
            tooltip=new Tooltip();

        }

        return this.tooltip;
    }


    public Legend legend() {
        if (legend == null) {
            legend = new Legend();
        }

        return this.legend;
    }
    /**
     * 图例数据
     * @param values
     * @return
     */
    public Option legend(Object... values) {
        // Creates the legend if needed and passes the values on as its data.
        this.legend().data(values);

        return this;
    }

    /**
     * read() appends children here when a timeline is present.
     */
    public List<Option> options() {
        if (options == null) {
            options = new ArrayList<Option>();
        }
        return this.options;
    }

    public Option options(Option... values) {
        if (values == null || values.length == 0) {
            return this;
        }
        options().addAll(Arrays.asList(values));
        return this;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Toolbox getToolbox() {
        return toolbox;
    }

    public void setToolbox(Toolbox toolbox) {
        this.toolbox = toolbox;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    public Object getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Object backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<Object> getColor() {
        return color;
    }

    public void setColor(List<Object> color) {
        this.color = color;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public List<Polar> getPolar() {
        return this.polar;
    }

    public void setPolar(List<Polar> polar) {
        this.polar = polar;
    }
    public Option xAxis(List<Axis> xAxis){
        this.xAxis=xAxis;
        return this;
    }

    public Option yAxis(List<Axis> yAxis){
        this.yAxis=yAxis;
        return this;
    }

    public List<Axis> xAxis(){
        if(xAxis==null){
            xAxis=new ArrayList<Axis>();
        }

        return  this.xAxis;
    }

    /**
     * At most two x axes in total, checked before anything is added. Example: with one axis
     * present, adding two more gives 3 > 2 and throws, leaving the list at one.
     */
    public Option xAxis(Axis... values) throws Exception {
        if (values == null || values.length == 0) {
            return this;
        }
        if(xAxis().size()==2){
            throw new Exception("xAxis已经存在2个，无法继续添加!");
        }else if((xAxis().size()+values.length)>2){
            throw new Exception("添加的xAxis超出了最大允许的范围:2!");
        }
        xAxis().addAll(Arrays.asList(values));
        return this;
    }

    public List<Axis> yAxis(){
        if(yAxis==null){
            yAxis=new ArrayList<Axis>();
        }

        return  this.yAxis;
    }

    /**
     * Same two-axis limit and all-or-nothing behaviour as xAxis(Axis...).
     */
    public Option yAxis(Axis... values) throws Exception {
        if (values == null || values.length == 0) {
            return this;
        }
        if(yAxis().size()==2){
            throw new Exception("yAxis已经存在2个，无法继续添加!");
        }else if((yAxis().size()+values.length)>2){
            throw new Exception("添加的yAxis超出了最大允许的范围:2!");
        }
        yAxis().addAll(Arrays.asList(values));
        return this;
    }

    /**
     * Same two-entry limit for categories; segmentationCategory catches the exception this throws.
     */
    public Option categories(Category... values) throws Exception {
        if (values == null || values.length == 0) {
            return this;
        }
        if(categories().size()==2){
            throw new Exception("分类数据已经存在2个，无法继续添加!");
        }else if((categories().size()+values.length)>2){
            throw new Exception("添加的分类数据超出了最大允许的范围:2!");
        }
        categories().addAll(Arrays.asList(values));
        return this;
    }

    /**
     * Replaces the list, so getSeries() and series() then return this same list object.
     */
    public Option series(List<Series> series){
        this.series=series;
        return this;
    }

    public List<Series> series(){
        if(series==null){
            series=new ArrayList<Series>();
        }

        return  this.series;
    }

    public Option timeline(Timeline timeline){
        this.timeline=timeline;
        return this;
    }

    /**
     * Creates an empty timeline when none exists; read() relies on this when a Timeline element is
     * present.
     */
    public Timeline timeline(){
        if(timeline==null){
            timeline=new Timeline();
        }return this.timeline;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    /**
     * 获取分类轴数据
     * @return
     */

    public List<Category> categories(){
        if(categories==null){
            categories=new ArrayList<Category>();
        }
        return this.categories;
    }

    public Option series(Series... values) {
        if (values == null || values.length == 0) {
            return this;
        }
        series().addAll(Arrays.asList(values));
        return this;
    }

    /**
     * Inserts at index; an index outside 0..size throws IndexOutOfBoundsException from the list.
     */
    public Option series(int index,Series values) {
        if (values == null) {
            return this;
        }
        series().add(index,values);
        return this;
    }
    public Option grid(Grid grid){
        this.grid=grid;
        return this;
    }

    /**
     * read() uses this to set the margins on child options.
     */
    public Grid grid(){
        if(grid==null){
            grid=new Grid();
        }
        return this.grid;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    /**
     * @return the propExp
     */
    public PropExp getPropExp() {
        return propExp;
    }

    /**
     * @param propExp the propExp to set
     */
    public void setPropExp(PropExp propExp) {
        this.propExp = propExp;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Creating accessor; getNumericLabel() returns null until this has run once.
     */
    public NumericLabel numericLabel() {
        if(this.numericLabel==null){
            this.numericLabel=new NumericLabel();
        }
        return numericLabel;
    }

    public NumericLabel getNumericLabel() {
        return numericLabel;
    }

    public void setNumericLabel(NumericLabel numericLabel) {
        this.numericLabel = numericLabel;
    }

    public Integer getCatalog() {
        return catalog;
    }

    public void setCatalog(Integer catalog) {
        this.catalog = catalog;
    }

    public String getChartTag() {
        return chartTag;
    }

    public void setChartTag(String chartTag) {
        this.chartTag = chartTag;
    }

    /**
     * A blank id counts as missing, so an empty id set through setId is also replaced by a new
     * UUID.
     */
    public String getId() {
        if(StringUtils.isBlank(id)){
            this.id=UUID.randomUUID().toString();
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Option dataRange(DataRange dataRange){
        this.dataRange=dataRange;
        return this;
    }

    public DataRange dataRange(){
        if(this.dataRange==null){
            this.dataRange=new DataRange();
        }
        return this.dataRange;
    }

    public DataRange getDataRange() {
        return this.dataRange;
    }

    public void setDataRange(DataRange dataRange) {
        this.dataRange = dataRange;
    }

    /**
     * 获取roamController
     *
     * @return
     */
    public RoamController roamController() {
        if(this.roamController==null){
            this.roamController=new RoamController();
        }
        return this.roamController;
    }

    /**
     * 设置roamController
     *
     * @param roamController
     */
    public void setRoamController(RoamController roamController) {
        this.roamController = roamController;
    }

    /**
     * 返回roamController
     *
     * @return
     */
    public RoamController getRoamController() {
        return roamController;
    }

    /**
     * 设置dataZoom
     * @param dataZoom
     * @return
     */
    public Option dataZoom(DataZoom dataZoom){
        this.dataZoom=dataZoom;
        return this;
    }

    /**
     * 获取DataZoom，为空时新建
     * @return
     */
    public DataZoom dataZoom(){
        if(this.dataZoom==null){
            this.dataZoom =new DataZoom();
        }
        return this.dataZoom;
    }

    /**
     * 返回DataZoom
     * @return
     */
    public DataZoom getDataZoom() {
        return dataZoom;
    }

    /**
     * getter adapterData
     *
     * @return
     */
    public AdapterData adapterData() {
        if(this.adapterData==null){
            this.adapterData=new AdapterData();
        }
        return this.adapterData;
    }

    /**
     * Creates the list on first use; getErEries() returns the field as it is.
     */
    public List<Series> erSeries() {
        if(erSeries==null){
            erSeries=new ArrayList<Series>();
        }
        return erSeries;
    }

    /**
     * With a timeline, only the timeline data and the child options are cleared, and this
     * instance's own axes and series are left alone. Without a timeline, this instance itself is
     * cleared.
     */
    public void clearData(){
        if(timeline!=null){
            timeline.setData(null);
            if(getOptions()!=null&&getOptions().size()>0){
                for (Option option:getOptions()) {
                    basicClearData(option);
                }
            }
        }else {
            basicClearData(this);
        }
    }
    /**
     *清除data
     */
    private void basicClearData(Option basicOption){
        // Keeps the structure but removes data: legend data, axis data, polar indicators and
        // series data are set to null, and series flagged as copies are dropped.
        if(basicOption.getLegend()!=null){
            basicOption.getLegend().setData(null);
        }

        if(basicOption.getxAxis()!=null&&basicOption.getxAxis().size()>0){
            for (Axis axis:basicOption.getxAxis()) {
                axis.setData(null);
            }
        }

        if(basicOption.getyAxis()!=null&&basicOption.getyAxis().size()>0){
            for (Axis axis:basicOption.getyAxis()){
                axis.setData(null);
            }
        }

        if(basicOption.getPolar()!=null&&basicOption.getPolar().size()>0){
            for (Polar polar:basicOption.getPolar()){
                polar.setIndicator(null);
            }
        }

        if(basicOption.getSeries()!=null&&basicOption.getSeries().size()>0){
            // Iterator.remove is used because removing through the list while iterating over it
            // would throw ConcurrentModificationException.
            Iterator<Series> sListIterator=basicOption.getSeries().iterator();
            while (sListIterator.hasNext()){
                Series series = sListIterator.next();
                series.setData(null);
                if(series.isCopySeries())//删除拆分的系列
                    sListIterator.remove();
            }
        }
    }

    public AdapterData getAdapterData() {
        return adapterData;
    }

    public void setAdapterData(AdapterData adapterData) {
        this.adapterData = adapterData;
    }

    /**
     * 设置动画特效
     * @param animation
     * @return
     */
    public Option animation(Boolean animation){
        this.animation=animation;
        return this;
    }

    public void setDataZoom(DataZoom dataZoom) {
        this.dataZoom = dataZoom;
    }

    public List<Axis> getxAxis() {
        return xAxis;
    }

    public void setxAxis(List<Axis> xAxis) {
        this.xAxis = xAxis;
    }

    public List<Axis> getyAxis() {
        return yAxis;
    }

    public void setyAxis(List<Axis> yAxis) {
        this.yAxis = yAxis;
    }

    public List<Series> getSeries() {
        return series;
    }

    public void setSeries(List<Series> series) {
        this.series = series;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Boolean getAnimation() {
        return animation;
    }

    public void setAnimation(Boolean animation) {
        this.animation = animation;
    }

    public List<Series> getErEries() {
        return erSeries;
    }

    public void setErEries(List<Series> erSeries) {
        this.erSeries = erSeries;
    }

    /**
     * 读取dnOptions中key为attrName的值，值为true时隐藏toolbox
     * @param attrName
     * @param option
     */
    public void readOptionAttr(String attrName,Option option){
        // Boolean.parseBoolean accepts only true, in any case, so values such as 1 or yes leave
        // the toolbox shown. A null value under the matching key throws NullPointerException.
        if(dnOptions!=null&&dnOptions.size()>0){
            for (java.util.Map.Entry<String,Object> entry:dnOptions.entrySet()) {
                if(attrName.equals(entry.getKey())){
                    boolean renderAsImage=Boolean.parseBoolean(entry.getValue().toString());
                    if(renderAsImage){
                        if(option.getToolbox()!=null&&option.getToolbox().getShow()){
                            option.getToolbox().setShow(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates each part with engine in a fixed order: title, series, axes, polars, then the
     * timeline and child options when a timeline exists. The property expressions come last, so
     * the values they set through Cb are applied after every part has been evaluated.
     */
    public void evalExp(ErEngine engine) {
        if(title != null) {
            title.evalExp(engine);
        }
        if(series != null && series.size() > 0) {
            for (int i = 0; i < series.size(); i++) {
                Series serie = series.get(i);
                if(serie != null) {
                    if (serie instanceof com.valrerio.chart.series.Map) {
                        com.valrerio.chart.series.Map map = (com.valrerio.chart.series.Map)serie;
                        map.evalExp(engine);
                        // The roam controller is updated after the map is evaluated, so it
                        // receives the map type as evaluation left it.
                        if(roamController!=null)
                            roamController.mapTypeControl(map.getMapType(),true);
                    } else if (serie instanceof Gauge) {
                        Gauge gauge = (Gauge)serie;
                        gauge.evalExp(engine);
                    }else{
                        serie.evalExp(engine);
                    }
                }
            }
        }
        if(xAxis != null && xAxis.size() > 0) {
            for (int i = 0; i < xAxis.size(); i++) {
                Axis axis = xAxis.get(i);
                if(axis != null) {
                    axis.evalExp(engine);
                } 
            }
        }
        if(yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                Axis axis = yAxis.get(i);
                if(axis != null) {
                    axis.evalExp(engine);
                } 
            }
        }
        if(polar != null && polar.size() > 0) {
            for (int i = 0; i < polar.size(); i++) {
                Polar polarItem = polar.get(i);
                polarItem.evalExp(engine);
            }
        }
        if(timeline != null) {
            timeline.evalExp(engine);
            if(options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    option.evalExp(engine);
                }
            }

        }
        if(propExp != null) {
            if(cb == null) {
                cb = new Cb();
            }
            propExp.evalExp(engine, cb, null);
        }
    }

    /**
     * Passes start and count unchanged to the property expressions, title, series, axes, polars,
     * the timeline with its child options, and the categories.
     */
    public void onInsertCols(int start, int count) {
        if(propExp != null) {
            propExp.onInsertCols(start, count);
        }
        if(title != null) {
            title.onInsertCols(start, count);
        }
        if(series != null) {
            for (int i = 0; i < series.size(); i++) {
                Series serie = series.get(i);
                if (serie instanceof Gauge) {
                    Gauge gauge = (Gauge)serie;
                    gauge.onInsertCols(start, count);
                } else if (serie instanceof com.valrerio.chart.series.Map) {
                    com.valrerio.chart.series.Map map = (com.valrerio.chart.series.Map)serie;
                    map.onInsertCols(start, count);
                } else{
                    serie.onInsertCols(start,count);
                }
            }
        }
        if(xAxis != null) {
            for (int i = 0; i < xAxis.size(); i++) {
                Axis axis = xAxis.get(i);
                axis.onInsertCols(start, count);
            }
        }
        if(yAxis != null) {
            for (int i = 0; i < yAxis.size(); i++) {
                Axis axis = yAxis.get(i);
                axis.onInsertCols(start, count);
            }
        }
        if(polar != null) {
            for (int i = 0; i < polar.size(); i++) {
                Polar polarItem = polar.get(i);
                polarItem.onInsertCols(start, count);
            }
        }
        if(timeline != null) {
            timeline.onInsertCols(start, count);
            if(options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    option.onInsertCols(start, count);
                }
            }
        }
        if(categories!=null&&categories.size()>0){
            for (int i = 0; i < categories.size(); i++) {
                Category category=categories.get(i);
                category.onInsertCols(start, count);
            }
        }
    }

    /**
     * Mirror of onInsertCols for deleted columns, visiting the parts in the same order.
     */
    public void onDeleteCols(int start, int count) {
        if(propExp != null) {
            propExp.onDeleteCols(start, count);
        }
        if(title != null) {
            title.onDeleteCols(start, count);
        }
        if(series != null) {
            for (int i = 0; i < series.size(); i++) {
                Series serie = series.get(i);
                if (serie instanceof Gauge) {
                    Gauge gauge = (Gauge)serie;
                    gauge.onDeleteCols(start, count);
                } else if (serie instanceof com.valrerio.chart.series.Map) {
                    com.valrerio.chart.series.Map map = (com.valrerio.chart.series.Map)serie;
                    map.onDeleteCols(start, count);
                }else{
                    serie.onDeleteCols(start,count);
                }
            }
        }
        if(xAxis != null) {
            for (int i = 0; i < xAxis.size(); i++) {
                Axis axis = xAxis.get(i);
                axis.onDeleteCols(start, count);
            }
        }
        if(yAxis != null) {
            for (int i = 0; i < yAxis.size(); i++) {
                Axis axis = yAxis.get(i);
                axis.onDeleteCols(start, count);
            }
        }
        if(polar != null) {
            for (int i = 0; i < polar.size(); i++) {
                Polar polarItem = polar.get(i);
                polarItem.onDeleteCols(start, count);
            }
        }
        if(timeline != null) {
            timeline.onDeleteCols(start, count);
            if(options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    option.onDeleteCols(start, count);
                }
            }
        }
        if(categories!=null&&categories.size()>0){
            for (int i = 0; i < categories.size(); i++) {
                Category category=categories.get(i);
                category.onDeleteCols(start, count);
            }
        }
    }

    /**
     * Row counterpart of onInsertCols; child options are reached only through a non-null timeline.
     */
    public void onInsertRows(int start, int count) {
        if(propExp != null) {
            propExp.onInsertRows(start, count);
        }
        if(title != null) {
            title.onInsertRows(start, count);
        }
        if(series != null) {
            for (int i = 0; i < series.size(); i++) {
                Series serie = series.get(i);
                if (serie instanceof Gauge) {
                    Gauge gauge = (Gauge)serie;
                    gauge.onInsertRows(start, count);
                } else if (serie instanceof com.valrerio.chart.series.Map) {
                    com.valrerio.chart.series.Map map = (com.valrerio.chart.series.Map)serie;
                    map.onInsertRows(start, count);
                }else{
                    serie.onInsertRows(start,count);
                }
            }
        }
        if(xAxis != null) {
            for (int i = 0; i < xAxis.size(); i++) {
                Axis axis = xAxis.get(i);
                axis.onInsertRows(start, count);
            }
        }
        if(yAxis != null) {
            for (int i = 0; i < yAxis.size(); i++) {
                Axis axis = yAxis.get(i);
                axis.onInsertRows(start, count);
            }
        }
        if(polar != null) {
            for (int i = 0; i < polar.size(); i++) {
                Polar polarItem = polar.get(i);
                polarItem.onInsertRows(start, count);
            }
        }
        if(timeline != null) {
            timeline.onInsertRows(start, count);
            if(options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    option.onInsertRows(start, count);
                }
            }
        }
        if(categories!=null&&categories.size()>0){
            for (int i = 0; i < categories.size(); i++) {
                Category category=categories.get(i);
                category.onInsertRows(start, count);
            }
        }
    }

    /**
     * Row deletion, forwarded in the same order, with the categories visited last.
     */
    public void onDeleteRows(int start, int count) {
        if(propExp != null) {
            propExp.onDeleteRows(start, count);
        }
        if(title != null) {
            title.onDeleteRows(start, count);
        }
        if(series != null) {
            for (int i = 0; i < series.size(); i++) {
                Series serie = series.get(i);
                if (serie instanceof Gauge) {
                    Gauge gauge = (Gauge)serie;
                    gauge.onDeleteRows(start, count);
                } else if (serie instanceof com.valrerio.chart.series.Map) {
                    com.valrerio.chart.series.Map map = (com.valrerio.chart.series.Map)serie;
                    map.onDeleteRows(start, count);
                }else{
                    serie.onDeleteRows(start,count);
                }
            }
        }
        if(xAxis != null) {
            for (int i = 0; i < xAxis.size(); i++) {
                Axis axis = xAxis.get(i);
                axis.onDeleteRows(start, count);
            }
        }
        if(yAxis != null) {
            for (int i = 0; i < yAxis.size(); i++) {
                Axis axis = yAxis.get(i);
                axis.onDeleteRows(start, count);
            }
        }
        if(polar != null) {
            for (int i = 0; i < polar.size(); i++) {
                Polar polarItem = polar.get(i);
                polarItem.onDeleteRows(start, count);
            }
        }
        if(timeline != null) {
            timeline.onDeleteRows(start, count);
            if(options != null) {
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    option.onDeleteRows(start, count);
                }
            }
        }
        if(categories!=null&&categories.size()>0){
            for (int i = 0; i < categories.size(); i++) {
                Category category=categories.get(i);
                category.onDeleteRows(start, count);
            }
        }
    }

    /**
     * A non-static inner class, so each callback is bound to the Option that created it and writes
     * through that option's setAttrValue.
     */
    private class Cb implements ParamsCallback {

        @Override
        public Object callback(Object key, Object value) {
            return setAttrValue(key, value);
        }

    }

    /**
     * Walks a '-'-separated property path from this option and sets the last part. Example:
     * "title-text" calls getTitle() and then setText on the result. Map steps use get and put. The
     * setter is found by its name, also while the property is null and when it takes a primitive
     * or a supertype; without one the getter refuses the value. Failures are printed, not thrown,
     * and the result is always null.
     */
    public Object setAttrValue(Object key, Object value) {
        if(key == null) {
            return null;
        }
        // A non-String key throws ClassCastException to the caller. String.split drops trailing
        // empty parts, so title-text- is handled like title-text, while an empty key gives one
        // empty part.
        String[] keys = ((String)key).split("-");
        Object obj = this;
        for(int i = 0; i < keys.length; i++) {
            if(i == keys.length - 1) {//赋值
                if(obj instanceof Map) {
                    ((Map)obj).put(keys[i], value);
                }else{
                    // This capitalisation runs outside the try, so an empty last part (which comes
                    // from an empty key) throws StringIndexOutOfBoundsException to the caller.
                    StringBuilder sb = new StringBuilder(keys[i]);
                    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                    String propertyName = sb.toString();
                    try {
                        // The getter is looked up first even when a setter exists, so a property
                        // with a setter but no getter fails here and nothing is set.
                        Method method = obj.getClass().getMethod("get" + propertyName);
                        // When several one-argument setters share this name, the last one returned
                        // by getMethods wins, and Java does not specify that order.
                        for (Method setter : obj.getClass().getMethods()) {
                            if (setter.getName().equals("set" + propertyName) && setter.getParameterTypes().length == 1) {
                                method = setter;
                            }
                        }
                        obj = method.invoke(obj, value);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{//取值
                if(obj instanceof Map) {
                    // A missing map key yields null; the next step's call on null is caught and
                    // printed, so a broken path sets nothing.
                    obj = ((Map)obj).get(keys[i]);
                }else{
                    try {
                        // An empty middle part, as in a--b, fails here and is printed. obj keeps
                        // its previous value, and the walk goes on with the next part.
                        StringBuilder sb = new StringBuilder(keys[i]);
                        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                        String propertyName = sb.toString();
                        Method method = obj.getClass().getMethod("get" + propertyName);
                        obj = method.invoke(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }

    @Override
    public Object clone(){
        try {
            // super.clone() copies every field by reference. Legend, axes, series and polars are
            // then replaced by copies, while title, toolbox, tooltip, categories, options,
            // timeline, propExp, dnOptions and the remaining references stay shared with the
            // original.
            Option option= (Option)super.clone();
            if(legend!=null){
                option.legend=(Legend) legend.clone();
            }
            if(getxAxis()!=null){
                option.xAxis=new ArrayList<>();
                for (Axis axis:getxAxis()){
                    option.xAxis.add((Axis)axis.clone());
                }
            }
            if(getyAxis()!=null){
                option.yAxis=new ArrayList<>();
                for (Axis axis:getyAxis()){
                    option.yAxis.add((Axis)axis.clone());
                }
            }
            if(getSeries()!=null){
                option.series=new ArrayList<>();
                for (Series s:getSeries()){
                    // Same typed cloning as in segmentationSeries, with one new list element per
                    // source series, in the same order.
                    if(s instanceof Gauge){
                        Gauge gauge=new Gauge();
                        Gauge sourceSeries=(Gauge)s;
                        gauge=sourceSeries.clone(gauge);
                        option.series.add(gauge);
                    }else if(s instanceof com.valrerio.chart.series.Map){
                        com.valrerio.chart.series.Map map=new com.valrerio.chart.series.Map();
                        com.valrerio.chart.series.Map sourceSeries=(com.valrerio.chart.series.Map)s;
                        map=sourceSeries.clone(map);
                        option.series.add(map);
                    }else if(s instanceof Radar){
                        Radar radar=new Radar();
                        Radar sourceSeries=(Radar)s;
                        radar=sourceSeries.clone(radar);
                        option.series.add(radar);
                    }else if(s instanceof Funnel){
                        Funnel funnel=new Funnel();
                        Funnel sourceSeries=(Funnel)s;
                        funnel=sourceSeries.clone(funnel);
                        option.series.add(funnel);
                    }else if(s instanceof Pie){
                        Pie pie=new Pie();
                        Pie sourceSeries=(Pie)s;
                        pie=sourceSeries.clone(pie);
                        option.series.add(pie);
                    }else {
                        option.series.add((Series) s.clone());
                    }
                }
            }
            if(getPolar()!=null){
                option.polar=new ArrayList<>();
                for (Polar polar:getPolar()){
                    option.polar.add((Polar)polar.clone());
                }
            }
            // The new erSeries list holds the original's series objects, not the copies made
            // above. An erSeries that is empty stays shared by reference.
            if(erSeries!=null&&erSeries.size()>0){
                option.erSeries=new ArrayList<>();
                for (Series s:erSeries){
                    if(s instanceof Gauge){
                        Gauge gauge=new Gauge();
                        gauge=(Gauge)s;
                        option.erSeries.add(gauge);
                    }else if(s instanceof com.valrerio.chart.series.Map){
                        com.valrerio.chart.series.Map map=new com.valrerio.chart.series.Map();
                        map=(com.valrerio.chart.series.Map)s;
                        option.erSeries.add(map);
                    }else if(s instanceof Radar){
                        Radar radar=new Radar();
                        radar=(Radar)s;
                        option.erSeries.add(radar);
                    }else if(s instanceof Funnel){
                        Funnel funnel=new Funnel();
                        funnel=(Funnel)s;
                        option.erSeries.add(funnel);
                    }else if(s instanceof Pie){
                        Pie pie=new Pie();
                        pie=(Pie)s;
                        option.erSeries.add(pie);
                    }else {
                        option.erSeries.add(s);
                    }
                }
            }
            return option;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
