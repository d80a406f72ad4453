/*
 * A named string parameter that belongs to another dictionary object, identified by that object's
 * type code in parentClass and its id in parentId; it also carries a title, an int type, a
 * default, a current value and a select list. It is itself a DNObject whose metadata,
 * DNParameterMetadata, maps it to ObjectParams storage. The static helpers look up a volume's
 * parameter by name in the system volume through HSqldbStorageManager.
 * fetchVolumeFileTraversalMode turns the FileTraversalMode parameter into one of the two traversal
 * constants.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.config.DNObjectConfig;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.io.Serializable;
import java.util.List;

/**
 * Title: DNParameter
 * Description:
 * 数据字典层的参数对象
 */
@DNObjectConfig(namespaceType=NamespaceType.DataNew,regName="dnParameter")
public class DNParameter extends DNObject implements IConfigCreator<DNObject>, Cloneable, Serializable{

    private static final long serialVersionUID = -4998883314169429850L;

    /**
     * 卷配置信息，文件遍历模式
     */
    public static final int FILE_TRAVERSAL_MODE_NORMAL = 0;//全部遍历模式
    /**
     * fetchVolumeFileTraversalMode accepts only these two values and maps anything else to
     * FILE_TRAVERSAL_MODE_NORMAL.
     */
    public static final int FILE_TRAVERSAL_MODE_DEPEND_ON_ROOT_FOLDER = 1;//根据根文件夹遍历模式（例如目录权限设置信息）

    /**
     * 参数标题
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private String title;

    /**
     * 参数类型
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private int type;

    /**
     * 选择列表
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private String selectList;

    /**
     * 参数默认值
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private String defaultValue;

    /**
     * 参数值
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private String value;

    /**
     * 所属对象的类型标识
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private int parentClass;

    /**
     * 所属对象的对象编号
     */
    @SimpleAttribute(namingRule=NamingRule.Camel)
    private String parentId;

    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Holds a DNObject type code such as ID_VOLUME; fetchVolumeParamValue searches on it as a
     * string.
     */
    public void setParentClass(int parentClass) {
        this.parentClass = parentClass;
    }

    public void setSelectList(String selectList) {
        this.selectList = selectList;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getValue() {
        return value;
    }

    public String getParentId() {
        return parentId;
    }

    public int getParentClass() {
        return parentClass;
    }

    public String getSelectList() {
        return selectList;
    }

    /**
     * Leaves every field unset; fetchVolumeParamValue uses such an instance only to reach the
     * cached metadata.
     */
    public DNParameter(){

    }

    /**
     * 构造参数DNParameter,标题和默认值设为空串,参数类型设为0
     * @param name
     * @param value
     */
    public DNParameter(String name, String value) {
        // Example: new DNParameter("tag", "0") gives name tag, title "", type 0, default "" and
        // value 0, as DNVarBase uses it.
        this(name, "", 0, "", value);
    }

    /**
     * 构造参数DNParameter,参数值设为默认值
     * @param name
     * @param title
     * @param type
     * @param defaultValue
     */
    public DNParameter(String name, String title, int type, String defaultValue) {
        this(name, title, type, defaultValue, defaultValue);
    }

    /**
     * 构造参数DNParameter
     * @param name
     * @param title
     * @param type
     * @param defaultValue
     * @param value
     */
    public DNParameter(String name, String title, int type, String defaultValue,
                       String value) {
        // name is the inherited DNObject field. By the time this runs, DNObject's initializer has
        // already called fillParameters, which this class does not override, so a parameter itself
        // has no nested parameters.
        this.name = name;
        this.title = title;
        this.type = type;
        this.defaultValue = defaultValue;
        this.value = value;
    }

    public DNParameter(String name, String title, int type, String defaultValue,
                       String value, String selectList) {
        this(name,title,type,defaultValue,value);
        this.selectList = selectList;
    }

    /**
     * 获取当前对象的Meta数据，必须要由其子类实现
     */
    @Override
    public AbstractMetadata _fetchSelfMetadata(){
        return new DNParameterMetadata();
    }

    @Override
    public Object clone(){
        // DNObject.clone has already copied id, name, alias, volumeId and params, and it may
        // return null, which passes through unchanged.
        DNParameter result = (DNParameter)super.clone();
        if(result!=null){
            result.name = this.name;
            result.defaultValue = this.defaultValue;
            result.parentClass = this.parentClass;
            result.parentId = this.parentId;
            result.title = this.title;
            result.type = this.type;
            result.value = this.value;
        }
        return result;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("\ntitle=").append(this.title);
        sb.append("\ntype=").append(this.type);
        sb.append("\ndefaultValue=").append(this.defaultValue);
        sb.append("\nvalue=").append(this.value);
        sb.append("\nparentClass=").append(this.parentClass);
        sb.append("\nselectList=").append(this.selectList);
        return sb.toString();
    }

    protected static String fetchVolumeParamValue(String volumeName,String paramName){
        // Builds conditions on parentClass "27" (ID_VOLUME), on parentId as the id VolumePool
        // holds for volumeName, and on name as paramName, then searches the system volume. Only
        // the first result's value is used; an empty or null result gives null.
        Condition[] cons = new Condition[3];
        cons[0] = new Condition("parentClass",String.valueOf(DNObject.ID_VOLUME));
        cons[1] = new Condition("parentId",VolumePool.getInstance().getVolumeId(volumeName));
        cons[2] = new Condition("name",paramName);
        List list = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,new DNParameter().fetchMetadata(), cons);
        if(list != null && list.size() > 0){
            DNParameter para = (DNParameter)list.get(0);
            if(para != null) return para.getValue();
        }
        return null;
    }

    /**
     * 查找知依库文件遍历模式设置
     * @param volumeName
     * @return
     */
    protected static int fetchVolumeFileTraversalMode(String volumeName){
        // Example: "1" yields 1, while "5" parses but is out of range and becomes 0. "abc" and " 1
        // " both throw NumberFormatException (parseInt rejects the spaces), which is swallowed so
        // the default 0 remains. A missing or blank value also gives 0.
        int iValue = FILE_TRAVERSAL_MODE_NORMAL;
        String value = fetchVolumeParamValue(volumeName,"FileTraversalMode");
        if(value!=null&&value.trim().length()>0){
            try {
                iValue = Integer.parseInt(value);
                if(iValue!=DNParameter.FILE_TRAVERSAL_MODE_NORMAL&&iValue!=DNParameter.FILE_TRAVERSAL_MODE_DEPEND_ON_ROOT_FOLDER){
                    iValue = DNParameter.FILE_TRAVERSAL_MODE_NORMAL;
                }
            } catch (NumberFormatException e) {
            }
        }
        return iValue;
    }


    /**
     * Ignores args and returns this same instance rather than a new object.
     */
    public DNObject createObject(Object... args) {
        return this;
    }


}
