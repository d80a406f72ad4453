/*
 * Decorator that colors decorated text by wrapping it in a span. It uses an inline color style, or
 * the named CSS class when the configured color starts with a dot.
 */
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDecorateDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.annotation.DecorateDisplayConfig;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

@ObjectContext
@DecorateDisplayConfig(createDate = "2016-01-03",
                       namespaceType = NamespaceType.DataNew,
                       author = "KLM",
                       description = "对显示加注Html的颜色")
public class HtmlColorDisplayConfig implements IDecorateDisplay,
                                      IConfigCreator<IDecorateDisplay> {

    /**
     * Marked required, but displayValue still checks it: when it is null or empty, the text is
     * returned undecorated.
     */
    @SimpleAttribute(required = true)
    private String color;

    public final String getColor() {
        return color;
    }

    @Override
    public IDecorateDisplay createObject(Object ...args)
    {
        return this;
    }

    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue) {
        if (Strings.isNullOrEmpty(color)) {
            return linkedValue;
        }

        // 如果开头为.符号，表示一个css class.
        boolean isClass = color.startsWith("."); //$NON-NLS-1$
        // substring(1) drops the leading dot. So ".warn" gives <span class='warn'>v</span>, while
        // "#f00" gives <span style='color:#f00'>v</span>.
        return isClass ? String.format("<span class='%s'>%s</span>", color.substring(1), linkedValue) : String.format("<span style='color:%s'>%s</span>", color, linkedValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
