package com.valrerio.creater.data.display;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.creater.data.IDecorateDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.data.annotation.DecorateDisplayConfig;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

/**
 * <strong>中文描述</strong>
 * <p>
 * decorate's display by decorate aspect, url link
 * </p>
 */
@ObjectContext
@DecorateDisplayConfig(createDate = "2017-04-27", namespaceType = NamespaceType.DataNew, 
		author = "dev_a", description = "采用data-url的方式生成链接地址，在链接跳转时，会自动添加RetUrl参数。" + 
				"采用data-dialog-url的方式添加链接，会以对话框形式显示链接地址内容")
public class RetUrlDisplayConfig implements IDecorateDisplay, IConfigCreator<IDecorateDisplay> {

	@TextContent
	private String content;

	@SimpleAttribute(defaultValue = "Normal")
	private DisplayMode mode;

	@SimpleAttribute
	private String target;

	@SimpleAttribute
	private int dialogHeight;

	@SimpleAttribute
	private int dialogWidth;

	/** {@inheritDoc} */
	public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue) {

		// Without a row the content expression cannot be evaluated, so the plain text is returned.
		if (rowValue == null)
			return linkedValue;

		// content is a JUEL expression with the row bound as "row"; an empty result means no link.
		String linkUrl = JuelExpression.execute(content, new JuelContext("row", rowValue));
		if (Strings.isNullOrEmpty(linkUrl))
			return linkedValue;

		linkUrl = WebUtil.resolveUrl(linkUrl);
		// mode must be set; a null value throws here when the switch reads it.
		switch (mode) {
		case Normal:
			// Local shadows the field; an empty target attribute is left out entirely.
			final String target = (!Strings.isNullOrEmpty(this.target)) ? String.format(" target=\"%s\"", this.target)
					: "";
			// The url goes into data-url with href='#', so navigation depends on client script
			// reading it; the url is escaped with its quotes, the text is already decorated and is
			// written as it is.
			return String.format("<a data-url='%s' href='#' %s>%s</a>", StringUtil.escapeXmlString(linkUrl), target, linkedValue);
		case Dialog:
			StringBuffer dialogAttribute = new StringBuffer();
			// Zero passes this check, so an unset width is still written as 0; only negative
			// values omit it.
			if (getDialogWidth() >= 0)
				dialogAttribute.append(new StringBuilder(" data-dialog-width = '").append(getDialogWidth()).append("' ")
						.toString());
			if (getDialogHeight() >= 0)
				dialogAttribute.append(new StringBuilder(" data-dialog-height = '").append(getDialogHeight())
						.append("' ").toString());
			// %3$s reuses the text, escaped with its quotes, both as the title and as the link body.
			return String.format(
					"<a data-dialog-url='%s' %s data-dialog-type='layer' data-title='%s' href='#'>%3$s</a>", StringUtil.escapeXmlString(linkUrl), //
					dialogAttribute.toString(), StringUtil.escapeXmlString(linkedValue));
		// Reached only if DisplayMode gains a value not handled above.
		default:
			DataNewDebug.throwImpossibleCode(this);
			return "";
		}
	}

	/**
	 * @return the mode
	 */
	public final DisplayMode getMode() {
		return mode;
	}

	/**
	 * @return the target
	 */
	public final String getTarget() {
		return target;
	}

	/**
	 * @return the dialogHeight
	 */
	public final int getDialogHeight() {
		return dialogHeight;
	}

	/**
	 * @return the dialogWidth
	 */
	public final int getDialogWidth() {
		return dialogWidth;
	}

	@Override
	public IDecorateDisplay createObject(Object... args) {
		return this;
	}

}
