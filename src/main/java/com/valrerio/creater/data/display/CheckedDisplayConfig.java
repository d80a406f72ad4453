/*
 * Boolean display that renders a field value as a check-mark or cross icon in an HTML i element.
 * It decides by comparing the value's text with a configured check value.
 */
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.annotation.CoreDisplayConfig;
import com.valrerio.creater.metadata.MetaDataField;

@ObjectContext
@CoreDisplayConfig(createDate = "2016-12-30",
                   namespaceType = NamespaceType.DataNew,
                   author = "KLM",
                   description = "布尔显示，显示打勾，打叉")
public class CheckedDisplayConfig implements IDisplay, IConfigCreator<IDisplay> {

    /**
     * Defaults to "1". A value whose toString equals this renders the check icon, and every other
     * non-null value renders the cross.
     */
    @SimpleAttribute(defaultValue = "1")
    private String checkValue;

    @SimpleAttribute(defaultValue = "0")
    private String uncheckValue;

    public final String getCheckValue() {
        return checkValue;
    }

    public final String getUncheckValue() {
        return uncheckValue;
    }

    /**
     * The config object is its own product: args are ignored and the same instance is returned
     * every time, so it must not hold per-row state.
     */
    @Override
    public IDisplay createObject(Object ...args)
    {
        return this;
    }
    
    /**
     * 对象的值进行显示处理.
     * 
     * @param value 要显示的值.
     * @param field 相关的字段元数据信息.
     * @param rowValue 对应行提供者.
     */
    @Override
    public String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue) {

        // Values that DisplayUtil.isNull treats as null show as empty text rather than as a cross.
        if (DisplayUtil.isNull(value)) {
            return "";
        }

        // The comparison is on text, so Integer 1 and "1" both match the default, while "0", "2"
        // or "true" all give the cross.
        return value.toString().equals(checkValue) ? "<i class='icon-ok ion-checkmark'></i>" : "<i class='icon-remove ion-close'></i>";
    }
}
