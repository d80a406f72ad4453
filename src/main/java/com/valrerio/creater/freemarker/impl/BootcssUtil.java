/*
 * Turns the operator tables of a DataSet into Bootstrap HTML: row operators for one data row, list
 * and detail toolbar buttons, and their mobile variants. Each button's behaviour comes from the
 * Info text of its config row. "JS" makes Content an onClick script. Otherwise "Dialog", "AjaxUrl"
 * and, for toolbar buttons, "Tree" pick which data- attribute carries the URL parsed from Content,
 * and data-url is the fallback. Toolbar buttons read Source and ModuleCreater from row 0 of the
 * Info table, and getTemplateUrl turns a module, page style and source into a "~/" path.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.freemarker.OperatorStyle;
import com.valrerio.creater.freemarker.RowOperatorStyle;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.impl.HtmlUtil;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

public final class BootcssUtil {

	/**
	 * %1$s receives the already built <li> items.
	 */
	private static final String TILE_OPERATOR = "<ul class=\"operator\">%1$s</ul>";

	/**
	 * Positional indexes let callers pass (items, caption) even though the caption %2$s is written
	 * before the items %1$s.
	 */
	private static final String MENU_OPERATOR = "<li><div class=\"btn-group\">" + "<a class=\"nouline cp dropdown-toggle\" data-toggle=\"dropdown\" "
			+ "aria-haspopup=\"true\"" + "aria-expanded=\"false\">" + "%2$s<span class=\"caret\"></span>"
			+ "</a><ul class=\"dropdown-menu\">%1$s</ul>" + "</div></li>";

	/**
	 * Indexed by BootcssButton ordinal, so entries must stay in enum declaration order. A new enum
	 * constant without an entry here makes getTotalClass throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] BUTTON_ARRAY = new String[] { "btn-default", "btn-primary", "btn-success", "btn-info", "btn-warning", "btn-danger",
			"btn-link" };

	private BootcssUtil() {
	}

	/**
	 * Builds one <li> for a row operator. An empty Content gives a bare caption with no link. The
	 * caller passes one attribute builder that is shared by all operators in its loop.
	 */
	private static String createRowOperator(IFieldValueProvider row, HtmlAttributeBuilder attrBuilder, DataRow operRow) {
		String caption = operRow.getItem("Caption").toString();
		String urlContent = operRow.getItem("Content").toString();
		if (Strings.isNullOrEmpty(urlContent)) {
			return String.format("<li>%s</li>", caption);
		}
		// The builder is reused across operators, so without clearing it, attributes from the
		// previous operator would leak into this link.
		attrBuilder.clear();
		attrBuilder.add("href", "#");
		String info = operRow.getItem("Info").toString();
		// Info is matched by substring, and the JS check comes first, so an Info containing both
		// "JS" and "Dialog" becomes a script.
		boolean isJs = info.contains("JS");
		if (isJs) {
			// Content is resolved against the current row and prefixed with "javascript:". href
			// stays "#".
			String js = new StringBuilder("javascript:").append(HtmlUtil.resolveString(row, urlContent)).toString();
			attrBuilder.add("onClick", js);
		} else {
			String attrUrl;
			if (info.contains("Dialog")) {
				// 如果是弹出框
				String dialogTitle = HtmlUtil.resolveString(row, operRow.getItem("DialogTitle").toString());
				attrBuilder.add("data-title", dialogTitle);
				attrBuilder.add("data-dialog-type", "layer");
				Object width = operRow.getItem("DialogWidth");
				Object height = operRow.getItem("DialogHeight");
				// The raw item is compared with the String "-1", so only that exact string
				// suppresses the size attribute.
				if (!"-1".equals(width)) {
					attrBuilder.add("data-dialog-width", width);
				}
				if (!"-1".equals(height)) {
					attrBuilder.add("data-dialog-height", height);
				}
				attrUrl = "data-dialog-url";
			} else if (info.contains("AjaxUrl")) {
				// Ajax
				attrUrl = "data-ajax-url";
			} else {
				attrUrl = "data-url";
			}
			attrBuilder.add(attrUrl, HtmlUtil.parseLinkUrl(row, urlContent));
			String dataConfirm = operRow.getItem("ConfirmData").toString();
			if (!Strings.isNullOrEmpty(dataConfirm)) {
				attrBuilder.add("data-confirm", dataConfirm);
			}
		}
		// Checked after both branches, so script operators can also carry data-target.
		if (info.contains("_blank")) {
			attrBuilder.add("data-target", "_blank");
		}
		// Runs for every linked operator, script or not, and skips a size only when its text is
		// "-1".
		String dialogWidth = operRow.getItem("DialogWidth").toString();
		String dialogHeight = operRow.getItem("DialogHeight").toString();
		if (!"-1".equals(dialogWidth)) {
			attrBuilder.add("data-dialog-width", operRow.getItem("DialogWidth").toString());
		}
		if (!"-1".equals(dialogHeight)) {
			attrBuilder.add("data-dialog-height", operRow.getItem("DialogHeight").toString());
		}
		return String.format("<li><a %s>%s</a></li>", attrBuilder.createAttribute(false), caption);
	}

	/**
	 * A null style falls back to the default. An empty string is returned when the RowOperator
	 * table is missing, the row's _OPERATOR_RIGHT value is empty, or no operator passes the rights
	 * test.
	 */
	public static String createRowOperators(DataSet dataSet, IFieldValueProvider row, RowOperatorStyle style) {
		if (style == null) {
			style = RowOperatorStyle.createDefault();
		}
		DataTable table = dataSet.getTables().getItem("RowOperator");
		if (table == null) {
			return "";
		}

		String rightStr = row.getValue("_OPERATOR_RIGHT").toString();
		if (Strings.isNullOrEmpty(rightStr)) {
			return "";
		}
		HtmlAttributeBuilder attrBuilder = new HtmlAttributeBuilder();
		StringBuilder builder = new StringBuilder();
		switch (style.getStyle()) {
		case Mixture:
			StringBuilder tileBuilder = new StringBuilder();
			for (DataRow operRow : table.getRows()) {
				String operId = operRow.getItem("Id").toString();
				// The rights test is a substring check on rightStr: for example, Id "Edit" passes
				// when rightStr is "Edit,Delete".
				if (!rightStr.contains(operId)) {
					continue;
				}
				String oper = createRowOperator(row, attrBuilder, operRow);
				// Operators that the style marks as fixed become tiles, and the rest go into the
				// dropdown menu.
				if (style.isFix(operId)) {
					tileBuilder.append(oper);
				} else {
					builder.append(oper);
				}
			}
			String fixHtml = tileBuilder.toString();
			String opHtml = builder.toString();
			// With items in both groups, the menu becomes one extra <li> after the tiles inside a
			// single tile list. With only one group, that group's template is used alone.
			if (Strings.isNullOrEmpty(fixHtml) && Strings.isNullOrEmpty(opHtml)) {
				return "";
			} else if (Strings.isNullOrEmpty(fixHtml)) {
				return String.format(MENU_OPERATOR, opHtml, style.getMenuCaption());
			} else if (Strings.isNullOrEmpty(opHtml)) {
				return String.format(TILE_OPERATOR, fixHtml);
			} else {
				String totalHtml = String.format("%s%s", fixHtml, String.format(MENU_OPERATOR, opHtml, style.getMenuCaption()));
				return String.format(TILE_OPERATOR, totalHtml);
			}
		case Menu:
		case Tile:
			for (DataRow operRow : table.getRows()) {
				if (!rightStr.contains(operRow.getItem("Id").toString())) {
					continue;
				}
				builder.append(createRowOperator(row, attrBuilder, operRow));
			}
			// opHtml was declared in the Mixture case. Switch cases share one scope, so here it is
			// only assigned.
			opHtml = builder.toString();
			if (Strings.isNullOrEmpty(opHtml)) {
				return "";
			}
			// TILE_OPERATOR has no %2$s, so the menu caption passed along is ignored for tiles.
			String format = style.getStyle() == OperatorStyle.Tile ? TILE_OPERATOR : MENU_OPERATOR;
			return String.format(format, opHtml, style.getMenuCaption());
		default:
			return "";
		}
	}

	/**
	 * No data row is available here, so expressions in Content are resolved with a null provider.
	 */
	public static String createListButtons(DataSet dataSet) {
		DataTable table = dataSet.getTables().getItem("ListOperator");
		return createOperators(dataSet, table, null);
	}

	/**
	 * Only an operator with Id "Insert" produces output: a floating add button that links to the
	 * Insert page of this module and source. The Info table is required to exist and have a row 0.
	 */
	public static String createMobileListButtons(DataSet dataSet) {
		DataTable table = dataSet.getTables().getItem("ListOperator");
		if (table == null) {
			return "";
		}

		String source = dataSet.getTables().getItem("Info").getRows().getItem(0).getItem("Source").toString();
		String moduleCreater = dataSet.getTables().getItem("Info").getRows().getItem(0).getItem("ModuleCreater").toString();
		StringBuilder builder = new StringBuilder();
		for (DataRow row : table.getRows()) {
			Object operatorId = row.getItem("Id");
			if (operatorId != null && operatorId.equals("Insert")) {
				builder.append(String.format("<div float-button class=\"icon-add\" data-url=\"%s\" data-show=\"true\"></div>",
						WebUtil.resolveUrl(getTemplateUrl(moduleCreater, PageStyleClass.fromPageStyle(PageStyle.Insert), source))));
			}
		}
		return builder.toString();

	}

	public static String createDetailButtons(DataSet dataSet, IFieldValueProvider row) {
		DataTable table = dataSet.getTables().getItem("DetailOperator");
		return createOperators(dataSet, table, row);
	}

	/**
	 * Emits one button per config row, with no rights filtering. Row 0 of Info supplies the
	 * variables that URL expressions can use.
	 */
	private static String createOperators(DataSet dataSet, DataTable table, IFieldValueProvider dataRow) {
		if (table == null) {
			return "";
		}
		DataTable info = dataSet.getTables().getItem("Info");
		String ccSource = info.getRows().getItem(0).getItem("Source").toString();
		String moduleCreater = info.getRows().getItem(0).getItem("ModuleCreater").toString();
		StringBuilder builder = new StringBuilder();
		for (DataRow row : table.getRows()) {
			builder.append(listButtonFromConfig(row, dataRow, ccSource, moduleCreater));

		}
		return builder.toString();
	}

	/**
	 * The classes come from getTotalClass with the default look plus "mr10 btn btn-sm". A
	 * non-empty IconClass puts an <i> icon before the caption.
	 */
	private static String listButtonFromConfig(DataRow operatorRow, IFieldValueProvider dataRow, String CCSource, String moduleCreater) {
		String iconClass = operatorRow.getItem("IconClass").toString();
		String icon;
		if (!Strings.isNullOrEmpty(iconClass)) {
			icon = String.format("<i class=\"%s mr5\"></i>", iconClass);
		} else {
			icon = "";
		}
		HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
		String totalClass = getTotalClass("mr10 btn btn-sm", BootcssButton.Default, false);
		builder.add("type", "button");
		builder.add("class", totalClass);
		String caption = operatorRow.getItem("Caption").toString();
		String info = operatorRow.getItem("Info").toString();
		boolean isJs = info.contains("JS");
		if (isJs) {
			String js = new StringBuilder("javascript:").append(HtmlUtil.resolveString(dataRow, operatorRow.getItem("Content").toString()))
					.toString();
			builder.add("onClick", js);
		} else {
			String attrUrl;
			if (info.contains("Dialog")) {
				// 如果是弹出框
				attrUrl = "data-dialog-url";
				String dialogTitle = HtmlUtil.resolveString(dataRow, operatorRow.getItem("DialogTitle").toString());
				Object width = operatorRow.getItem("DialogWidth");
				Object height = operatorRow.getItem("DialogHeight");
				if (!"-1".equals(width)) {
					builder.add("data-dialog-width", width);
				}
				if (!"-1".equals(height)) {
					builder.add("data-dialog-height", height);
				}
				builder.add("data-title", dialogTitle);
				builder.add("data-dialog-type", "layer");
			} else if (info.contains("AjaxUrl")) {
				// Ajax
				attrUrl = "data-ajax-url";
				// A "Post" in Info marks the Ajax request as POST. Outside the Ajax branch it has
				// no effect.
				if (info.contains("Post")) {
					builder.add("data-method", "post");
				}
			} else if (info.contains("Tree")) {
				attrUrl = "data-load-url";
				builder.add("data-type", "treeButton");
			} else {
				attrUrl = "data-url";
			}
			// Unlike row operators, toolbar URLs are parsed with two extra expression variables,
			// CcSource and ModuleCreater.
			builder.add(
					attrUrl,
					HtmlUtil.parseLinkUrl(dataRow, operatorRow.getItem("Content").toString(),
							new JuelContext("CcSource", CCSource), new JuelContext("ModuleCreater", moduleCreater)));
			String dataConfirm = operatorRow.getItem("ConfirmData").toString();
			if (!Strings.isNullOrEmpty(dataConfirm)) {
				builder.add("data-confirm", dataConfirm);
			}
		}
		// Arguments are positional: %2$s takes the attributes, %3$s the icon and %1$s the caption.
		// For example, IconClass "fa-plus" and caption "Add" give an <i class="fa-plus mr5"></i>
		// followed by "Add" inside the button.
		return String.format("<button %2$s>%3$s%1$s</button>", caption, builder.createAttribute(false), icon);
	}

	/**
	 * For example, (Default, false) passes "btn", "btn-default", "" and clazz to mergeClass.
	 */
	private static String getTotalClass(String clazz, BootcssButton buttonType, boolean block) {
		String buttonClass = BUTTON_ARRAY[buttonType.ordinal()];
		String blockClass = block ? "btn-block" : "";
		return HtmlUtil.mergeClass("btn", buttonClass, blockClass, clazz);
	}

	public static String createMobileDetailButtons(DataSet dataSet, IFieldValueProvider row) {
		DataTable table = dataSet.getTables().getItem("DetailOperator");
		return createDetailMobileOperators(table, row);
	}

	/**
	 * The first "Update" row becomes a floating button, and break limits it to one. All other rows
	 * go inside a single diy-button div, which is opened just before the first of them and closed
	 * only if it was opened.
	 */
	private static String createDetailMobileOperators(DataTable table, IFieldValueProvider dataRow) {
		if (table == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (DataRow row : table.getRows()) {
			if ("Update".equals(row.getItem("Id"))) {
				builder.append(detailMobileButtonFromConfigForUpdate(row, dataRow));
				break;
			}
		}
		boolean first = true;
		for (DataRow row : table.getRows()) {
			if (!"Update".equals(row.getItem("Id"))) {
				if (first) {
					builder.append("<div diy-button>");
					first = false;
				}
				builder.append(detailMobileButtonFromConfig(row, dataRow));
			}
		}
		if (!first) {
			builder.append("</div>");
		}
		return builder.toString();
	}

	/**
	 * Renders a captionless floating div. Non-script operators always use data-url here, so Dialog
	 * and Ajax flags in Info are not honoured.
	 */
	private static String detailMobileButtonFromConfigForUpdate(DataRow operatorRow, IFieldValueProvider dataRow) {
		HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
		final String totalClass = "icon-update";
		builder.add("class", totalClass);
		String info = operatorRow.getItem("Info").toString();
		boolean isJs = info.contains("JS");
		if (isJs) {
			String js = new StringBuilder("javascript:").append(HtmlUtil.resolveString(dataRow, operatorRow.getItem("Content").toString()))
					.toString();
			builder.add("onClick", js);
		} else {
			String attrUrl;
			attrUrl = "data-url";
			builder.add(attrUrl, HtmlUtil.parseLinkUrl(dataRow, operatorRow.getItem("Content").toString()));
			String dataConfirm = operatorRow.getItem("ConfirmData").toString();
			if (!Strings.isNullOrEmpty(dataConfirm)) {
				builder.add("data-confirm", dataConfirm);
			}
		}
		return String.format("<div float-button %s></div>", builder.createAttribute(false));
	}

	/**
	 * Carries the same attributes as the Update variant, including the icon-update class, but
	 * renders a <button> with the caption as its text.
	 */
	private static String detailMobileButtonFromConfig(DataRow operatorRow, IFieldValueProvider dataRow) {
		HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
		final String totalClass = "icon-update";
		builder.add("class", totalClass);
		String info = operatorRow.getItem("Info").toString();
		boolean isJs = info.contains("JS");
		if (isJs) {
			String js = new StringBuilder("javascript:").append(HtmlUtil.resolveString(dataRow, operatorRow.getItem("Content").toString()))
					.toString();
			builder.add("onClick", js);
		} else {
			String attrUrl;
			attrUrl = "data-url";
			builder.add(attrUrl, HtmlUtil.parseLinkUrl(dataRow, operatorRow.getItem("Content").toString()));
			String dataConfirm = operatorRow.getItem("ConfirmData").toString();
			if (!Strings.isNullOrEmpty(dataConfirm)) {
				builder.add("data-confirm", dataConfirm);
			}
		}
		return String.format("<button %s>%s</button>", builder.createAttribute(false), operatorRow.getItem("Caption").toString());
	}

	public static boolean hasListButtons(DataSet dataSet) {
		return hasButtons(dataSet, "ListOperator");
	}

	public static boolean hasDetailButtons(DataSet dataSet) {
		return hasButtons(dataSet, "DetailOperator");
	}

	/**
	 * True only when the table exists and has at least one row.
	 */
	private static boolean hasButtons(DataSet dataSet, String tableName) {
		DataTable table = dataSet.getTables().getItem(tableName);
		if (table == null) {
			return false;
		}
		if (table.getRows().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns an empty string when style or source is null. For example, module "crm", style
	 * Insert and source "order" give "~/crm/insertorder".
	 */
	public static String getTemplateUrl(String moduleCreter, IPageStyle style, String source) {
		if (style == null || source == null) {
			return "";
		}

		String stratPath = new StringBuilder("~/").append(moduleCreter).append("/").toString();

		PageStyle pageStyle = style.getStyle();
		String styleString = pageStyle.toString().toLowerCase();

		switch (pageStyle) {
		case Delete:
		case Detail:
		case Insert:
		case List:
		case Update:
			return new StringBuilder(stratPath).append(styleString).append(source).toString();
		// With no operation this gives "~/crm/order". Otherwise the style object itself, through
		// its toString, is appended between the module path and the source.
		case Custom:
			if (Strings.isNullOrEmpty(style.getOperation())) {
				return new StringBuilder(stratPath).append(source).toString();
			} else {
				return new StringBuilder(stratPath).append(style).append(source).toString();
			}
		default:
			// Any other page style is reported through throwImpossibleCode. The null return is
			// reached only if that call returns.
			DataNewDebug.throwImpossibleCode(null);
			return null;
		}
	}
}
