/*
 * Describes one data column: its name, display and source names, and its type, sort and
 * aggregation codes from the constant groups below. It also holds the grouping flag and numeric
 * size details. fromXml and toXml carry only the name, display name, source name, type, grouping,
 * sort and aggregation; alias, precision, scale, actual size and auto-increase stay out of the
 * XML. clone yields a separate Field, so DataUnion can rename the copy without touching the source
 * column.
 */
package com.valrerio.data;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**<p>Field是Adapter数据字段属性类。
 * <p><b>主要功能：</b>描述了数据字段的各种属性。
 *<p> 
 */
public class Field implements Xmlable, Cloneable {

	//字符串
	public static final int FIELD_TYPE_STRING = 1;
	//短整型
	public static final int FIELD_TYPE_INT = 2;	
	//长整型
	public static final int FIELD_TYPE_LONG = 8;
	//浮点
	public static final int FIELD_TYPE_FLOAT = 3;
	//日期
	public static final int FIELD_TYPE_DATE = 4;
	//时间
	public static final int FIELD_TYPE_TIME = 5;
	//日期时间
	public static final int FIELD_TYPE_DATETIME = 6;
	//布尔型
	public static final int FIELD_TYPE_BOOLEAN = 7;
	//二进制
	public static final int FIELD_TYPE_BINARY = 99;
	
	//不排序
	public static final int SORT_TYPE_NONE = 0;
	//正序排列
	public static final int SORT_TYPE_ASC = 1;
	//反序排列
	public static final int SORT_TYPE_DESC = 2;
	
	//不聚合
	public static final int AGG_TYPE_NONE = 0;
	//求和
	public static final int AGG_TYPE_SUM = 1;
	//计数
	public static final int AGG_TYPE_COUNT = 2;
	//平均
	public static final int AGG_TYPE_AVG = 3;
	//求最小值
	public static final int AGG_TYPE_MIN = 4;
	//求最大值
	public static final int AGG_TYPE_MAX = 5;
	
	//字段名称
	private String name;
	
	//界面显示名称
	private String dispName;
	
	//该字段在业务数据源中的名字
	private String dsName;
	
	//别名
	private String asName;
	
	//字段类型, 使用 常量FIELD_TYPE_*
	private int type;
	
	//是否分组字段
	private boolean grouped;
	
	//字段排序类型, 使用 常量SORT_TYPE_*
	private int sort;
	
	//字段聚合类型, 使用 常量AGG_TYPE_*
	private int aggType;
	
	//字段为数字或字符类型时的精度
	private int precision=0;
	
	//字段为数字数值类型时的小数点位数
	private int numericScale=0;
	
	//字段从物理数据库中解析出来的实际长度
	private int actualSize=0;
	
	//是否为int类型的主键, 且能自增长
	private boolean autoIncrease=false;
	
	/**
	 * String type, no sort and no aggregation are the defaults, the same values fromXml falls back
	 * to when an element is absent.
	 */
	public Field(){
		type = Field.FIELD_TYPE_STRING;
		sort = Field.SORT_TYPE_NONE;
		aggType = Field.AGG_TYPE_NONE;
	}
	
	/**
	 * Sort and aggregation keep the int default 0, which equals SORT_TYPE_NONE and AGG_TYPE_NONE;
	 * grouped stays false.
	 */
	public Field(String name, String dispName, String dsName, int type){
		this.name = name;
		this.dispName = dispName;
		this.dsName = dsName;
		this.type = type;
	}
	
	public Field(String name, String dispName, String dsName, int type, 
			     boolean grouped, int sort, int aggType){
		this.name = name;
		this.dispName = dispName;
		this.dsName = dsName;
		this.type = type;
		this.grouped = grouped;
		this.sort = sort;
		this.aggType = aggType;
	}
	
	/**
	 * Only constructor that sets precision, scale, actual size and auto-increase; the others leave
	 * them 0 and false.
	 */
	public Field(String name, String dispName, String dsName, int type, 
		     boolean grouped, int sort, int aggType,int precision,int numericScale, int actualSize,boolean autoIncrease){
		this.name = name;
		this.dispName = dispName;
		this.dsName = dsName;
		this.type = type;
		this.grouped = grouped;
		this.sort = sort;
		this.aggType = aggType;
		this.precision =precision;
		this.numericScale=numericScale;
		this.actualSize=actualSize;
		this.autoIncrease=autoIncrease;
	}
	
	/**
	 * Missing string elements become empty strings, not null; a missing or non-numeric Type, Sort
	 * or AggType falls back to its default.
	 */
	public void fromXml(Element node) {
		this.name = XmlHelper.elementValue("Name", node, "");
		this.dispName = XmlHelper.elementValue("DispName", node, "");
		this.dsName = XmlHelper.elementValue("DsName", node, "");
		this.type = XmlHelper.intElementValue("Type", node, 
					Field.FIELD_TYPE_STRING);
		// Any nonzero integer reads as true, so the -1 written by toXml reads back as grouped.
		this.grouped = XmlHelper.booleanElementValue("Grouped", node, 
					false);
		this.sort = XmlHelper.intElementValue("Sort", node, 
					Field.SORT_TYPE_NONE);
		this.aggType = XmlHelper.intElementValue("AggType", node, 
					Field.AGG_TYPE_NONE);
	}

	public Element toXml() {
		Element fieldEle = DocumentHelper.createElement("Field");
		// A null dispName is written as empty text, but name and dsName are passed to addText as
		// they are.
		fieldEle.addElement("Name").addText(this.name);
		fieldEle.addElement("DispName").addText(this.dispName == null ? "" : this.dispName);
		fieldEle.addElement("Sort").addText("" + this.sort);
		fieldEle.addElement("DsName").addText(this.dsName);
		// Grouped is encoded as 0 or -1 rather than as a boolean word.
		fieldEle.addElement("Grouped").addText(this.grouped == false ? "0" : "-1");
		fieldEle.addElement("Type").addText("" + this.type);
		fieldEle.addElement("AggType").addText("" + this.aggType);
				
		return fieldEle;
	}
	
	/**取字段的聚合标志
	 * @return 聚合标志
	 */
	public int getAggType() {
		return aggType;
	}

	//设置聚合标志
	public void setAggType(int aggType) {
		this.aggType = aggType;
	}

	//取界面显示名称
	public String getDispName() {
		return dispName;
	}

	//设置界面显示名称
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	//取该字段在业务数据源中的名字
	public String getDsName() {
		return dsName;
	}

	//设置该字段在业务数据源中的名字
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	//取是否分组字段
	public boolean isGrouped() {
		return grouped;
	}

	//设置是否分组字段
	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	//取字段名称
	public String getName() {
		return name;
	}

	//设置字段名称
	public void setName(String name) {
		// DataUnion renames cloned fields through this, so the source column keeps its own name.
		this.name = name;
	}

	//取字段排序类型
	public int getSort() {
		return sort;
	}

	//设置字段排序类型
	public void setSort(int sort) {
		this.sort = sort;
	}

	//取字段类型
	public int getType() {
		return type;
	}

	//设置字段类型
	public void setType(int type) {
		// Any int is stored; nothing checks it against the FIELD_TYPE_* codes.
		this.type = type;
	}


	/**取字段别名
	 * @return 别名
	 */
	public String getAsName() {
		return asName;
	}

	/**设置字段别名
	 * @param asName 别名
	 */
	public void setAsName(String asName) {
		this.asName = asName;
	}

	/**获取字段实际长度
	 * @return 字段实际长度
	 */
	public int getActualSize() {
		return actualSize;
	}

	/**设置字段实际长度
	 * @param actualSize 字段实际长度
	 */
	public void setActualSize(int actualSize) {
		this.actualSize = actualSize;
	}

	/**是否为关键字自动增长字段
	 * @return 是否自动增长
	 */
	public boolean isAutoIncrease() {
		return autoIncrease;
	}

	
	/**设置关键字自动增长字段标记
	 * @param autoIncrease 自动增长标记
	 */
	public void setAutoIncrease(boolean autoIncrease) {
		this.autoIncrease = autoIncrease;
	}
	
	/**获取小数点位数
	 * @return 小数点位数
	 */
	public int getNumericScale() {
		return numericScale;
	}

	/**设置小数点位数
	 * @param numericScale 小数点位数
	 */
	public void setNumericScale(int numericScale) {
		this.numericScale = numericScale;
	}

	/**获取字段精度
	 * @return 字段精度
	 */
	public int getPrecision() {
		return precision;
	}

	/**设置字段精度
	 * @param precision  字段精度
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	/**
	 * super.clone already copies every field, and the assignments below set the same values; all
	 * fields are strings or primitives, so the copy shares no mutable state with this one.
	 */
	public Object clone() throws CloneNotSupportedException {
		Field obj = (Field) super.clone();
		obj.aggType = this.aggType;
		obj.asName = this.asName;
		obj.dispName = this.dispName;
		obj.dsName = this.dsName;
		obj.grouped = this.grouped;
		obj.name = this.name;
		obj.sort = this.sort;
		obj.type = this.type;
		obj.actualSize = this.actualSize;
		obj.autoIncrease = this.autoIncrease;
		obj.numericScale = this.numericScale;
		obj.precision = this.precision;
		return obj;
	}
	
	/**
	 * Example: name amt, alias null and type 3 give amt|null|3.
	 */
	public String toString() {
		return this.name + "|" + this.asName + "|" + this.type;
	}
}
