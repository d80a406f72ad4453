/*
 * Core display for list pages that first renders a value through a nested display. When a link
 * expression is configured, it then wraps that result in an anchor carrying data attributes for
 * client-side script. The nested display is built by a named dynamic-element factory. The link URL
 * comes from a JUEL expression evaluated against the row, and the mode decides whether the anchor
 * is a plain data-url link or a dialog link with size attributes.
 */
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.data.annotation.CoreDisplayConfig;
import com.valrerio.creater.data.impl.IHrefDisplay;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

/**
 * List页面给相应的字段提供详细信息的链接.
 */
@ObjectContext
@CoreDisplayConfig(createDate = "2016-01-03",
                   namespaceType = NamespaceType.DataNew,
                   author = "KLM",
                   description = "List页面给相应的字段提供详细信息的链接")
public class ListRefDisplayConfig implements IDisplay, IConfigCreator<IDisplay>, IHrefDisplay {

    // 目前只支持使用普通连接或者对话框显示的模式.

    @SimpleAttribute(defaultValue = "Normal")
    private DisplayMode mode;

    /**
     * In Dialog mode, this height and the width below are written as data attributes whenever they
     * are zero or more. Only a negative value leaves one out, so a field left at 0 is still
     * written.
     */
    @SimpleAttribute
    private int dialogHeight;

    @SimpleAttribute
    private int dialogWidth;

    /**
     * Inner display resolved through the named core display factory. Its output becomes the link
     * text and, in Dialog mode, also the title.
     */
    @DynamicElement(factoryName = "__dn_xml_core_display_config_factory")
    private IConfigCreator<IDisplay> display;

    /**
     * Link expression; it carries no config annotation and is supplied through setContent.
     */
    private String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final DisplayMode getMode() {
        return mode;
    }

    public final IConfigCreator<IDisplay> getDisplay() {
        return display;
    }

    public final int getDialogHeight() {
        return dialogHeight;
    }

    public final int getDialogWidth() {
        return dialogWidth;
    }

    @Override
    public IDisplay createObject(Object ...args)
    {
        return this;
    }

    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue) {

        // The inner display is created and run before any link check, so its text is still
        // returned when no link is produced.
        String displayValue = display.createObject().displayValue(value, field, rowValue);

        if (Strings.isNullOrEmpty(content)) {
            // 没有Content内容，直接显示.
            return displayValue;
        }

        String linkUrl = JuelExpression.execute(content, new JuelContext("row", rowValue));
        if (Strings.isNullOrEmpty(linkUrl)) {
            return displayValue;
        }

        // The resolved URL is attribute-escaped once here and shared by both modes.
        linkUrl = StringUtil.escapeHtmlAttribute(WebUtil.resolveUrl(linkUrl));

        switch (mode) {
            case Normal:
                return String.format("<a data-url='%s' href='#'>%s</a>", linkUrl, displayValue);
            case Dialog:
                StringBuffer dialogAttribute = new StringBuffer();
                if (getDialogWidth() >= 0) {
                    dialogAttribute.append(" data-dialog-width = '").append(getDialogWidth()).append("' "); //$NON-NLS-1$ //$NON-NLS-2$
                }

                if (getDialogHeight() >= 0) {
                    dialogAttribute.append(" data-dialog-height = '").append(getDialogHeight()).append("' "); //$NON-NLS-1$//$NON-NLS-2$
                }

                // %3$s reuses displayValue for both data-title and the link text. For example,
                // width 600 and height 400 add data-dialog-width = '600' and data-dialog-height =
                // '400'.
                return String.format("<a data-dialog-url='%s' %s data-dialog-type='layer' data-title='%s' href='#'>%3$s</a>", linkUrl, dialogAttribute.toString(), displayValue); //$NON-NLS-1$
            default:
                // No current DisplayMode constant reaches this branch. The empty string is
                // returned only if throwImpossibleCode returns normally.
                DataNewDebug.throwImpossibleCode(this);
                return "";
        }
    }

    public final void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    public final void setDisplay(IConfigCreator<IDisplay> display) {
        this.display = display;
    }
}
