/*
 * Describes how a table row's operations are presented: as buttons, as a menu with a caption, or
 * mixed, with a set of operation ids kept out of the menu. SimpleAttribute defaults and a
 * StringHashSetConverter feed the annotation-driven handling. createDefault builds a ready
 * instance in code.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.freemarker.impl.StringHashSetConverter;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.HashSet;

public class RowOperatorStyle {
	
	private static final String DEFAULT_OPERS = "Update Delete";
	private static final String DEFAULT_CAPTION = "操作";
	/**
	 * 操作按钮的显示方式
	 */
	@SimpleAttribute(defaultValue="Tile")
	private OperatorStyle style;
	/**
	 * 当方式为菜单的时候的标题
	 */
	@SimpleAttribute(defaultValue=DEFAULT_CAPTION)
	private String menuCaption;
	/**
	 * 固定(不进入菜单)的操作Id，用空格隔开
	 */
	@SimpleAttribute(defaultValue=DEFAULT_OPERS)
	@TypeConverter(StringHashSetConverter.class)
	private HashSet<String> fixOperatorIds;
	
	/**
	 * Leaves every field null, so isFix returns false for every id until a set is supplied.
	 */
	public RowOperatorStyle(){
	}

	public final OperatorStyle getStyle() {
		return style;
	}

	public final void setStyle(OperatorStyle style) {
		this.style = style;
	}

	public final String getMenuCaption() {
		return menuCaption;
	}

	public final void setMenuCaption(String menuCaption) {
		this.menuCaption = menuCaption;
	}

	public final HashSet<String> getFixOperatorIds() {
		return fixOperatorIds;
	}
    
	public final void setFixOperatorIds(HashSet<String> fixOperatorIds) {
		this.fixOperatorIds = fixOperatorIds;
	}
	
	/**
	 * Returns false for a null set or a null or empty id; otherwise it is an exact, case-sensitive
	 * set lookup, so "update" does not match "Update".
	 */
	public boolean isFix(String operId){
		if(fixOperatorIds == null || Strings.isNullOrEmpty(operId)) return false;
		
		return fixOperatorIds.contains(operId);
	}
	
	/**
	 * Builds a Tile style with the 操作 menu caption and a fixed set holding Insert and Update.
	 */
	public static RowOperatorStyle createDefault(){
		RowOperatorStyle rowOperatorStyle = new RowOperatorStyle();
		rowOperatorStyle.setStyle(OperatorStyle.Tile);
		rowOperatorStyle.setMenuCaption("操作");
		rowOperatorStyle.setFixOperatorIds(Sets.newHashSet("Insert","Update"));
		return rowOperatorStyle;
	}

}
