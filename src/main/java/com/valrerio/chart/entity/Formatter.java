/*
 * Holds the number-display settings for chart labels and tooltips, reads them from and writes them
 * to dom4j XML child elements, and turns them into JavaScript formatter function source held in a
 * String. read fills the fields from an element and write emits them back in the same shape. The
 * handle methods then pick a script template by series type. Each numeric reference inside that
 * template is wrapped by numberFormatterSet, so prefix, suffix, decimal digits, percent mode and
 * the thousand separator are applied when the script runs. The generated code calls commafy and
 * this.getOption(), so both must be available wherever the function is evaluated.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.config.Config;
import com.valrerio.chart.enumeration.Calculation;
import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.chart.series.Map;
import com.valrerio.chart.series.Series;
import com.valrerio.common.io.XmlUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 数据标签格式化
 */
public class Formatter implements Serializable{
	/**
	 * Script text kept alongside the other settings; read never stores a blank value here and
	 * write never emits one.
	 */
	private String customFun;
	/**
	 * Digit count passed to toFixed in every number expression that numberFormatterSet builds.
	 */
	private Integer decimalDigits;
	private String prefixion;
	private String suffix;
	private boolean isThousandSeparator;
	/**
	 * Value 1 selects percent mode in numberFormatterSet: the value is multiplied by 100, '%' is
	 * appended and the thousand separator is not applied. Any other value formats the number as it
	 * is.
	 */
	private Integer type;
	
	/**
	 * Expects a dom4j Element passed as Object. Returns null for null input; otherwise it updates
	 * this instance and returns it. DecimalDigits, Type and IsThousandSeparator are always
	 * overwritten, with 2, 0 and true passed to XmlUtil as defaults. A blank Prefixion, Suffix or
	 * CustomFun leaves the current field untouched, so reusing an instance can keep an older
	 * value.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		String customFun = XmlUtil.stringSubEleText(ele, "CustomFun");
		Integer decimalDigits = XmlUtil.intSubEleText(ele, "DecimalDigits", 2);
		String prefixion = XmlUtil.stringSubEleText(ele, "Prefixion");
		String suffix = XmlUtil.stringSubEleText(ele, "Suffix");
		int type = XmlUtil.intSubEleText(ele, "Type",0);
		boolean isThousandSeparator = XmlUtil.booleanSubEleText(ele, "IsThousandSeparator", Boolean.TRUE);

		this.setDecimalDigits(decimalDigits);
		this.setType(type);
		this.setThousandSeparator(isThousandSeparator);
		if (StringUtils.isNotBlank(prefixion)) {
			this.setPrefixion(prefixion);
		}
		if (StringUtils.isNotBlank(suffix)) {
			this.setSuffix(suffix);
		}
		if (StringUtils.isNotBlank(customFun)) {
			this.setCustomFun(customFun);
		}
		return this;
	}
	
	/**
	 * Appends one child per setting in a fixed order. Optional strings are written only when
	 * non-blank, matching how read skips blank ones. type and decimalDigits must be non-null
	 * because toString is called on them.
	 */
	public void write(Element ele) {
		ele.addElement("Type").addText(this.type.toString());
		if (StringUtils.isNotBlank(this.customFun)) {
			ele.addElement("CustomFun").addText(this.customFun);
		}
		ele.addElement("DecimalDigits").addText(this.decimalDigits.toString());
		if (StringUtils.isNotBlank(this.prefixion)) {
			ele.addElement("Prefixion").addText(this.prefixion);
		}
		if (StringUtils.isNotBlank(this.suffix)) {
			ele.addElement("Suffix").addText(this.suffix);
		}
		ele.addElement("IsThousandSeparator").addText(String.valueOf(this.isThousandSeparator()));
	}

	/**
	 * Returns label formatter source. Every branch appends an expression that completes 'var res =
	 * ', and the fixed tail closes it with ';', returns res and ends the function.
	 */
	public Object labelFormatterHandle(Series series){
		Object labelFormatter = null;
		SeriesType seriesType = series.getType();
		Calculation calculation = null;
		Map map = null;
		// Only map series carry a value calculation. map stays null for other types and is
		// dereferenced only inside the map branch.
		if(seriesType==SeriesType.map){
			map = (Map)series;
			calculation = map.getMapValueCalculation();
		}
		String labelFormatterContext = "function (params) {var res = ";
		// Scatter labels join the separately formatted x and y values with a comma.
		if(seriesType==SeriesType.scatter){
			labelFormatterContext += numberFormatterSet("params.value[0]");
			labelFormatterContext += " + ',' + ";
			labelFormatterContext += numberFormatterSet("params.value[1]");
		}else if(seriesType==SeriesType.gauge){
			labelFormatterContext += numberFormatterSet("params");
		}else if(seriesType==SeriesType.k){
			labelFormatterContext += "'开盘:'+";
			labelFormatterContext += numberFormatterSet("params.value[0]");			
			labelFormatterContext += " + ',收盘:' + ";
			labelFormatterContext += numberFormatterSet("params.value[1]");			
			labelFormatterContext += " + ',最低:' + ";
			labelFormatterContext += numberFormatterSet("params.value[2]");			
			labelFormatterContext += " + ',最高:' + ";
			labelFormatterContext += numberFormatterSet("params.value[3]");					
		}else if(seriesType==SeriesType.map){
			// Each map branch first ends the res assignment with '' so that plain statements can
			// follow. It then searches this.getOption().series for entries whose name equals
			// params and assigns res again. The area name is prepended only when isShowAreaName is
			// true.
			if(calculation==Calculation.sum){
				labelFormatterContext += "'';var series = this.getOption().series;var value = 0;for(var i = 0, l = series.length; i < l; i++){var datas = series[i].data;for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params){value = value + datas[j].value;}}}";
				labelFormatterContext += "res = ";
				if (map.isShowAreaName()) {
					labelFormatterContext += "params +";
				}
				labelFormatterContext += "'('+ ";
				labelFormatterContext += numberFormatterSet("value");
				labelFormatterContext += " + ')'";			
			}else if(calculation==Calculation.average){
				labelFormatterContext += "'';var series = this.getOption().series;var value = 0;for(var i = 0, l = series.length; i < l; i++){var datas = series[i].data;for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params){value = value + datas[j].value;}}}";
				labelFormatterContext += "res = ";
				if (map.isShowAreaName()) {
					labelFormatterContext += "params +";
				}
				labelFormatterContext += "'('+ ";
				labelFormatterContext += numberFormatterSet("(value/series.length)");
				labelFormatterContext += " + ')'";			
			}else{
				labelFormatterContext += "'';var series = this.getOption().series;var value = 0;var datas = series[0].data;for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params){value = datas[j].value; break;}}";
				labelFormatterContext += "res = ";
				if (map.isShowAreaName()) {
					labelFormatterContext += "params +";
				}
				labelFormatterContext += "'('+ ";
				labelFormatterContext += numberFormatterSet("value");
				labelFormatterContext += " + ')'";			
			}
		}else if(seriesType==SeriesType.pie){
			labelFormatterContext += "params.name +'('+params.percent+'%)'";
		}else if(seriesType==SeriesType.funnel){
			labelFormatterContext += "params.name +'('+";
			labelFormatterContext += numberFormatterSet("params.value");
			labelFormatterContext += "+')'";
		}else{
			labelFormatterContext += numberFormatterSet("params.value");
		}		
		labelFormatterContext += " ;";
		labelFormatterContext += " return res; ";
		labelFormatterContext += " } ";
		labelFormatter = labelFormatterContext;				
		return labelFormatter;
	}
	
	/**
	 * Returns tooltip formatter source. The calculation is read from the series before catalog can
	 * override the type. A catalog equal to Config.ER_CHART_TYPE_MASHUP forces the mashup branch.
	 * Any other non-null catalog forces line, which falls to the final else branch. A null catalog
	 * keeps the series' own type.
	 */
	public Object toolTipFormatterHandle(Series series,Integer catalog){
		Object toolTipFormatter = null;
		SeriesType seriesType = series.getType();
		Calculation calculation = null;
		if(seriesType==SeriesType.map){
			calculation = ((Map)series).getMapValueCalculation();
		}
		if(catalog != null && catalog == Config.ER_CHART_TYPE_MASHUP){
			seriesType = SeriesType.mashup;
		}else if (catalog != null) {
			seriesType = SeriesType.line;
		}
		 String toolTipFormatterContext = "function (params) {  var res = '';";
		 // Each branch appends a raw template and then uses String.replace, which swaps every
		 // occurrence, to wrap selected value references in numberFormatterSet output. Each
		 // replace makes one pass, so the inserted expressions are not wrapped a second time.
		 if(seriesType==SeriesType.scatter){
			toolTipFormatterContext += "if (params.value.length > 1) {res = params.seriesName + ' :<br/>'+ params.value[0] + ' , '+ params.value[1];}";
			toolTipFormatterContext = toolTipFormatterContext.replace("params.value[0]", numberFormatterSet("params.value[0]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params.value[1]", numberFormatterSet("params.value[1]"));
		 }else if(seriesType==SeriesType.k){
			toolTipFormatterContext += "if(params.length > 0){ res = params[0].seriesName + ' ' + params[0].name; res += '<br/>  开盘 : ' + params[0].value[0] + '  最高 : ' + params[0].value[3]; res += '<br/>  收盘 : ' + params[0].value[1] + '  最低 : ' + params[0].value[2];}else{ res = params.seriesName + ' ' + params.name;res += '<br/>  开盘 : ' + params.value[0] + '  最高 : ' + params.value[3]; res += '<br/>  收盘 : ' + params.value[1] + '  最低 : ' + params.value[2]; }";
			toolTipFormatterContext = toolTipFormatterContext.replace("params[0].value[0]", numberFormatterSet("params[0].value[0]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params[0].value[1]", numberFormatterSet("params[0].value[1]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params[0].value[2]", numberFormatterSet("params[0].value[2]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params[0].value[3]", numberFormatterSet("params[0].value[3]"));
		 }else if(seriesType==SeriesType.radar){
			// As an array, each param supplies its label at index 3 and its value at index 2. As a
			// single object, its indicator texts are paired with value[i].
			toolTipFormatterContext += "if(params.length > 0){for(var i = 0, l = params.length; i < l; i++){var param = params[i];res += param[1] +'<br/>';res += param[3]+' : '+param[2];res += '<br/>';}}else{res += params[1];for(var i = 0, l = params.indicator.length; i < l; i++){res += '<br/>' + params.indicator[i].text + ' : ' + params.value[i]; }}";
			toolTipFormatterContext = toolTipFormatterContext.replace("param[2]", numberFormatterSet("param[2]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params.value[i]", numberFormatterSet("params.value[i]"));
		 }else if(seriesType==SeriesType.map){
			if(calculation==Calculation.sum){
				toolTipFormatterContext += "var series = this.getOption().series;var value = 0;res +=  params[1];var detial = '';for(var i = 0, l = series.length; i < l; i++){var datas = series[i].data;detial += '<br/>' + series[i].name + ' : ';for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params[1]){detial +=  datas[j].value; ";
				// The replace runs before 'value = value + datas[j].value' is appended. As a
				// result the detail text shows formatted values while the total is summed from raw
				// numbers.
				toolTipFormatterContext = toolTipFormatterContext.replace("datas[j].value", numberFormatterSet("datas[j].value"));
				toolTipFormatterContext += "value = value + datas[j].value;}}} res +=  '<br/> 合 计 : ' + ";
				// The total is formatted in its own short string so that replacing 'value' cannot
				// touch the 'value' identifiers already in the template.
				String sumString = "value + detial;";
				sumString = sumString.replace("value", numberFormatterSet("value"));
				toolTipFormatterContext += sumString;
			}else if(calculation==Calculation.average){
				toolTipFormatterContext += "var series = this.getOption().series;var value = 0;res +=  params[1];var detial = '';for(var i = 0, l = series.length; i < l; i++){var datas = series[i].data;detial += '<br/>' + series[i].name + ' : ';for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params[1]){detial +=  datas[j].value; ";
				// Same ordering as the sum branch: only the per-series detail text is formatted.
				toolTipFormatterContext = toolTipFormatterContext.replace("datas[j].value", numberFormatterSet("datas[j].value"));
				toolTipFormatterContext += "value = value + datas[j].value;}}} res +=  '<br/> 平均值 : ' + ";
				// The shown average is the sum of all matches divided by series.length.
				String sumString = "(value/series.length) + detial;";
				sumString = sumString.replace("(value/series.length)", numberFormatterSet("(value/series.length)"));
				toolTipFormatterContext += sumString;
			}else{
				// Without a calculation, the tooltip lists each series' matching value and shows
				// no total.
				toolTipFormatterContext += "var series = this.getOption().series;res +=  params[1];var detial = '';for(var i = 0, l = series.length; i < l; i++){var datas = series[i].data;detial += '<br/>' + series[i].name + ' : ';for(var j = 0, m = datas.length; j < m; j++){if(datas[j].name == params[1]){detial +=  datas[j].value; }}} res += detial;";
				toolTipFormatterContext = toolTipFormatterContext.replace("datas[j].value", numberFormatterSet("datas[j].value"));
			}
		 }else if(seriesType==SeriesType.mashup){
			 // Walks params from last to first. Array values are shown as open, high, close and
			 // low; any other param shows its element 2.
			 toolTipFormatterContext += "res = params[0].name;"
			 		+ "for (var i = params.length - 1; i >= 0; i--) {"
			 		+ "if (params[i].value instanceof Array) {"
					 + "res += '<br/>' + params[i].seriesName;"
					 + "res += '<br/>  开盘 : ' + params[i].value[0] + '  最高 : ' + params[i].value[3];"
					 + "res += '<br/>  收盘 : ' + params[i].value[1] + '  最低 : ' + params[i].value[2];"					
					 + "}"
					 + "else { res += '<br/>' + params[i].seriesName;"
					 + "res += ' : ' + params[i][2];"					
					 + "}"
					 + "}";					
			 toolTipFormatterContext = toolTipFormatterContext.replace("params[i].value[0]", numberFormatterSet("params[i].value[0]"));
			 toolTipFormatterContext = toolTipFormatterContext.replace("params[i].value[1]", numberFormatterSet("params[i].value[1]"));
			 toolTipFormatterContext = toolTipFormatterContext.replace("params[i].value[2]", numberFormatterSet("params[i].value[2]"));
			 toolTipFormatterContext = toolTipFormatterContext.replace("params[i].value[3]", numberFormatterSet("params[i].value[3]"));
			 toolTipFormatterContext = toolTipFormatterContext.replace("params[i][2]", numberFormatterSet("params[i][2]"));
		 }else if(seriesType==SeriesType.pie){
			// Array params use elements 0 and 2, while a single params uses elements 1 and 2. A
			// percent is appended only when the chart supplies a non-null one.
			toolTipFormatterContext += "if(params.length > 0){for(var i = 0, l = params.length; i < l; i++){var param = params[i];res += param[0]+' : '+param[2];if(param.percent != null){ res += '('+param.percent+'%)'; } res += '<br/>';} }else{res += params[1]+' : '+params[2]; ";
			toolTipFormatterContext += "if(params.percent != null){ res += '('+params.percent+'%)'; }";
			toolTipFormatterContext += "}";
			// 'param[2]' is replaced before 'params[2]'. Neither pattern occurs inside the other
			// or inside the inserted text, so the two passes do not interfere.
			toolTipFormatterContext = toolTipFormatterContext.replace("param[2]", numberFormatterSet("param[2]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params[2]", numberFormatterSet("params[2]"));
		}else{
			// When params is an array, the category from params[0][1] goes on top, followed by one
			// 'name : value' line per param.
			toolTipFormatterContext += "if(params.length > 0){res += params[0][1] + '<br/>';for(var i = 0, l = params.length; i < l; i++){var param = params[i];res += param[0]+' : '+param[2];if(param.percent != null){ res += '('+param.percent+'%)'; } res += '<br/>';} }else{res += params[0]+'<br/>'; res += params[1]+' : '+params[2]; ";
			toolTipFormatterContext += "}";
			toolTipFormatterContext = toolTipFormatterContext.replace("param[2]", numberFormatterSet("param[2]"));
			toolTipFormatterContext = toolTipFormatterContext.replace("params[2]", numberFormatterSet("params[2]"));
		}		
		toolTipFormatterContext += " return res; ";
		toolTipFormatterContext += " } ";
		toolTipFormatter = toolTipFormatterContext;		
		return toolTipFormatter;
	}
	
	/**
	 * Builds the same formatted params.value function as the default branch of
	 * labelFormatterHandle.
	 */
	public Object PointDataFormatterHandle(SeriesType seriesType){
		Object labelFormatter = null;
		String labelFormatterContext = "function (params) {var res = ";
		labelFormatterContext += numberFormatterSet("params.value");	
		labelFormatterContext += " ;";
		labelFormatterContext += " return res; ";
		labelFormatterContext += " } ";
		labelFormatter = labelFormatterContext;				
		return labelFormatter;
	}
	
	/**
	 * Returns a JavaScript expression that formats valueField. Prefix and suffix go through
	 * StringEscapeUtils.escapeJavaScript so they stay valid inside single quotes. With prefix '$',
	 * type 0, separator on and 2 digits, 'params.value' becomes '$' +
	 * commafy(Number(params.value).toFixed(2)). With type 1 and no prefix it becomes
	 * (Number(params.value*100)).toFixed(2) + '%'.
	 */
	public String numberFormatterSet(String valueField){
		String s = "";
		if (StringUtils.isNotBlank(this.getPrefixion())) {
			s += "'" + StringEscapeUtils.escapeJavaScript(this.getPrefixion()) + "' + ";
		}
		// Type 1 opens an extra parenthesis that the shared ').toFixed(' step closes. Otherwise
		// that same parenthesis closes Number( instead.
		if(type==1){
			s += "(Number("+ valueField + "*100)";
		}else{
			if(this.isThousandSeparator){
				s += "commafy(";
			}
			s += "Number("+ valueField;		
		}		
		s += ").toFixed(" + this.getDecimalDigits() + ")";
		// Closes commafy( under exactly the condition that opened it.
		if(this.isThousandSeparator&&type!=1){
			s += ")";
		}
		if (StringUtils.isNotBlank(this.getSuffix())) {
			s += " + '" + StringEscapeUtils.escapeJavaScript(this.getSuffix()) + "' ";
		}
		if(type==1){
			s += " + '%' ";
		}
		return s;
	}

	public String getCustomFun() {
		return customFun;
	}


	public void setCustomFun(String customFun) {
		this.customFun = customFun;
	}


	public String getPrefixion() {
		return prefixion;
	}


	public void setPrefixion(String prefixion) {
		this.prefixion = prefixion;
	}


	public String getSuffix() {
		return suffix;
	}


	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}


	public boolean isThousandSeparator() {
		return isThousandSeparator;
	}


	public void setThousandSeparator(boolean isThousandSeparator) {
		this.isThousandSeparator = isThousandSeparator;
	}


	/**
	 * Unboxes the Integer field, so type must be set before this is called.
	 */
	public int getType() {
		return type;
	}


	public void setType(Integer type) {
		this.type = type;
	}


	public Integer getDecimalDigits() {
		return decimalDigits;
	}


	public void setDecimalDigits(Integer decimalDigits) {
		this.decimalDigits = decimalDigits;
	}
}
