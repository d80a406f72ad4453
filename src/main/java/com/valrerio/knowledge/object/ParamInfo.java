/*
 * Holds the definition of one report parameter input: its name, title, type code, default value,
 * static id and value lists, filter mappings, a DNTree, linkage parents and display flags. Nearly
 * every member is a plain getter or setter with no validation, so callers must keep the rules
 * stated in the field comments. Only three methods add logic. getParentParamName reads only the
 * first linkage parent, setLog stamps logTime as it stores the text, and clone builds a copy whose
 * lists and tree can be changed without touching the source.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.db.DNTree;

/** 
 * 参数输入的定义
 * 
 */
public class ParamInfo implements Cloneable{
	/**
	 * Type codes for paramType. setParamType stores any int without checking it against these
	 * values, so an unknown code passes through unchanged.
	 */
	public static final int COMMON = 0;
	public static final int BOOLEAN = 1;
	public static final int DATETIME = 2;	
	//简单列表。静态列表
	public static final int SIMPLELIST = 3;
	//多选列表。静态列表
	public static final int MULTILIST = 4;
	public static final int TREE = 5;
	/**
	 * 参数名。不允许为空，并且不能有重复的
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String paramName;
	/**
	 * 参数的显示名称。不允许为空，并且不能有重复的
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String paramTitle;
	/**
	 * 参数的类型。普通、布尔、时间、静态、动态
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int paramType;
	/**
	 * 参数的默认值。可以为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String defaultValue;	
	/**
	 * These two fields are package-private, so code in the same package can read or write log and
	 * logTime directly, bypassing the timestamp that setLog applies.
	 */
	String log;
	long logTime;
	
	/**
	 * 静态的id列表
	 */
	private String[] idList;
	/**
	 * 静态值的值内容
	 */
	private String[] valueList;
	/**
	 * 是否使用静态筛选
	 */
	private boolean useFilter = false;
	/**
	 * 筛选的映射列表，PARAMNAME=FILTERNAME
	 */
	private String[] filterList;
	private String filterTitle;
	/**
	 * 动态的树映射列表,主要用于ParamControl和校验时
	 */
	private DNTree dnTree;
	/**
	 * 参数值是否允许为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean allowNull=false;
	/**
	 * 参数值是否允许输入
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean allowInput = false; 
	/**
	 * 如果是联动参数，所对应的父参数。目前为一个
	 */
	private LinkageParamInfo[] parents;
	/**
	 * Starts as an empty string rather than null, as setName does below, so a fresh instance
	 * returns "" from getSchemeId until it is set.
	 */
	private String schemeId ="";
	
	/**
	 * 参数是否在参数控件中显示
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean used = true;
	/**
	 * 是否允许将此参数在参数控件中去除
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean allowDisable = true;
	
	/**
	 * 是否可编辑参数内容，树形时用于使用定义内容
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean editable = true;
	
	/**
	 * 是否使用了参数集
	 */
	private boolean useSet = false;
	/**
	 * 正在使用的参数集名称
	 */
	private String setName = "";
	
	/**
	 * 日期格式化文本
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String format;
	
	private ParamEvent [] events;
	
	/**
	 * 参数说明
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	/**
	 * 参数控件宽度 即界面的宽度参数
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int ctrlWidth;
	
	/**
	 * 参数模板 true 多根树参数定义
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean variant;
	
	public int getCtrlWidth() {
		return ctrlWidth;
	}

	public void setCtrlWidth(int ctrlWidth) {
		this.ctrlWidth = ctrlWidth;
	}

	/**
	 * 参数模板 true 多根树参数定义
	 */
	public boolean isVariant() {
		return variant;
	}

	/**
	 * 参数模板 true 多根树参数定义
	 */
	public void setVariant(boolean variant) {
		this.variant = variant;
	}

	/**
	 * parents starts null, so getParentParamName returns null until setParents is called. Every
	 * other field keeps its declared default: used, allowDisable and editable are true, and
	 * allowNull and allowInput are false.
	 */
	public ParamInfo() {
		parents = null;
	}

	
	public String getSetName() {
		return setName;
	}


	public void setSetName(String setName) {
		this.setName = setName;
	}


	public boolean isUseSet() {
		return useSet;
	}


	public void setUseSet(boolean useSet) {
		this.useSet = useSet;
	}


	public void setParamType(int paramType) {
		this.paramType = paramType;
	}


	public void setIdList(String[] idList) {
		this.idList = idList;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public void setParamName(String paramName) {
		this.paramName = paramName;
	}


	public void setParamTitle(String paramTitle) {
		this.paramTitle = paramTitle;
	}


	public void setValueList(String[] valueList) {
		this.valueList = valueList;
	}


	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}


	public void setFilterList(String[] filterList) {
		this.filterList = filterList;
	}


	public void setFilterTitle(String filterTitle) {
		this.filterTitle = filterTitle;
	}


	public void setDnTree(DNTree dnTree) {
		this.dnTree = dnTree;
	}


	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}


	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}


	public void setUsed(boolean used) {
		this.used = used;
	}


	public void setAllowDisable(boolean allowDisable) {
		this.allowDisable = allowDisable;
	}


	public int getParamType() {
		return paramType;
	}


	public String[] getIdList() {
		return idList;
	}


	public String getDefaultValue() {
		return defaultValue;
	}


	public String getParamName() {
		return paramName;
	}


	public String getParamTitle() {
		return paramTitle;
	}


	public String[] getValueList() {
		return valueList;
	}


	public boolean isUseFilter() {
		return useFilter;
	}


	public String[] getFilterList() {
		return filterList;
	}


	public String getFilterTitle() {
		return filterTitle;
	}


	public DNTree getDnTree() {
		return dnTree;
	}

	public boolean isAllowNull() {
		return allowNull;
	}


	/**
	 * 获得当前bean中的父参数的名称，由于目前的特殊性，默认只有一个父参数
	 * 
	 * @return 父参数名称，找不到返回null
	 */
	public String getParentParamName() {
		// Only element 0 is consulted. For parents = {null, p} the method returns null even though
		// p exists, and an empty array also gives null.
		if (parents != null && parents.length > 0) {
			LinkageParamInfo parent = parents[0];
			if (null != parent)
				return parent.getParentName();
		}
		return null;
	}


	public String getSchemeId() {
		return schemeId;
	}


	public boolean isUsed() {
		return used;
	}


	public boolean isAllowDisable() {
		return allowDisable;
	}


	public boolean isEditable() {
		return editable;
	}


	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * super.clone first copies every field, so the reassignments below mainly swap array and tree
	 * references for fresh copies. idList, valueList, filterList and parents are array-cloned, so
	 * their elements stay shared; for parents this means the same LinkageParamInfo objects. dnTree
	 * goes through its own clone. Fields not touched here, such as events, description, ctrlWidth,
	 * variant, log and logTime, keep the values copied by super.clone, so the events array is
	 * shared with the source.
	 */
	protected Object clone(){
		ParamInfo result = null;
		try{
			result = (ParamInfo)super.clone();
		}catch(CloneNotSupportedException e){
		}
		// If super.clone threw, result stays null and the method returns null without copying
		// anything.
		if (result!=null){
			result.setAllowDisable(allowDisable);
			result.setAllowNull(allowNull);
			result.setDefaultValue(defaultValue);
			if (dnTree!=null){
				result.setDnTree((DNTree)dnTree.clone());
			}
			result.setEditable(editable);
			if (filterList!=null){
				result.setFilterList(filterList.clone());
			}
			result.setFilterTitle(filterTitle);
			if (idList!=null){
				result.setIdList(idList.clone());
			}
			result.setParamName(paramName);
			result.setParamTitle(paramTitle);
			result.setParamType(paramType);
			if (parents!=null){
				result.setParents(parents.clone());
			}
			result.setSchemeId(schemeId);
			result.setUsed(used);
			result.setUseFilter(useFilter);
			if (valueList!=null){
				result.setValueList(valueList.clone());
			}
			result.setUseSet(useSet);
			result.setSetName(setName);
			result.format = format;
			result.setAllowInput(allowInput);
		}
		return result;
	}


	/** 
	 * 取得父参数的名称列表，第一个特殊，作为全局首选高亮查询
	 * 
	 * modify：目前已经做成单一对象
	 * @return 
	 */
	public LinkageParamInfo[] getParents() {
		return parents;
	}


	public void setParents(LinkageParamInfo[] parents) {
		this.parents = parents;
	}


	public String getFormat() {
		return format;
	}


	public void setFormat(String format) {
		this.format = format;
	}


	public ParamEvent[] getEvents() {
		return events;
	}


	public void setEvents(ParamEvent[] events) {
		this.events = events;
	}


	public String getLog() {
		return log;
	}


	public void setLog(String log) {
		// The timestamp comes from System.currentTimeMillis and is taken before the text is
		// stored. Every setLog call therefore refreshes logTime, even when the text is unchanged;
		// call setLogTime afterwards to keep an earlier time.
		logTime = System.currentTimeMillis();
		this.log = log;
	}


	public long getLogTime() {
		return logTime;
	}


	/**
	 * Overrides the time stamped by setLog, and a later setLog call replaces it again.
	 */
	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public boolean isAllowInput() {
		return allowInput;
	}
	
	
	public void setAllowInput(boolean allowInput) {
		this.allowInput = allowInput;
	}
}
