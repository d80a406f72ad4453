/*
 * Decorator that applies one configured font style to decorated text by wrapping it in a span.
 * Bold, Italic and Underline map to the CSS classes bold, italic and underline. Strikeout maps to
 * an inline line-through style, and Regular adds no wrapper at all.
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

/**
 * Html的字体样式
 *
 */
@ObjectContext
@DecorateDisplayConfig(createDate = "2016-01-03",
                       namespaceType = NamespaceType.DataNew,
                       author = "KLM",
                       description = "用Html的方式设置显示的文字字体")
public class HtmlFontStyleDisplayConfig
                                      implements IDecorateDisplay,
                                      IConfigCreator<IDecorateDisplay> {

    /**
     * Required attribute that selects which wrapper displayValue produces.
     */
    @SimpleAttribute(required = true)
    private FontStyle style;

    public final FontStyle getStyle() {
        return style;
    }

    /**
     * Returns itself and ignores args, so every caller shares the same configured style.
     */
    @Override
    public IDecorateDisplay createObject(Object ...args)
    {
        return this;
    }

    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue) {

        switch (style) {
            case Bold:
                return String.format("<span class='bold'>%s</span>", linkedValue); //$NON-NLS-1$
            case Italic:
                return String.format("<span class='italic'>%s</span>", linkedValue); //$NON-NLS-1$
            case Underline:
                return String.format("<span class='underline'>%s</span>", linkedValue); //$NON-NLS-1$
            case Strikeout:
                return String.format("<span style='text-decoration:line-through;'>%s</span>", linkedValue); //$NON-NLS-1$
            // Regular arrives here and returns the text as given; for example, Regular with v
            // yields v.
            default:
                return linkedValue;
        }
    }
}
