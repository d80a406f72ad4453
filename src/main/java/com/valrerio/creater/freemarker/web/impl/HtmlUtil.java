/*
 * Static helpers that build the data-attribute markup of form controls from field metadata.
 * Builders start with a marker attribute named form-<control>, and addNormalAttribute,
 * addInputAttribute and addInputRangeAttribute layer name, layout, title, hint and flag attributes
 * onto them. getControl and getSearchControl look up the control-HTML plugin for a field's control
 * type in the global factory and render it. The search variant first maps the type to a search or
 * range control and temporarily relaxes the field's read-only and required flags. Other helpers
 * render OLD_ hidden inputs for key fields, evaluate JUEL strings with the row bound as row, and
 * map an alignment to a text- class.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.freemarker.web.ControlHtmlFactory;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.metadata.Alignment;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.FieldLayout;
import com.valrerio.creater.metadata.HintPosition;
import com.valrerio.creater.metadata.INormalMetaData;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Html生成用的一些工具方法
 * 
 */
public final class HtmlUtil {

	private HtmlUtil() {
	}

	/**
	 * The control type's string form is lowercased, so a type whose toString is Hidden yields the
	 * marker attribute form-hidden.
	 */
	public static HtmlAttributeBuilder createBuilder(ControlType type) {
		DataNewDebug.assertArgumentNull(type, "type", null);
		String name = new StringBuilder("form-")
				.append(type.toString().toLowerCase()).toString();
		return createBuilder(name);
	}

	public static HtmlAttributeBuilder createBuilder(String control) {
		DataNewDebug.assertArgumentNullOrEmpty(control, "control", null);
		HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
		builder.add(control, null);
		return builder;
	}

	private static String trimString(String item) {
		if (item == null) {
			return null;
		}
		return item.trim();
	}

	/**
	 * Entries are trimmed, and null or blank ones are dropped; the rest are joined by single
	 * spaces. For example (" a ", null, "", "b") gives "a b", and a null array gives an empty
	 * string.
	 */
	public static String mergeClass(String... args) {
		if (args == null) {
			return "";
		}
		Joiner joiner = Joiner.on(' ').skipNulls();
		ArrayList<String> list = new ArrayList<String>(args.length);
		for (String item : args) {
			String str = trimString(item);
			if (!Strings.isNullOrEmpty(str)) {
				list.add(str);
			}
		}
		return joiner.join(list);
	}

	/**
	 * A PerLine layout adds the class dc-all and no data-col, any other layout adds its unit count
	 * as data-col, and no layout adds neither. The edit's HTML class becomes data-class-name only
	 * when it is non-empty, and the edit's own attribute list is added last. The field must be
	 * non-null.
	 */
	public static void addNormalAttribute(MetaDataField field, HtmlAttributeBuilder builder, String name) {
		builder.add("data-name", name);

		String editClass = field.getEdit() == null ? null : field.getEdit().getHtmlClass();
		if (null != field.getLayout()) {
			if (field.getLayout().getLayout() == FieldLayout.PerLine) {
				builder.add("class", "dc-all");
			} else {
				builder.add("data-col", field.getLayout().getUnitNum());
			}
		}

		builder.add("data-title", field.getDisplayName());

		if (!Strings.isNullOrEmpty(editClass)) {
			builder.add("data-class-name", editClass);
		}

		if (field.getEdit() != null) {
			builder.addRange(field.getEdit().getAttributeList());
		}

	}

	/**
	 * The hint is the placeholder only when it is non-empty and positioned as PlaceHolder;
	 * otherwise the display name is used. data-need marks a field that may not be empty, and
	 * data-read appears only for a read-only edit.
	 */
	public static void addInputAttribute(MetaDataField field, HtmlAttributeBuilder builder) {
		String hint = !Strings.isNullOrEmpty(field.getHint())
				&& field.getHintPosition() == HintPosition.PlaceHolder ? field
				.getHint() : field.getDisplayName();

		if (!field.isEmpty()) {
			builder.add("data-need", true);
		}
		if (field.isPlaceHolder()) {
			builder.add("data-placeholder", hint);
		}

		if (field.getEdit() != null && field.getEdit().isReadOnly()) {
			builder.add("data-read", null);
		}

	}

	/**
	 * Range controls carry two names, so the name Price gives data-name Price and data-name2
	 * PriceEND, and both placeholders get the same hint. Front and End hint positions add
	 * data-hint-before or data-hint-after, but only when the hint is non-empty.
	 */
	public static void addInputRangeAttribute(MetaDataField field, HtmlAttributeBuilder builder, String name) {
		builder.add("data-name2", name + "END");
		addNormalAttribute(field, builder, name);

		String hint = !Strings.isNullOrEmpty(field.getHint())
				&& field.getHintPosition() == HintPosition.PlaceHolder ? field
				.getHint() : field.getDisplayName();

		if (field.isPlaceHolder()) {
			builder.add("data-placeholder", hint);
			builder.add("data-placeholder2", hint);
		}

		String hintBefore = field.getHintPosition() == HintPosition.Front ? field
				.getHint() : null;
		if (!Strings.isNullOrEmpty(hintBefore)) {
			builder.add("data-hint-before", hintBefore);
		}

		String hintAfter = field.getHintPosition() == HintPosition.End ? field
				.getHint() : null;
		if (!Strings.isNullOrEmpty(hintAfter)) {
			builder.add("data-hint-after", hintAfter);
		}

	}

	/**
	 * The string form of the field's internal control type is the plugin name looked up in the
	 * control HTML factory.
	 */
	public static String getControl(MetaDataField field, IFieldValueProvider provider) {
		String ctrl = field.getInternalControl().getControl().toString();
		BasePlugInFactory factory = GlobalVariable.getInstance().getFactoryManager().getCodeFactory("__dn_plugin_control_html_factory");
		return getCtrlHtml(field, provider, ctrl, factory);
	}

	/**
	 * A control name with no registered plugin produces an HTML comment naming it, so the page
	 * still renders and the gap shows in its source. Otherwise a plugin instance is created for
	 * each call.
	 */
	private static String getCtrlHtml(MetaDataField field, IFieldValueProvider provider, String ctrl, BasePlugInFactory factory) {
		if (factory.contains(ctrl)) {
			IControlHtml html = (IControlHtml) factory.createInstance(ctrl);
			return html.getHtml(field, provider);
		} else {
			return String.format("<!--系统当前没有注册%s的控件，请完善-->", ctrl);
		}
	}

	/**
	 * The display of the field's edit config, or null when the field has none.
	 */
	public static IConfigCreator<IDisplay> getEditDisplay(MetaDataField field) {
		return field.getEdit() == null ? null : field.getEdit().getDisplay();
	}

	public static String getSearchControl(MetaDataField field, IFieldValueProvider provider, boolean isEmptySwitch) {
		ControlHtmlFactory factory = (ControlHtmlFactory) GlobalVariable.getInstance().getFactoryManager().getCodeFactory("__dn_plugin_control_html_factory");
		String ctrl = field.getInternalControl().getControl().toString();
		// Fields without list detail, or whose list detail is not a span, get the search control
		// mapped from their type; span fields get the range control.
		if (field.getListDetail() == null || !field.getListDetail().isSpan()) {
			ctrl = factory.getSearchControl(ctrl, field);
		} else {
			ctrl = factory.getRangeControl(ctrl, field);
		}
		// 搜索控件生成时临时放开只读和必填限制，生成后再恢复
		boolean changeFalse = (!isEmptySwitch) & (!field.isEmpty());
		boolean changeReadOnlyFalse = field.getEdit() != null && field.getEdit().isReadOnly();
		if (changeReadOnlyFalse) {
			field.getEdit().setReadOnly(false);
		}
		if (changeFalse) {
			field.setEmpty(true);
		}
		String res = getCtrlHtml(field, provider, ctrl, factory);
		if (changeFalse) {
			field.setEmpty(false);
		}
		if (changeReadOnlyFalse) {
			field.getEdit().setReadOnly(true);
		}
		return res;
	}

	/**
	 * Key fields are gathered from the hidden list first and then the data list, so a key present
	 * in both lists yields two inputs. Each key becomes a hidden input named OLD_ plus its nick
	 * name, carrying its current value, one per line. Every key must have a non-null value,
	 * because toString is called on it. The builder is cleared for each field so attributes do not
	 * carry over.
	 */
	public static String hiddenKey(INormalMetaData metaData, IFieldValueProvider provider) {
		List<MetaDataField> list = new ArrayList<MetaDataField>();
		for (MetaDataField field : metaData.getTableData().getHiddenList()) {
			if (field.isKey()) {
				list.add(field);
			}
		}
		for (MetaDataField field : metaData.getTableData().getDataList()) {
			if (field.isKey()) {
				list.add(field);
			}
		}
		StringBuilder builder = new StringBuilder();
		HtmlAttributeBuilder attrBuilder = new HtmlAttributeBuilder();
		for (MetaDataField item : list) {
			attrBuilder.clear();
			attrBuilder.add("form-hidden", null);
			attrBuilder.add("type", "hidden");
			String value = provider.getValue(item.getNickName()).toString();
			attrBuilder.add("data-value", value);
			String name = new StringBuilder("OLD_").append(item.getNickName()).toString();
			attrBuilder.add("data-name", name);
			attrBuilder.add("data-title", item.getDisplayName());
			builder.append(String.format("<input %s/>\r\n", attrBuilder.createAttribute(true)));
		}
		return builder.toString();
	}

	public static String resolveString(IFieldValueProvider row, String content, JuelContext... contexts) {
		// The row is bound as the JUEL context named row, ahead of any extra contexts, so
		// expressions can refer to row directly.
		return JuelExpression.execute(content, Lists.asList(new JuelContext("row", row), contexts).toArray(new JuelContext[0]));
	}

	public static String parseLinkUrl(IFieldValueProvider row, String content, JuelContext... contexts) {
		String linkUrl = resolveString(row, content, contexts);
		return WebUtil.resolveUrl(linkUrl);
	}

	/**
	 * Left yields no class; other values are lowercased with a text- prefix, so a value printing
	 * as Center gives text-center.
	 */
	public static String alignClass(Alignment align) {
		if (align == Alignment.Left) {
			return "";
		}
		return new StringBuilder("text-").append(align.toString().toLowerCase()).toString();
	}
}
