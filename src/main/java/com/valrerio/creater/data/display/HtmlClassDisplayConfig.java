/*
 * Decorator that wraps decorated text in a Span or Div element. The element carries an optional
 * class attribute and an optional inline style attribute, both read from configuration.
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

/**
 * 在显示内容加一层外层并配置以相应的Class或者Style，以达到相应的显示目的
 */
@ObjectContext
@DecorateDisplayConfig(createDate = "2016-01-03",
                       namespaceType = NamespaceType.DataNew,
                       author = "KLM",
                       description = "在显示内容加一层外层并配置以相应的Class或者Style，以达到相应的显示目的")
public class HtmlClassDisplayConfig implements IDecorateDisplay,
                                      IConfigCreator<IDecorateDisplay> {
    /**
     * Read from the XML attribute named Class. When non-empty, it is written single-quoted into a
     * class attribute.
     */
    @SimpleAttribute(localName = "Class")
    private String cssClass;

    @SimpleAttribute
    private String style;

    /**
     * Defaults to Span. The enum constant's name is used verbatim as the tag, so Div produces the
     * tag Div, not div.
     */
    @SimpleAttribute(defaultValue = "Span")
    private ContainerElement elementType;

    public final String getCssClass() {
        return cssClass;
    }

    public final String getStyle() {
        return style;
    }

    public final ContainerElement getElementType() {
        return elementType;
    }

    @Override
    public IDecorateDisplay createObject(Object ...args)
    {
        return this;
    }

    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue)
    {
        // Each attribute fragment starts with a space, so an empty one drops out of the opening
        // tag without leaving stray spacing.
        String cssClass = Strings.isNullOrEmpty(this.cssClass) ? "" : String.format(" class='%s'", this.cssClass);  //$NON-NLS-1$//$NON-NLS-2$
        String style = Strings.isNullOrEmpty(this.style) ? "" : String.format(" style='%s'", this.style);  //$NON-NLS-1$//$NON-NLS-2$

        // %1$s reuses the element name for the closing tag. For example, Div with class x and no
        // style gives <Div class='x'>v</Div>.
        return String.format("<%s%s%s>%s</%1$s>", elementType.toString(), cssClass, style, linkedValue); //$NON-NLS-1$
    }
}
