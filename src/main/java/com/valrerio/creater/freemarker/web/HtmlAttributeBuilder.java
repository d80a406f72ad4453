/*
 * Collects HTML attributes and renders them as one attribute string. Adding an attribute that
 * matches one already in the list updates the stored value instead of adding a second entry.
 * createAttribute turns the collected list into text, using either abbreviated or full names.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.data.HtmlAttribute;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

/**
 * 用于构建属性对象的工具类
 * 
 */
public class HtmlAttributeBuilder {
	/**
	 * 构造器
	 */
	public HtmlAttributeBuilder() {

	}

	/**
	 * 获取指定名称的属性
	 * 
	 * @param name
	 *            缩写或正式名称
	 * @return 属性
	 */
	public HtmlAttribute getItem(String name) {
		return attrs.getItem(name);
	}

	/*
	 * 所有的属性对象
	 */
	private final RegNameList<HtmlAttribute> attrs = new RegNameList<HtmlAttribute>();

	/**
	 * 将一个属性添加入列表
	 * 
	 * @param attr
	 *            属性
	 */
	private void addAttribute(HtmlAttribute attr) {
		// Null attributes are ignored, so addRange tolerates null items.
		if (attr == null) {
			return;
		}
		// A matching attribute keeps the stored object and only takes the new value, so adding
		// "id"="a" and then "id"="b" leaves one attribute with value "b".
		if (attrs.contains(attr)) {
			HtmlAttribute curAttr = attrs.getItem(attr.getName());
			curAttr.setValue(attr.getValue());
		} else {
			attrs.add(attr);
		}
	}

	/**
	 * 添加属性
	 * 
	 * @param name
	 *            缩写或正式名称
	 * @param value
	 *            属性的值
	 */
	public final void add(String name, Object value) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
		addAttribute(new HtmlAttribute(name, value));
	}

	/**
	 * 添加属性
	 * 
	 * @param attribute
	 *            要添加的属性
	 */
	public final void add(HtmlAttribute attribute) {
		addAttribute(attribute);
	}

	/**
	 * 删除指定的属性
	 * 
	 * @param attribute
	 *            指定的属性
	 * @return 是否已成功
	 */
	public final boolean remove(HtmlAttribute attribute) {
		DataNewDebug.assertArgumentNull(attribute, "attribute", null);
		return attrs.remove(attribute);
	}

	/**
	 * 删除指定的属性
	 * 
	 * @param name
	 *            属性名称
	 * @return 是否已成功
	 */
	public final boolean remove(String name) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
		// Removal matches a probe attribute that carries only the name against the stored
		// attributes.
		return attrs.remove(new HtmlAttribute(name));
	}

	/**
	 * 添加一系列属性
	 * 
	 * @param attributes
	 *            属性列表
	 */
	public final void addRange(Iterable<HtmlAttribute> attributes) {
		// A null list is treated as empty.
		if (attributes == null) {
			return;
		}
		for (HtmlAttribute item : attributes) {
			addAttribute(item);
		}
	}

	/**
	 * 清除所有属性
	 */
	public final void clear() {
		attrs.clear();
	}

	/**
	 * 创建属性对象
	 * 
	 * @param useHappyName
	 *            使用缩写名称
	 * @return 属性字符串
	 */
	public String createAttribute(final boolean useHappyName) {
		Joiner joiner = Joiner.on(" ").skipNulls();
		// The transform is lazy, so each attribute is rendered only as the joiner walks the list.
		Iterable<String> attrStrs = Iterables.transform(attrs, new Function<HtmlAttribute, String>() {
			@Override
			public String apply(HtmlAttribute input) {
				return input.toString(useHappyName);
			}
		});
		// Results are separated by one space and null strings are skipped; an empty list gives an
		// empty string.
		return joiner.join(attrStrs);
	}

	@Override
	public String toString() {
		// Only the count is shown, for example "{Count={2}}" for two attributes.
		return String.format("{Count={%s}}", attrs.size());
	}

}
