/*
 * Holds a named list of parameters and converts it to and from a dom4j "ParamScheme" element.
 * fromXml builds one ParameterImpl for each "Parameter" child under "Parameters", and toXml writes
 * them back in list order.
 */
package com.valrerio.data.parameter;

import com.valrerio.data.XmlHelper;
import com.valrerio.data.Xmlable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 参数方案
 */
public class ParamScheme implements Xmlable {

    /** 名称 */
    private String name;
    /** 参数列表 */
    private List params;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the params
     */
    public List getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(List params) {
        this.params = params;
    }

    @Override
    public void fromXml(Element node) {
        this.name = XmlHelper.attrValue("Name", node, "");
        Element ele = node.element("Parameters");
        if (ele == null) {
            // With no "Parameters" element, the name is still read but params keeps whatever it
            // held before, possibly null.
            return;
        } else {
            List nodes = ele.elements("Parameter");
            if (nodes == null || nodes.isEmpty()) {
                // An empty list also returns early, so params is not reset to an empty list.
                return;
            }
            // A fresh list replaces params wholesale rather than merging with earlier entries.
            List list = new ArrayList();
            for (int i = 0; i < nodes.size(); i++) {
                Element aNode = (Element) nodes.get(i);
                ParameterImpl p = new ParameterImpl();
                p.fromXml(aNode);
                list.add(p);
            }
            this.params = list;
        }
    }

    @Override
    public Element toXml() {
        Element schemeEle = DocumentHelper.createElement("ParamScheme");
        schemeEle.addAttribute("Name", name);
        // 参数列表节点
        Element paraEle = schemeEle.addElement("Parameters");
        if (params == null) {
            // A null list still produces an empty "Parameters" child.
            return schemeEle;
        }
        // 参数项
        for (Iterator it = params.iterator(); it.hasNext();) {
            // Every entry must be a ParameterImpl, or this cast throws ClassCastException.
            ParameterImpl impl = (ParameterImpl) it.next();
            paraEle.add(impl.toXml());
        }
        return schemeEle;
    }
}
