/*
 * Shared base for expression-like dictionary objects, holding description, parent id, public flag,
 * owner id, type, manual, module and category. readXML and writeXML move these fields to and from
 * a VarBase JDOM element through XMLUtil, with defaults for absent children. Each instance also
 * carries one parameter named tag with value 0.
 */
package com.valrerio.knowledge.object;

import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Title: DNVarBase
 * Description:
 * 计算表达式基类,系统数据表达式、事实/维度、函数、计算变量具有的共性父类
 */
public abstract class DNVarBase extends DNObject implements Serializable {

    private static final long serialVersionUID = 2216039637448940242L;

    private String description = "";
    private String parentId = "";
    private boolean isPublic = true;
    private String ownerId = "";
    /**
     * The default 2 matches the value readXML uses when Type is absent.
     */
    private int type = 2;
    private String manual;
    /**
     * Starts at 0, while readXML sets 1024 when the Module child is absent.
     */
    private int module;
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public DNVarBase() {
    }

    /**
     * Called from DNObject's field initializer before this class's fields are set, so it builds
     * the array without using instance state. A new array is made per instance, so setObjectParams
     * on one object does not change another.
     */
    public DNParameter[] fillParameters() {
        DNParameter[] params = {
                new DNParameter("tag", "0")};
        return params;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPublic() {
        return this.isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void readXML(Element node) {
        // A null node leaves every field as it was.
        if (node == null) {
            return;
        }
        this.setDescription(XMLUtil.getStringValue(node, "Description", ""));
        this.setParentId(XMLUtil.getStringValue(node, "ParentId", ""));
        this.setPublic(XMLUtil.getBooleanValue(node, "IsPublic", true));
        this.setOwnerId(XMLUtil.getStringValue(node, "OwnerId", ""));
        // Goes through setType, so a subclass override of setType also sees the value read here.
        this.setType(XMLUtil.getIntValue(node, "Type", 2));
        this.setManual(XMLUtil.getStringValue(node, "Manual", ""));
        this.setModule(XMLUtil.getIntValue(node, "Module", 1024));
        this.setCategory(XMLUtil.getStringValue(node, "Category", ""));
    }

    public Element writeXML() {
        Element node = new Element("VarBase");
        XMLUtil.setStringValue(node, "Description", getDescription(), "");
        XMLUtil.setStringValue(node, "ParentId", this.getParentId(), "");
        XMLUtil.setBooleanValue(node, "IsPublic", this.isPublic(), true);
        XMLUtil.setStringValue(node, "OwnerId", this.getOwnerId(), "");
        // Type, Manual and Module are written without a default argument, unlike the others, which
        // pass the same default that readXML uses.
        XMLUtil.setIntValue(node, "Type", getType());
        XMLUtil.setStringValue(node, "Manual", this.manual);
        XMLUtil.setIntValue(node, "Module", this.module);
        XMLUtil.setStringValue(node, "Category", this.getCategory(), "");
        return node;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getManual() {
        return this.manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public int getModule() {
        return this.module;
    }

    public void setModule(int module) {
        this.module = module;
    }

}
