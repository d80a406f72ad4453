/*
 * A plug-in factory for control generators that also records two values for each successfully
 * registered control: which control to use for searching and which to use for range searching. The
 * add override fills a side map keyed by registration name, and getSearchControl and
 * getRangeControl read from it. A control must therefore be registered before either lookup is
 * made.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.freemarker.web.impl.ControlHtmlAttribute;
import com.google.common.base.Strings;

import java.util.HashMap;

/**
 * 提供FreeMarker生成控件插件工厂
 * 
 */
public class ControlHtmlFactory extends BasePlugInFactory {
	/**
	 * 组件名称
	 */
	public static final String NAME = "__dn_plugin_control_html_factory";
	/**
	 * 组件描述
	 */
	public static final String DESCRIPTION = "控件生成插件工厂";

	/**
	 * 控件扩展对象
	 * 
	 */
	private static class CtrlExt {
		/**
		 * 构造器
		 * 
		 * @param searchCtrl
		 *            查询控件
		 * @param rangeCtrl
		 *            区间控件
		 */
		public CtrlExt(String searchCtrl, String rangeCtrl) {
			this.searchCtrl = searchCtrl;
			this.rangeCtrl = rangeCtrl;
		}

		private String searchCtrl;

		private String rangeCtrl;
	}

	/**
	 * 构造器
	 */
	public ControlHtmlFactory() {
		super(NAME, DESCRIPTION);
	}

	/**
	 * 一个HashMap，用于保存查询类型、查询类型扩展内容
	 */
	private final HashMap<String, CtrlExt> map = new HashMap<>();

	/**
	 * 
	 * @see com.valrerio.core.sys.BasePlugInFactory#add(String,
	 *      com.valrerio.core.sys.BasePlugInAttribute, java.lang.Class)
	 */
	@Override
	protected synchronized boolean add(String regName, BasePlugInAttribute attribute, Class<?> type) {
		// Registration goes to the base factory first, so the side map only gains entries for
		// names the base accepted.
		boolean result = super.add(regName, attribute, type);
		if (result) {
			// Because of this cast, every attribute registered with this factory must be a
			// ControlHtmlAttribute.
			ControlHtmlAttribute attr = (ControlHtmlAttribute) attribute;
			CtrlExt ext = new CtrlExt(attr.getSearchCtrl(), attr.getRangeCtrl());
			map.put(regName, ext);
		}
		return result;
	}

	/**
	 * 获取控件对应的查询类型
	 * 
	 * @param regName
	 *            已注册的名称
	 * @return 查询类型
	 */
	public final String getSearchControl(String regName, Object sender) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", sender);
		CtrlExt ext = map.get(regName);
		DataNewDebug.assertNotNull(ext, String.format("%s尚未注册", regName), sender);
		String searchCtrl = ext.searchCtrl;
		// This check runs before the empty fallback, so "~" blocks searching outright.
		if ("~".equals(searchCtrl)) {
			DataNewDebug.throwToolkitException(String.format("控件类型%s不支持查询", regName), sender);
		}
		// An empty value falls back to the control's own name, so a control "text" registered with
		// an empty search control returns "text".
		if (Strings.isNullOrEmpty(searchCtrl)) {
			searchCtrl = regName;
		}
		return searchCtrl;
	}

	/**
	 * 获取控件对应的区间查询类型
	 * 
	 * @param regName
	 *            已注册的名称
	 * @return 区间查询类型
	 */
	public final String getRangeControl(String regName, Object sender) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", sender);
		CtrlExt ext = map.get(regName);
		DataNewDebug.assertNotNull(ext, String.format("%s尚未注册", regName), sender);
		String rangeCtrl = ext.rangeCtrl;
		// Unlike search, range search has no fallback to the control's own name, so an empty range
		// control means the type cannot be range-searched.
		if (Strings.isNullOrEmpty(rangeCtrl)) {
			DataNewDebug.throwToolkitException(String.format("控件类型%s不支持区间查询", regName), sender);
		}
		return rangeCtrl;
	}

}
