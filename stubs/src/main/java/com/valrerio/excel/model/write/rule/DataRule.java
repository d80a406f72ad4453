/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.rule;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/** A check on a posted value: {@code <DataRule type="string" maxLength="20"/>}. */
public abstract class DataRule implements java.io.Serializable {

    /** The rule an element describes, or null for a type this engine does not know. */
    public static DataRule create(Element ele) {
        if ("string".equals(ele.attributeValue("type"))) {
            DataRule rule = new StringDataRule();
            rule.read(ele);
            return rule;
        }
        return null;
    }

    /** Why the value breaks the rule, or null when it keeps it. */
    public abstract String check(String value);

    protected abstract void read(Element ele);

    protected abstract void writeAttrs(Element ele);

    public Element write() {
        Element ele = DocumentHelper.createElement("DataRule");
        writeAttrs(ele);
        return ele;
    }
}
