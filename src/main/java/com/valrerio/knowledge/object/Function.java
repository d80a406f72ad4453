/*
 * Holds one entry of a function tree: a category or an item with a parent id, sort position, three
 * icon sizes, a link whose kind is chosen by urlType, role names and display settings. The class
 * annotation registers it under the name "function" in the DataNew namespace. The field
 * annotations mark which values map to attributes, which to a repeated element and which to a
 * nested object, all with camel-case names. Storage columns come from FunctionMetadata, returned
 * by _fetchSelfMetadata, and as a config creator the object yields itself. Accessors only read and
 * write fields, with no checks on codes or lengths.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.config.DNObjectConfig;

import java.util.ArrayList;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName ="function")
public class Function extends DNObject implements IConfigCreator<DNObject> {

    /**
     * Fixed so that serialized instances stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 8187443756968587310L;

    public static final int NODE_TYPE_CATEGORY = 0;// 目录，非实体
    public static final int NODE_TYPE_ITEM = 1;// 功能节点
    /**
     * Values for type; type is part of the composite unique key in FunctionMetadata, so the same
     * alias may appear once with TYPE_FIRST and once with TYPE_VOLUME under one parent.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_VOLUME = 1;
    /**
     * Named codes for urlType; nothing in this class checks that urlType holds one of them.
     */
    public static final int URL_TYPE_RPT = 0;
    public static final int URL_TYPE_URL = 1;
    public static final int URL_TYPE_SYSPAGE = 2;
    public static final int URL_TYPE_APPLYFUNC = 3;

    // 父Id
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String parentId;

    // 顺序
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int index;

    //节点式样。分类/项目/
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int nodeType;

    //小图标ID
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String smallImgId;

    //小图标位置参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String smallImgCoordinate;

    //大图标ID
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String mediumImgId;

    //大图标位置参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String mediumImgCoordinate;

    //更大图标ID
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String bigImgId;

    //更大图标位置参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String bigImgCoordinate;

    // Function的类型：系统唯一还是卷唯一
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int type;

    //连接地址类型，0=rpt, 1=url, 2= sys page, 3 = application function
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int urlType;

    //当urlType=0时使用此参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String rptName;

    //当urlType=0时使用此参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String rptParams;

    //当urlType=1时使用此参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String url;

    //当urlType=2时使用此参数
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String sysPage;

    /**
     * Stored in a string column of length 2500, the same limit as rptParams.
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String config;

    /**
     * The storage column for this flag defaults to false.
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private boolean hasSubMenu;

    // 功能描述
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String description;

    /**
     * Each role name is a separate repeated element; FunctionMetadata defines no column for this
     * list.
     */
    @SimpleElement(isMultiple = true, objectType=String.class, namingRule = NamingRule.Camel)
    private ArrayList<String> roleNames;

    //应用类型
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int applyType;

    //应用分类的显示方式
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private int cateDisplayType;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String appFunctionId;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private boolean disabled;

    /**
     * A nested Function mapped as an object element; like roleNames it has no column in
     * FunctionMetadata.
     */
    @ObjectElement(namingRule = NamingRule.Camel)
    private Function function;
    
    //Function 图标字体颜色
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String imgFontColor;
    
    //Function 图标背景颜色
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String imgBgColor;
    
    //数量计算所用的BDO名称
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String countBdoName;
    
    //钉钉分类应用ID
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String dingId;
 
	/**
	 * dingId maps to a string column of length 50, wider than the 45 used for the icon fields.
	 */
	public String getDingId() {
		return dingId;
	}

	public void setDingId(String dingId) {
		this.dingId = dingId;
	}

	public String getImgFontColor() {
		return imgFontColor;
	}

	public String getImgBgColor() {
		return imgBgColor;
	}

	public String getCountBdoName() {
		return countBdoName;
	}

	public void setImgFontColor(String imgFontColor) {
		this.imgFontColor = imgFontColor;
	}

	public void setImgBgColor(String imgBgColor) {
		this.imgBgColor = imgBgColor;
	}

	public void setCountBdoName(String countBdoName) {
		this.countBdoName = countBdoName;
	}

	/**
	 * Each call builds a new FunctionMetadata, which rebuilds all field, index and unique
	 * definitions in its constructor.
	 */
	@Override
    protected AbstractMetadata _fetchSelfMetadata() {
        return new FunctionMetadata();
    }
    public String getParentId() {
        return parentId;
    }

    /**
     * parentId is indexed and part of the unique key; its column defaults to "0" when no value is
     * stored.
     */
    public void setParentId(String value) {
        parentId = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getNodeType() {
        return nodeType;
    }

    /**
     * nodeType is part of the unique key, so a category and an item under the same parent may
     * share an alias.
     */
    public void setNodeType(int value) {
        nodeType = value;
    }

    public String getSmallImgId() {
        return smallImgId;
    }

    public void setSmallImgId(String value) {
        smallImgId = value;
    }

    public String getSmallImgCoordinate() {
        return smallImgCoordinate;
    }

    public void setSmallImgCoordinate(String value) {
        smallImgCoordinate = value;
    }

    public String getMediumImgId() {
        return mediumImgId;
    }

    public void setMediumImgId(String value) {
        mediumImgId = value;
    }

    public String getMediumImgCoordinate() {
        return mediumImgCoordinate;
    }

    public void setMediumImgCoordinate(String value) {
        mediumImgCoordinate = value;
    }

    public String getBigImgId() {
        return bigImgId;
    }

    public void setBigImgId(String value) {
        bigImgId = value;
    }

    public String getBigImgCoordinate() {
        return bigImgCoordinate;
    }

    public void setBigImgCoordinate(String value) {
        bigImgCoordinate = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public int getUrlType() {
        return urlType;
    }

    /**
     * Any int is accepted; values outside the URL_TYPE codes are stored as given.
     */
    public void setUrlType(int value) {
        urlType = value;
    }

    public String getRptName() {
        return rptName;
    }

    public void setRptName(String value) {
        rptName = value;
    }

    public String getRptParams() {
        return rptParams;
    }

    public void setRptParams(String value) {
        rptParams = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getSysPage() {
        return sysPage;
    }

    public void setSysPage(String value) {
        sysPage = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public boolean isHasSubMenu() {
        return hasSubMenu;
    }

    public void setHasSubMenu(boolean hasSubMenu) {
        this.hasSubMenu = hasSubMenu;
    }

    /**
     * Returns the held list itself, or null until a list is set, so changes made by callers alter
     * this object.
     */
    public ArrayList<String> getRoleNames() {
        return this.roleNames;
    }
    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setRoleNames(ArrayList<String> values) {
        this.roleNames = values;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String value) {
        this.config = value;
    }

    public int getApplyType() {
        return this.applyType;
    }

    /**
     * applyType is part of the unique key together with volume, tenant, alias, parent, nodeType
     * and type.
     */
    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getCateDisplayType() {
        return this.cateDisplayType;
    }

    public void setCateDisplayType(int cateDisplayType) {
        this.cateDisplayType = cateDisplayType;
    }

    public String getAppFunctionId() {
        return this.appFunctionId;
    }

    public void setAppFunctionId(String appFunctionId) {
        this.appFunctionId = appFunctionId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * The disabled column defaults to false when no value is stored.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    /**
     * Ignores args and returns this same instance instead of building a new one.
     */
    @Override
    public DNObject createObject(Object... args) {
        return this;
    }
}
