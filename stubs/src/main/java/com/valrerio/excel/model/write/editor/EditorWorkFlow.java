/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.excel.model.param.LinkParam;

/**
 * The workflow a button starts:
 * {@code <WorkFlow name=".." alias=".." businessKeySrc="A3-save" businessKeySplit="," businessDescription=".."><Param .../></WorkFlow>}.
 * businessKeySrc names the table update ("cell-update name") whose key fields make the business key.
 */
public class EditorWorkFlow implements java.io.Serializable {

    private String workFlowName;
    private String workFlowAlias;
    private String businessKeySrc;
    private String businessKeySplit;
    private String businessDescription;
    private final List<LinkParam> parameters = new ArrayList<LinkParam>();

    public String getWorkFlowName() {
        return workFlowName;
    }

    public String getWorkFlowAlias() {
        return workFlowAlias;
    }

    public String getBusinessKeySrc() {
        return businessKeySrc;
    }

    public String getBusinessKeySplit() {
        return businessKeySplit;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public List getParameters() {
        return parameters;
    }

    void read(Element ele) {
        workFlowName = ele.attributeValue("name");
        workFlowAlias = ele.attributeValue("alias");
        businessKeySrc = ele.attributeValue("businessKeySrc");
        businessKeySplit = ele.attributeValue("businessKeySplit", ",");
        businessDescription = ele.attributeValue("businessDescription");
        for (Object o : ele.elements("Param")) {
            LinkParam p = new LinkParam();
            p.read((Element) o);
            parameters.add(p);
        }
    }

    Element write() {
        Element ele = DocumentHelper.createElement("WorkFlow");
        ModelUtil.attr(ele, "name", workFlowName);
        ModelUtil.attr(ele, "alias", workFlowAlias);
        ModelUtil.attr(ele, "businessKeySrc", businessKeySrc);
        ModelUtil.attr(ele, "businessKeySplit", businessKeySplit);
        ModelUtil.attr(ele, "businessDescription", businessDescription);
        for (LinkParam p : parameters) {
            ele.add(p.write());
        }
        return ele;
    }
}
