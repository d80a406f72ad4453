/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.sheet;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.common.io.ObjectIo;
import com.valrerio.excel.common.ListenerUtil;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;

/**
 * Property expressions of a chart part, read from and written to
 * {@code <PropertyExps><PropertyExp><Name>title-text</Name><Expression>=A1</Expression></PropertyExp></PropertyExps>}.
 */
public class PropExp implements ObjectIo {

    private static final long serialVersionUID = 1L;

    private final List<String[]> exps = new ArrayList<String[]>();

    public Object read(Object in) {
        if (in == null) {
            return null;
        }
        for (Object o : ((Element) in).elements()) {
            Element ele = (Element) o;
            String name = ele.elementTextTrim("Name");
            String expression = ele.elementTextTrim("Expression");
            if (name != null && name.length() > 0 && expression != null && expression.length() > 0) {
                exps.add(new String[] {name, expression});
            }
        }
        return this;
    }

    public Object write() {
        Element root = DocumentHelper.createElement("PropertyExps");
        for (String[] exp : exps) {
            Element ele = root.addElement("PropertyExp");
            ele.addElement("Expression").addText(exp[1]);
            ele.addElement("Name").addText(exp[0]);
        }
        return root;
    }

    /**
     * Evaluates every expression and hands the property name and its value to the callback. An
     * expression the engine cannot evaluate leaves its property unchanged.
     */
    public void evalExp(ErEngine engine, ParamsCallback cb, Object context) {
        for (String[] exp : exps) {
            String text = exp[1].trim();
            if (text.startsWith("=")) {
                text = text.substring(1);
            }
            Object value;
            try {
                value = engine.eval(text);
            } catch (RuntimeException e) {
                continue;
            }
            cb.callback(exp[0], value);
        }
    }

    public void onInsertRows(int start, int count) {
        for (String[] exp : exps) {
            exp[1] = ListenerUtil.onInsertRows(start, count, exp[1]);
        }
    }

    public void onDeleteRows(int start, int count) {
        for (String[] exp : exps) {
            exp[1] = ListenerUtil.onDeleteRows(start, count, exp[1]);
        }
    }

    public void onInsertCols(int start, int count) {
        for (String[] exp : exps) {
            exp[1] = ListenerUtil.onInsertCols(start, count, exp[1]);
        }
    }

    public void onDeleteCols(int start, int count) {
        for (String[] exp : exps) {
            exp[1] = ListenerUtil.onDeleteCols(start, count, exp[1]);
        }
    }
}
