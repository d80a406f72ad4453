/*
 * Holds the metadata of one field as a mutable bean: storage type and sizes, display settings,
 * parameter settings, the ids of the data unit and business object it belongs to, key and
 * aggregation flags, and an optional DNTree. Two writeXML overloads and two readXML overloads turn
 * that state into a FieldInfo element and back, one pair for dom4j and one for jdom, and each
 * writer uses the child names and defaults its reader expects. clone builds a copy through the
 * setters, while equals and hashCode compare every instance field, the tree included. The static
 * sort orders an array by index in place, and fetchAggPrefix turns aggregateType into a name
 * prefix.
 */
package com.valrerio.db;

import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * 字段属性记录类，可读写为dom4j或jdom的XML节点。
 */
public class FieldInfo implements Serializable {

    /**
     * Fixed stream version for Java serialization; instances serialized under a different value
     * cannot be deserialized into this class.
     */
    private static final long serialVersionUID = 1978547107386002333L;

    /**
     * Most string fields start as the empty string, which is also the fallback readXML uses when a
     * child is missing, so a new object and one read from an empty FieldInfo element agree on
     * them.
     */
    private String fieldName = "";

    private String displayName = "";

    private String originalName = "";

    /**
     * Holds one of the FIELDTYPE_ codes below. The string code is both the initial value and the
     * fallback when the XML has no Type child.
     */
    private int type = FIELDTYPE_STRING;

    /**
     * The four size values all start at 0 and read back as 0 when their child is absent; nothing
     * in this class checks them against each other or against type.
     */
    private int precision = 0; // 精度

    private int numericScale = 0; // 小数点后的位数

    private int definedSize = 0; // 定义的长度

    private int actualSize = 0; // 实际长度

    /**
     * Unlike the other strings, remark starts as null, but readXML falls back to the empty string
     * for a missing Remark child. equals treats null and the empty string as different, so a new
     * object and a read-back copy can differ on remark alone.
     */
    private String remark = null; // 字段描述

    /**
     * Type codes stored in type. They are written to and read from XML as plain ints, so an
     * existing code must keep its number. The codes run from 1 to 8, with binary set apart at 99,
     * and setType accepts any int without checking it against them.
     */
    public static final int FIELDTYPE_STRING = 1;

    public static final int FIELDTYPE_INT = 2;

    public static final int FIELDTYPE_FLOAT = 3;

    public static final int FIELDTYPE_DATE = 4;

    public static final int FIELDTYPE_TIME = 5;

    public static final int FIELDTYPE_DATETIME = 6;

    public static final int FILEDTYPE_BOOLEAN = 7;

    public static final int FIELDTYPE_LONG = 8;

    public static final int FIELDTYPE_BINARY = 99;

    /**
     * The key that sort orders by, lower values first; nothing in this class keeps indexes unique.
     */
    private int index = 0;

    private int displayWidth = 0; // 显示宽度

    private String displayFormat = "";

    /**
     * use and allowNull start as true, and their XML fallbacks are true as well; they are the only
     * boolean children whose fallback is true.
     */
    private boolean use = true;

    private boolean allowNull = true;

    private String defaultValue = "";

    private String codeTrans = "";

    private boolean rowGrid = false;

    private String expressions = ""; // 字段的自定义表达式

    private int sortRule = 0; // 排序规则

    /**
     * The four parameter settings are plain values that this class only stores, copies, compares
     * and serializes.
     */
    private boolean param = false;

    private int paramType = 0; // 参数类型

    private String paramValue = "";

    private int paramValueType = 0; // 参数值类型

    /**
     * The owning data unit is described by three independent strings (id, name and field name);
     * nothing here keeps them consistent with one another.
     */
    private String ddoId = ""; // 所属数据单元对象

    private String ddoName = ""; // 所属数据单元对象名称

    private String ddoFieldName = ""; // 所属数据单元的字段名称

    private boolean grouped = false;

    /**
     * Read by fetchAggPrefix, where 1 to 5 select a prefix and any other value, the initial 0
     * included, selects none.
     */
    private int aggregateType = 0;

    /**
     * Independent flags; nothing in this class stops a field from being marked as both primary and
     * foreign key.
     */
    private boolean primaryKey = false; // 是否是主键

    private boolean foreignKey = false; // 是否是外键

    /**
     * Only the jdom writer and reader carry this alias, as an AsName child. The dom4j pair leaves
     * it out, so the alias survives an XML round trip only in the jdom form.
     */
    private String asName = ""; // 别名

    /**
     * Also shown by toString, after the display and field names.
     */
    private String bdoId = ""; // 所属逻辑业务对象

    private int align = 3; // grid中显示对齐方式

    /**
     * Serialized under the child name autoIncrease, which begins in lower case while every other
     * child name begins in upper case; each writer and reader must use that exact spelling.
     */
    private boolean autoIncrease = false; // 自增长标志

    // 结构化支持
    private DNTree tree = null;
    /**
     * The tree travels as a nested element named DNTree, and useSet and setName travel as UseSet
     * and SetName children; all three also take part in clone, equals and hashCode.
     */
    private boolean useSet = false;
    private String setName = "";

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public boolean isUseSet() {
        return useSet;
    }

    public void setUseSet(boolean useSet) {
        this.useSet = useSet;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getActualSize() {
        return actualSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFieldName(String name) {
        this.fieldName = name;
    }

    public void setActualSize(int actualSize) {
        this.actualSize = actualSize;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setDefinedSize(int definedSize) {
        this.definedSize = definedSize;
    }

    public void setNumericScale(int numericScale) {
        this.numericScale = numericScale;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDdoName(String ddoName) {
        this.ddoName = ddoName;
    }

    public void setDdoId(String ddoId) {
        this.ddoId = ddoId;
    }

    public void setParamValueType(int paramValueType) {
        this.paramValueType = paramValueType;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public void setParam(boolean param) {
        this.param = param;
    }

    public void setSortRule(int sortRule) {
        this.sortRule = sortRule;
    }

    public void setExpressions(String expressions) {
        this.expressions = expressions;
    }

    public void setRowGrid(boolean rowGrid) {
        this.rowGrid = rowGrid;
    }

    public void setCodeTrans(String codeTrans) {
        this.codeTrans = codeTrans;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setAggregateType(int aggregateType) {
        this.aggregateType = aggregateType;
    }

    public void setAsName(String asName) {
        this.asName = asName;
    }

    public void setDdoFieldName(String ddoFieldName) {
        this.ddoFieldName = ddoFieldName;
    }

    public void setBdoId(String bdoId) {
        this.bdoId = bdoId;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setAutoIncrease(boolean autoIncrease) {
        this.autoIncrease = autoIncrease;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getDefinedSize() {
        return definedSize;
    }

    public int getNumericScale() {
        return numericScale;
    }

    public String getRemark() {
        return remark;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIndex() {
        return index;
    }

    public String getDdoName() {
        return ddoName;
    }

    public String getDdoId() {
        return ddoId;
    }

    public int getParamValueType() {
        return paramValueType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public int getParamType() {
        return paramType;
    }

    public boolean isParam() {
        return param;
    }

    public int getSortRule() {
        return sortRule;
    }

    public String getExpressions() {
        return expressions;
    }

    public boolean isRowGrid() {
        return rowGrid;
    }

    public String getCodeTrans() {
        return codeTrans;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    /**
     * Returns the stored instance, not a copy. Only clone replaces it, with the result of the
     * tree's own clone.
     */
    public DNTree getTree() {
        return tree;
    }

    /**
     * Stores the given tree as it is. With null, both writers leave out the nested DNTree element.
     */
    public void setTree(DNTree tree) {
        this.tree = tree;
    }

    /**
     * Builds a detached dom4j FieldInfo element with one child per stored value, by way of
     * XMLUtil. It then appends the tree's own element when a tree is set. Each default passed here
     * matches the fallback the dom4j readXML uses for the same child name, and the names must stay
     * identical to the ones the reader looks up. AsName and align are not among the children.
     */
    public Element writeXML() {
        Element node = new DefaultElement("FieldInfo");
        XMLUtil.setIntValue(node, "Index", this.getIndex(), 0L);
        XMLUtil.setStringValue(node, "FieldName", this.getFieldName(), "");
        XMLUtil.setStringValue(node, "DisplayName", this.getDisplayName(), "");
        XMLUtil.setStringValue(node, "OriginalName", this.getOriginalName(), "");
        XMLUtil.setIntValue(node, "Type", this.getType(), FIELDTYPE_STRING);
        XMLUtil.setStringValue(node, "DdoId", this.getDdoId(), "");
        XMLUtil.setStringValue(node, "DdoName", this.getDdoName(), "");
        XMLUtil.setStringValue(node, "DdoFieldName", this.getDdoFieldName(), "");
        XMLUtil.setIntValue(node, "ActualSize", this.getActualSize(), 0L);
        XMLUtil.setIntValue(node, "DefinedSize", this.getDefinedSize(), 0L);
        XMLUtil.setIntValue(node, "NumericScale", this.getNumericScale(), 0L);
        XMLUtil.setIntValue(node, "Precision", this.getPrecision(), 0L);
        XMLUtil.setBooleanValue(node, "Param", this.isParam(), false);
        XMLUtil.setIntValue(node, "ParamType", this.getParamType(), 0L);
        XMLUtil.setStringValue(node, "ParamValue", this.getParamValue(), "");
        XMLUtil.setIntValue(node, "ParamValueType", this.getParamValueType(), 0L);
        XMLUtil.setIntValue(node, "DisplayWidth", this.getDisplayWidth(), 0L);
        XMLUtil.setStringValue(node, "DisplayFormat", this.getDisplayFormat(), "");
        XMLUtil.setStringValue(node, "CodeTrans", this.getCodeTrans(), "");
        XMLUtil.setBooleanValue(node, "AllowNull", this.isAllowNull(), true);
        XMLUtil.setBooleanValue(node, "Use", this.isUse(), true);
        XMLUtil.setStringValue(node, "DefaultValue", this.getDefaultValue(), "");
        XMLUtil.setBooleanValue(node, "RowGrid", this.isRowGrid(), false);
        XMLUtil.setStringValue(node, "Expressions", this.getExpressions(), "");
        XMLUtil.setIntValue(node, "SortRule", this.getSortRule(), 0L);
        // remark can still be null at this point, because the field starts as null and setRemark
        // accepts null.
        XMLUtil.setStringValue(node, "Remark", this.getRemark(), "");
        XMLUtil.setBooleanValue(node, "Grouped", this.isGrouped(), false);
        XMLUtil.setIntValue(node, "AggregateType", this.getAggregateType(), 0L);
        XMLUtil.setBooleanValue(node, "PrimaryKey", this.isPrimaryKey(), false);
        XMLUtil.setBooleanValue(node, "ForeignKey", this.isForeignKey(), false);
        XMLUtil.setStringValue(node, "BdoId", this.getBdoId(), "");
        XMLUtil.setBooleanValue(node, "autoIncrease", this.isAutoIncrease(), false);
        XMLUtil.setBooleanValue(node, "UseSet", this.isUseSet(), false);
        XMLUtil.setStringValue(node, "SetName", this.getSetName(), "");
        // The nested element comes from DNTree.writeXML, and readXML finds it again only by the
        // child name DNTree.
        if (this.getTree() != null) {
            node.add(this.getTree().writeXML());
        }
        return node;
    }

    /**
     * Writes the same content as the dom4j writer, but as a jdom element, and adds an AsName child
     * after FieldName. The way argument does not affect the field's own values; it is only passed
     * on to the tree's writer.
     */
    public org.jdom.Element writeXML(char way) {
        org.jdom.Element node = new org.jdom.Element("FieldInfo");
        XMLUtil.setIntValue(node, "Index", this.getIndex(), 0L);
        XMLUtil.setStringValue(node, "FieldName", this.getFieldName(), "");
        // AsName is the one child present here and absent from the dom4j form.
        XMLUtil.setStringValue(node, "AsName", this.getAsName(), "");
        XMLUtil.setStringValue(node, "DisplayName", this.getDisplayName(), "");
        XMLUtil.setStringValue(node, "OriginalName", this.getOriginalName(), "");
        XMLUtil.setIntValue(node, "Type", this.getType(), FIELDTYPE_STRING);
        XMLUtil.setStringValue(node, "DdoId", this.getDdoId(), "");
        XMLUtil.setStringValue(node, "DdoName", this.getDdoName(), "");
        XMLUtil.setStringValue(node, "DdoFieldName", this.getDdoFieldName(), "");
        XMLUtil.setIntValue(node, "ActualSize", this.getActualSize(), 0L);
        XMLUtil.setIntValue(node, "DefinedSize", this.getDefinedSize(), 0L);
        XMLUtil.setIntValue(node, "NumericScale", this.getNumericScale(), 0L);
        XMLUtil.setIntValue(node, "Precision", this.getPrecision(), 0L);
        XMLUtil.setBooleanValue(node, "Param", this.isParam(), false);
        XMLUtil.setIntValue(node, "ParamType", this.getParamType(), 0L);
        XMLUtil.setStringValue(node, "ParamValue", this.getParamValue(), "");
        XMLUtil.setIntValue(node, "ParamValueType", this.getParamValueType(), 0L);
        XMLUtil.setIntValue(node, "DisplayWidth", this.getDisplayWidth(), 0L);
        XMLUtil.setStringValue(node, "DisplayFormat", this.getDisplayFormat(), "");
        XMLUtil.setStringValue(node, "CodeTrans", this.getCodeTrans(), "");
        XMLUtil.setBooleanValue(node, "AllowNull", this.isAllowNull(), true);
        XMLUtil.setBooleanValue(node, "Use", this.isUse(), true);
        XMLUtil.setStringValue(node, "DefaultValue", this.getDefaultValue(), "");
        XMLUtil.setBooleanValue(node, "RowGrid", this.isRowGrid(), false);
        XMLUtil.setStringValue(node, "Expressions", this.getExpressions(), "");
        XMLUtil.setIntValue(node, "SortRule", this.getSortRule(), 0L);
        XMLUtil.setStringValue(node, "Remark", this.getRemark(), "");
        XMLUtil.setBooleanValue(node, "Grouped", this.isGrouped(), false);
        XMLUtil.setIntValue(node, "AggregateType", this.getAggregateType(), 0L);
        XMLUtil.setBooleanValue(node, "PrimaryKey", this.isPrimaryKey(), false);
        XMLUtil.setBooleanValue(node, "ForeignKey", this.isForeignKey(), false);
        XMLUtil.setStringValue(node, "BdoId", this.getBdoId(), "");
        XMLUtil.setBooleanValue(node, "autoIncrease", this.isAutoIncrease(), false);
        XMLUtil.setBooleanValue(node, "UseSet", this.isUseSet(), false);
        XMLUtil.setStringValue(node, "SetName", this.getSetName(), "");
        // The tree is written with the same way argument, and the jdom readXML looks it up again
        // by the name DNTree.
        if (this.getTree() != null) {
            node.addContent(this.getTree().writeXML(way));
        }
        return node;
    }

    /**
     * Overwrites this object's values from a dom4j FieldInfo element. Each child is read with a
     * fallback equal to the field's initial value, except Remark, which falls back to the empty
     * string while the field starts as null. A null node returns at once and changes nothing.
     * asName and align are not read, so they keep their current values.
     */
    public void readXML(Element node) {
        if (node == null) {
            return;
        }
        this.setIndex(XMLUtil.getIntValue(node, "Index", 0));
        this.setFieldName(XMLUtil.getStringValue(node, "FieldName", ""));
        this.setDisplayName(XMLUtil.getStringValue(node, "DisplayName", ""));
        this.setOriginalName(XMLUtil.getStringValue(node, "OriginalName", ""));
        // An out-of-range number in Type is stored as read; only a missing child gives the string
        // code.
        this.setType(XMLUtil.getIntValue(node, "Type", FIELDTYPE_STRING));
        this.setDdoId(XMLUtil.getStringValue(node, "DdoId", ""));
        this.setDdoName(XMLUtil.getStringValue(node, "DdoName", ""));
        this.setDdoFieldName(XMLUtil.getStringValue(node, "DdoFieldName", ""));
        this.setActualSize(XMLUtil.getIntValue(node, "ActualSize", 0));
        this.setDefinedSize(XMLUtil.getIntValue(node, "DefinedSize", 0));
        this.setNumericScale(XMLUtil.getIntValue(node, "NumericScale", 0));
        this.setPrecision(XMLUtil.getIntValue(node, "Precision", 0));
        this.setParam(XMLUtil.getBooleanValue(node, "Param", false));
        this.setParamType(XMLUtil.getIntValue(node, "ParamType", 0));
        this.setParamValue(XMLUtil.getStringValue(node, "ParamValue", ""));
        this.setParamValueType(XMLUtil.getIntValue(node, "ParamValueType", 0));
        this.setDisplayWidth(XMLUtil.getIntValue(node, "DisplayWidth", 0));
        this.setDisplayFormat(XMLUtil.getStringValue(node, "DisplayFormat", ""));
        this.setCodeTrans(XMLUtil.getStringValue(node, "CodeTrans", ""));
        this.setAllowNull(XMLUtil.getBooleanValue(node, "AllowNull", true));
        this.setUse(XMLUtil.getBooleanValue(node, "Use", true));
        this.setDefaultValue(XMLUtil.getStringValue(node, "DefaultValue", ""));
        this.setRowGrid(XMLUtil.getBooleanValue(node, "RowGrid", false));
        this.setExpressions(XMLUtil.getStringValue(node, "Expressions", ""));
        this.setSortRule(XMLUtil.getIntValue(node, "SortRule", 0));
        this.setRemark(XMLUtil.getStringValue(node, "Remark", ""));
        this.setGrouped(XMLUtil.getBooleanValue(node, "Grouped", false));
        this.setAggregateType(XMLUtil.getIntValue(node, "AggregateType", 0));
        this.setPrimaryKey(XMLUtil.getBooleanValue(node, "PrimaryKey", false));
        this.setForeignKey(XMLUtil.getBooleanValue(node, "ForeignKey", false));
        this.setBdoId(XMLUtil.getStringValue(node, "BdoId", ""));
        this.setAutoIncrease(XMLUtil.getBooleanValue(node, "autoIncrease", false));
        this.setUseSet(XMLUtil.getBooleanValue(node, "UseSet", false));
        this.setSetName(XMLUtil.getStringValue(node, "SetName", ""));
        // element returns the first child named DNTree, or null. With no such child the current
        // tree is kept, not cleared, so reading into an object that already has a tree leaves that
        // tree in place.
        Element subNode = node.element("DNTree");
        if (subNode != null) {
            // A new DNTree is filled from the child and only then set, so the previous tree is
            // replaced only after the nested read returns.
            DNTree dnTree = new DNTree();
            dnTree.readXML(subNode);
            this.setTree(dnTree);
        }
    }

    /**
     * Reads a jdom FieldInfo element the same way the dom4j reader does, using the same fallbacks,
     * and also reads AsName. A null node changes nothing, and align is again left untouched.
     */
    public void readXML(org.jdom.Element node) {
        if (node == null) {
            return;
        }
        this.setIndex(XMLUtil.getIntValue(node, "Index", 0));
        this.setFieldName(XMLUtil.getStringValue(node, "FieldName", ""));
        // Without an AsName child the alias becomes the empty string, unlike the dom4j reader,
        // which leaves the alias as it was.
        this.setAsName(XMLUtil.getStringValue(node, "AsName", ""));
        this.setDisplayName(XMLUtil.getStringValue(node, "DisplayName", ""));
        this.setOriginalName(XMLUtil.getStringValue(node, "OriginalName", ""));
        this.setType(XMLUtil.getIntValue(node, "Type", FIELDTYPE_STRING));
        this.setDdoId(XMLUtil.getStringValue(node, "DdoId", ""));
        this.setDdoName(XMLUtil.getStringValue(node, "DdoName", ""));
        this.setDdoFieldName(XMLUtil.getStringValue(node, "DdoFieldName", ""));
        this.setActualSize(XMLUtil.getIntValue(node, "ActualSize", 0));
        this.setDefinedSize(XMLUtil.getIntValue(node, "DefinedSize", 0));
        this.setNumericScale(XMLUtil.getIntValue(node, "NumericScale", 0));
        this.setPrecision(XMLUtil.getIntValue(node, "Precision", 0));
        this.setParam(XMLUtil.getBooleanValue(node, "Param", false));
        this.setParamType(XMLUtil.getIntValue(node, "ParamType", 0));
        this.setParamValue(XMLUtil.getStringValue(node, "ParamValue", ""));
        this.setParamValueType(XMLUtil.getIntValue(node, "ParamValueType", 0));
        this.setDisplayWidth(XMLUtil.getIntValue(node, "DisplayWidth", 0));
        this.setDisplayFormat(XMLUtil.getStringValue(node, "DisplayFormat", ""));
        this.setCodeTrans(XMLUtil.getStringValue(node, "CodeTrans", ""));
        this.setAllowNull(XMLUtil.getBooleanValue(node, "AllowNull", true));
        this.setUse(XMLUtil.getBooleanValue(node, "Use", true));
        this.setDefaultValue(XMLUtil.getStringValue(node, "DefaultValue", ""));
        this.setRowGrid(XMLUtil.getBooleanValue(node, "RowGrid", false));
        this.setExpressions(XMLUtil.getStringValue(node, "Expressions", ""));
        this.setSortRule(XMLUtil.getIntValue(node, "SortRule", 0));
        this.setRemark(XMLUtil.getStringValue(node, "Remark", ""));
        this.setGrouped(XMLUtil.getBooleanValue(node, "Grouped", false));
        this.setAggregateType(XMLUtil.getIntValue(node, "AggregateType", 0));
        this.setPrimaryKey(XMLUtil.getBooleanValue(node, "PrimaryKey", false));
        this.setForeignKey(XMLUtil.getBooleanValue(node, "ForeignKey", false));
        this.setBdoId(XMLUtil.getStringValue(node, "BdoId", ""));
        this.setAutoIncrease(XMLUtil.getBooleanValue(node, "autoIncrease", false));
        this.setUseSet(XMLUtil.getBooleanValue(node, "UseSet", false));
        this.setSetName(XMLUtil.getStringValue(node, "SetName", ""));
        // getChild returns the first child named DNTree in no namespace, or null, in which case
        // the existing tree is kept.
        org.jdom.Element subNode = node.getChild("DNTree");
        if (subNode != null) {
            DNTree dnTree = new DNTree();
            dnTree.readXML(subNode);
            this.setTree(dnTree);
        }
    }

    public boolean isUse() {
        return use;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public int getAggregateType() {
        return aggregateType;
    }

    public String getAsName() {
        return asName;
    }

    public String getDdoFieldName() {
        return ddoFieldName;
    }

    public String getBdoId() {
        return bdoId;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public int getAlign() {
        return align;
    }

    public boolean isAutoIncrease() {
        return autoIncrease;
    }

    /**
     * Builds the copy with new FieldInfo and the setters, not with Object.clone, so every field
     * has to be listed here by hand; a field left out would come back at its initial value in the
     * copy. Strings are shared, as immutable values, and the tree is replaced by whatever its own
     * clone returns.
     */
    @Override
    public Object clone() {
        FieldInfo result = new FieldInfo();
        result.setActualSize(this.getActualSize());
        result.setAggregateType(this.getAggregateType());
        result.setAlign(this.getAlign());
        result.setAllowNull(this.isAllowNull());
        result.setAsName(this.getAsName());
        result.setBdoId(this.getBdoId());
        result.setCodeTrans(this.getCodeTrans());
        result.setDdoFieldName(this.getDdoFieldName());
        result.setDdoId(this.getDdoId());
        result.setDdoName(this.getDdoName());
        result.setDefaultValue(this.getDefaultValue());
        result.setDefinedSize(this.getDefinedSize());
        result.setDisplayFormat(this.getDisplayFormat());
        result.setDisplayName(this.getDisplayName());
        result.setOriginalName(this.getOriginalName());
        result.setDisplayWidth(this.getDisplayWidth());
        result.setExpressions(this.getExpressions());
        result.setFieldName(this.getFieldName());
        result.setForeignKey(this.isForeignKey());
        result.setGrouped(this.isGrouped());
        result.setIndex(this.getIndex());
        result.setNumericScale(this.getNumericScale());
        result.setParam(this.isParam());
        result.setParamType(this.getParamType());
        result.setParamValue(this.getParamValue());
        result.setParamValueType(this.getParamValueType());
        result.setPrecision(this.getPrecision());
        result.setPrimaryKey(this.isPrimaryKey());
        result.setRemark(this.getRemark());
        result.setRowGrid(this.isRowGrid());
        result.setSortRule(this.getSortRule());
        result.setType(this.getType());
        result.setUse(this.isUse());
        result.setAutoIncrease(this.isAutoIncrease());
        result.setUseSet(this.useSet);
        result.setSetName(this.setName);
        // With no tree the copy keeps its initial null tree.
        if (this.tree != null)
            result.setTree((DNTree) this.tree.clone());
        return result;
    }

    /**
     * Sorts the given array in place by ascending index with an insertion sort and returns that
     * same array, not a copy. A null or empty array yields null, not an empty array. The
     * comparison is strict, so entries with equal indexes keep their relative order. A null
     * element makes getIndex throw. The cost grows with the square of the length when the input is
     * far from sorted.
     */
    public static FieldInfo[] sort(FieldInfo[] fieldInfos) {
        if (fieldInfos == null || fieldInfos.length == 0) {
            return null;
        }

        int i, j;
        FieldInfo temp;

        // 按index插入排序
        for (i = 1; i < fieldInfos.length; i++) {
            j = i;
            // Example with indexes 3, 1, 2: at i = 1 the 1 is swapped below the 3, giving 1, 3, 2;
            // at i = 2 the 2 is swapped below the 3 and stops at the 1, giving 1, 2, 3. The j > 0
            // test comes first so that j - 1 never drops below zero.
            while ((j > 0) && (fieldInfos[j].getIndex() < fieldInfos[j - 1].getIndex())) {
                temp = fieldInfos[j];
                fieldInfos[j] = fieldInfos[j - 1];
                fieldInfos[j - 1] = temp;
                j--;
            }
        }
        return fieldInfos;
    }

    /**
     * Folds all 37 instance fields into one int with the usual multiply-by-31 scheme, where
     * booleans count as 1231 or 1237 and null strings count as 0; overflow simply wraps. It covers
     * the same fields that equals compares. Every field is mutable, so calling any setter after
     * the object is put in a hash-based collection changes its hash and can make it impossible to
     * find there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + actualSize;
        result = PRIME * result + aggregateType;
        result = PRIME * result + align;
        result = PRIME * result + (allowNull ? 1231 : 1237);
        result = PRIME * result + ((asName == null) ? 0 : asName.hashCode());
        result = PRIME * result + (autoIncrease ? 1231 : 1237);
        result = PRIME * result + ((bdoId == null) ? 0 : bdoId.hashCode());
        result = PRIME * result + ((codeTrans == null) ? 0 : codeTrans.hashCode());
        result = PRIME * result + ((ddoFieldName == null) ? 0 : ddoFieldName.hashCode());
        result = PRIME * result + ((ddoId == null) ? 0 : ddoId.hashCode());
        result = PRIME * result + ((ddoName == null) ? 0 : ddoName.hashCode());
        result = PRIME * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
        result = PRIME * result + definedSize;
        result = PRIME * result + ((displayFormat == null) ? 0 : displayFormat.hashCode());
        result = PRIME * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = PRIME * result + displayWidth;
        result = PRIME * result + ((expressions == null) ? 0 : expressions.hashCode());
        result = PRIME * result + ((fieldName == null) ? 0 : fieldName.hashCode());
        result = PRIME * result + (foreignKey ? 1231 : 1237);
        result = PRIME * result + (grouped ? 1231 : 1237);
        result = PRIME * result + index;
        result = PRIME * result + numericScale;
        result = PRIME * result + ((originalName == null) ? 0 : originalName.hashCode());
        result = PRIME * result + (param ? 1231 : 1237);
        result = PRIME * result + paramType;
        result = PRIME * result + ((paramValue == null) ? 0 : paramValue.hashCode());
        result = PRIME * result + paramValueType;
        result = PRIME * result + precision;
        result = PRIME * result + (primaryKey ? 1231 : 1237);
        result = PRIME * result + ((remark == null) ? 0 : remark.hashCode());
        result = PRIME * result + (rowGrid ? 1231 : 1237);
        result = PRIME * result + ((setName == null) ? 0 : setName.hashCode());
        result = PRIME * result + sortRule;
        // The tree's part comes from DNTree.hashCode, which must agree with DNTree.equals for the
        // contract to hold here.
        result = PRIME * result + ((tree == null) ? 0 : tree.hashCode());
        result = PRIME * result + type;
        result = PRIME * result + (use ? 1231 : 1237);
        result = PRIME * result + (useSet ? 1231 : 1237);
        return result;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a
     * FieldInfo. It then compares every field: ints and booleans by value, strings and the tree
     * with equals after a null check. A null and an empty string count as different, which matters
     * for remark.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FieldInfo other = (FieldInfo) obj;
        if (actualSize != other.actualSize)
            return false;
        if (aggregateType != other.aggregateType)
            return false;
        if (align != other.align)
            return false;
        if (allowNull != other.allowNull)
            return false;
        if (asName == null) {
            if (other.asName != null)
                return false;
        } else if (!asName.equals(other.asName))
            return false;
        if (autoIncrease != other.autoIncrease)
            return false;
        if (bdoId == null) {
            if (other.bdoId != null)
                return false;
        } else if (!bdoId.equals(other.bdoId))
            return false;
        if (codeTrans == null) {
            if (other.codeTrans != null)
                return false;
        } else if (!codeTrans.equals(other.codeTrans))
            return false;
        if (ddoFieldName == null) {
            if (other.ddoFieldName != null)
                return false;
        } else if (!ddoFieldName.equals(other.ddoFieldName))
            return false;
        if (ddoId == null) {
            if (other.ddoId != null)
                return false;
        } else if (!ddoId.equals(other.ddoId))
            return false;
        if (ddoName == null) {
            if (other.ddoName != null)
                return false;
        } else if (!ddoName.equals(other.ddoName))
            return false;
        if (defaultValue == null) {
            if (other.defaultValue != null)
                return false;
        } else if (!defaultValue.equals(other.defaultValue))
            return false;
        if (definedSize != other.definedSize)
            return false;
        if (displayFormat == null) {
            if (other.displayFormat != null)
                return false;
        } else if (!displayFormat.equals(other.displayFormat))
            return false;
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
            return false;
        if (displayWidth != other.displayWidth)
            return false;
        if (expressions == null) {
            if (other.expressions != null)
                return false;
        } else if (!expressions.equals(other.expressions))
            return false;
        if (fieldName == null) {
            if (other.fieldName != null)
                return false;
        } else if (!fieldName.equals(other.fieldName))
            return false;
        if (foreignKey != other.foreignKey)
            return false;
        if (grouped != other.grouped)
            return false;
        if (index != other.index)
            return false;
        if (numericScale != other.numericScale)
            return false;
        if (originalName == null) {
            if (other.originalName != null)
                return false;
        } else if (!originalName.equals(other.originalName))
            return false;
        if (param != other.param)
            return false;
        if (paramType != other.paramType)
            return false;
        if (paramValue == null) {
            if (other.paramValue != null)
                return false;
        } else if (!paramValue.equals(other.paramValue))
            return false;
        if (paramValueType != other.paramValueType)
            return false;
        if (precision != other.precision)
            return false;
        if (primaryKey != other.primaryKey)
            return false;
        if (remark == null) {
            if (other.remark != null)
                return false;
        } else if (!remark.equals(other.remark))
            return false;
        if (rowGrid != other.rowGrid)
            return false;
        if (setName == null) {
            if (other.setName != null)
                return false;
        } else if (!setName.equals(other.setName))
            return false;
        if (sortRule != other.sortRule)
            return false;
        // Tree equality is decided by DNTree.equals.
        if (tree == null) {
            if (other.tree != null)
                return false;
        } else if (!tree.equals(other.tree))
            return false;
        if (type != other.type)
            return false;
        if (use != other.use)
            return false;
        if (useSet != other.useSet)
            return false;
        return true;
    }

    public String getOriginalName() {
        return originalName;
    }

    /**
     * originalName is carried by both XML forms as OriginalName, next to FieldName and
     * DisplayName, and it is copied by clone.
     */
    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    /**
     * Maps aggregateType to a name prefix: 1 gives COUNT_, 2 SUM_, 3 AVG_, 4 MIN_ and 5 MAX_. Any
     * other value, including the initial 0 and negative numbers, gives the empty string, never
     * null, so a caller can concatenate the result without a check. For example, aggregateType 2
     * gives SUM_.
     */
    public String fetchAggPrefix() {
        switch (aggregateType) {
        case 1:
            return "COUNT_";
        case 2:
            return "SUM_";
        case 3:
            return "AVG_";
        case 4:
            return "MIN_";
        case 5:
            return "MAX_";
        default:
            return "";
        }
    }

    /**
     * Returns a short label with the display name, the field name and bdoId, each after a fixed
     * text label. StringBuilder.append writes a null value as the text null. The label plays no
     * part in equals or hashCode.
     */
    @Override
    public String toString() {
        return new StringBuilder("显示名称:").append(displayName).append(";名称:").append(this.getFieldName()).append(";所属BDO")
                .append(bdoId).toString();
    }
}
