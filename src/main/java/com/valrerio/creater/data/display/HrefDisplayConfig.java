/*
 * Decorator that wraps already-rendered display text in an HTML anchor whose address is computed
 * for each row. The address comes from a JUEL expression held as element text content, which sees
 * the row provider as the variable row. A missing row or a blank result leaves the text unlinked.
 * Otherwise the URL is resolved through WebUtil, attribute-escaped and given an optional target
 * attribute.
 */
package com.valrerio.creater.data.display;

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
import com.valrerio.creater.data.impl.IHrefDisplay;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

/**
 * 链接显示.
 */
@ObjectContext
@DecorateDisplayConfig(createDate = "2016-12-30",
                       namespaceType = NamespaceType.DataNew,
                       author = "KLM",
                       description = "链接显示")
public class HrefDisplayConfig implements IDecorateDisplay, IConfigCreator<IDecorateDisplay>, IHrefDisplay {

    /**
     * JUEL expression text producing the link URL, taken from the config element's text content.
     */
    @TextContent
    private String content;

    @SimpleAttribute
    private String target;

    @SimpleAttribute
    private String base;

    public final String getTarget() {
        return target;
    }

    public final String getBase() {
        return base;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns itself and ignores args, so one configured instance serves every call.
     */
    @Override
    public IDecorateDisplay createObject(Object ...args)
    {
        return this;
    }

    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue) {

        // Without a row there is nothing for the expression to read, so the decorated text passes
        // through unchanged.
        if (rowValue == null) {
            return linkedValue;
        }

        String linkUrl = JuelExpression.execute(content, new JuelContext("row", rowValue));
        if (Strings.isNullOrEmpty(linkUrl)) {
            return linkedValue;
        }

        linkUrl = WebUtil.resolveUrl(linkUrl);

        // An empty or null target adds nothing. A target of _blank yields target="_blank", placed
        // right after the href attribute.
        String target = Strings.isNullOrEmpty(this.target) ? "" : String.format(" target=\"%s\"", this.target); //$NON-NLS-1$
        // 链接地址要转义, 显示文本是已修饰的内容, 原样输出.
        return String.format("<a href=\"%s\"%s>%s</a>", StringUtil.escapeHtmlAttribute(linkUrl), target, linkedValue); //$NON-NLS-1$
    }
}
