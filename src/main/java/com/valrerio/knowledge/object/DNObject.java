/*
 * Abstract base for knowledge dictionary objects. It holds the common identity fields (volume,
 * tenant, id, name, alias), an optional array of DNParameter extensions, and the numeric type
 * codes that each object kind reports. Subclasses supply their metadata through
 * _fetchSelfMetadata, and fetchMetadata caches it in one static map shared by all subclasses,
 * keyed by knowledge database type and class name; fetchIdentify reads the type code from there.
 * Parameters are created once per instance by fillParameters during construction, then updated by
 * name through setObjectParams and findParam. clone, equals and hashCode all cover the params
 * array along with id, name, alias and volumeId.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Title: DNObject
 * Description:
 * 数据字典对象的基类
 */
public abstract class DNObject extends StandardObject implements Serializable, Cloneable{

    private static final long serialVersionUID = -5218976599051854587L;

    /**
     * Looked up once when the class is initialized; if the bundle cannot be found, ResourceBundle
     * throws MissingResourceException and class initialization fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    /**
     * 查询信息
     */
    public static final int ID_QUERYINFO = 1;
    /**
     * 报表字段
     */
    public static final int ID_SELECTFIELD = 2;
    /**
     * 报表元数据
     */
    public static final int ID_TABLEDEFINITION = 3;
    /**
     * 报表元数据过滤条件
     */
    public static final int ID_TABLEJOIN = 4;
    /**
     * 排序字段
     */
    public static final int ID_ORDERBYFIELD = 5;
    /**
     * 分组字段
     */
    public static final int ID_GROUPBYFIELD = 6;
    /**
     * 搜索条件
     */
    public static final int ID_SEARCHCONDITION = 7;
    /**
     * 业务数据对象
     */
    public static final int ID_BUSINESSDATAOBJECT = 8;

    /**
     * 导入的连接信息（前置条件-数据库相关信息位于配置文件中）
     */
    public static final int ID_CONNECTIONINFODEP = 9;
    /**
     * 记录BDO与用户过滤条件对应关系
     */
    public static final int ID_MAPBDOUSERFILTER = 10;
    /**
     * 用户过滤条件
     */
    public static final int ID_USERFILTER = 11;
    /**
     * 过滤条件
     */
    public static final int ID_FILTERCONDITION = 12;
    /**
     * 外部存储数据库信息（如owner和connectionString）
     */
    public static final int ID_QUERYINFODEP = 13;
    /**
     * 外部表物理字段
     */
    public static final int ID_SELECTFIELDDEP = 14;
    /**
     * 外部表
     */
    public static final int ID_TABLEDEFINITIONDEP = 15;
    /**
     * 外部表连接信息
     */
    public static final int ID_TABLEJOINDEP = 16;
    /**
     * 外部表排序字段
     */
    public static final int ID_ORDERBYFIRLDDEP = 17;
    /**
     * 外部表分组字段
     */
    public static final int ID_GROUPBYFIELDDEP = 18;
    /**
     * 记录BDOGroup与过滤条件对应关系
     */
    public static final int ID_MAPBDOGROUPFILTER = 19;
    /**
     * 过滤条件
     */
    public static final int ID_GROUPFILTER = 20;
    /**
     * 文件属性
     */
    public static final int ID_FILEPROPERTY = 21;
    /**
     * 业务数据对象（前置条件-与查询信息相关联）
     */
    public static final int ID_BUSINESSDATAOBJECTDEP = 22;

    /**
     * 与组相关
     */
    public static final int ID_GROUPBDOSECURITY = 23;
    /**
     * 与用户相关联
     */
    public static final int ID_USERBDOSECURITY = 24;
    /**
     * 用户的基本信息
     */
    public static final int ID_USER = 25;
    /**
     * 登录源转用户组关联
     */
    public static final int ID_MAPLOGINSOURCEVOLUMEGROUP = 26;
    /**
     * 记录组与卷的关联
     */
    public static final int ID_VOLUME = 27;
    /**
     * 记录登入源信息
     */
    public static final int ID_LOGINSOURCE = 28;
    /**
     * 附件对象--附件列表中各个附件
     */
    public static final int ID_ATTACHMENT = 29;
    /**
     * 文件组安全设置
     */
    public static final int ID_GROUPFILESECURITY = 30;
    /**
     * 文件用户安全设置
     */
    public static final int ID_USERFILESECURITY = 31;
    /**
     * 用户组数据
     */
    public static final int ID_GROUP = 32;
    /**
     * 权限列表配置
     */
    public static final int ID_PRIVILEGE = 33;
    /**
     * 静态配置项的数据持久化
     */
    public static final int ID_SIMPLECONFIG = 34;
    /**
     * 用户-组映射
     */
    public static final int ID_MAPUSERGROUP = 35;
    /**
     * 组-权限映射
     */
    public static final int ID_MAPGROUPVILEGE = 36;
    /**
     * focus平台通用参数
     */
    public static final int ID_DNPARAMETER = 37;
    /**
     * 文件类型
     */
    public static final int ID_FILETYPE = 38;
    /**
     * 文件参数
     */
    public static final int ID_FILEPARAMETER = 39;
    /**
     * 计划任务
     */
    public static final int ID_DNSCHEDULER = 40;
    /**
     * 消息
     */
    public static final int ID_DNMESSAGE = 41;

    /**
     * 定时任务
     */
    public static final int ID_DNSCHEDULERRESULTFILE = 42;
    /**
     * OLAP定时刷新任务
     */
    public static final int ID_OLAP_DNR_SCHEDULER = 43;
    /**
     * 业务对象聚合信息
     */
    public static final int ID_DNAGGREGATE = 44;
    /**
     * 聚合粒度
     */
    public static final int ID_DNAGGREGATETYPE = 45;



    /**
     * 知依库字典层对应对象，不用于数据库存储
     */
    public static final int ID_KNOWLEDGEFILE = 46;
    /**
     * 知依库字典层对应对象，不用于数据库存储
     */
    public static final int ID_DATADICTIONARYOBJECT = 47;
    /**
     * 知依库字典层对应对象，不用于数据库存储
     */
    public static final int ID_OPERATIONOBJECT = 48;
    /**
     * 知依库字典层对应对象，不用于数据库存储
     */
    public static final int ID_APPLICATIONOBJECT = 49;

    /**
     * 数据导入存储类型-快照
     */
    public static final int ID_DATA_SOCKET = 50;
    /**
     * BDA-BDP附加条件
     */
    public static final int ID_MAP_BDA_BDP = 51;
    /**
     * 记录高速缓存信息项相关参数，用于数据导入
     */
    public static final int ID_RSCACHE = 52;
    /**
     * FkgChart快捷配置的快捷方式
     */
    public static final int ID_SHORTCUT = 53;
    /**
     * 脚本函数
     */
    public static final int ID_DNFUNCTION = 54;
    /**
     * 知识库参数变量
     */
    public static final int ID_DNVARIANT = 55;
    /**
     * 自定义配置数据
     */
    public static final int ID_CUSTOM_DATA = 56;
    /**
     * 宏
     */
    public static final int ID_DNMACRO = 57;
    /**
     * Each ID_ constant is a type code returned by a metadata class's getIdentify, and so by
     * fetchIdentify. For example, DNParameterMetadata returns ID_DNPARAMETER (37) and
     * DNSetMetadata returns ID_DNSET (64), while DNParameter searches with ID_VOLUME (27) as
     * parentClass when looking up volume parameters. Codes must stay distinct and unchanged
     * because parentClass values are persisted and searched by these numbers.
     */
    public static final int ID_DNSCHEDULERSCHEME = 58;
    /**
     * 数据库的信息
     */
    public static final int ID_KNOWLEDGE_DBINFO_DATA = 59;
    /**
     * 各知识库文件的结构数据（知识库文件）
     */
    public static final int ID_KNOWLEDGE_STRUCT_DATA = 60;
    /**
     * 用户在线同步信息
     */
    public static final int ID_USER_SYNC = 61;

    /**
     * 报表结果基本信息（不包含结果数据）
     */
    public static final int ID_REPORT_RESULT_DATA = 62;
    /**
     * 定时任务执行进度信息
     */
    public static final int ID_SCHEDULER_EXEC_PROGRESS = 63;

    /**
     * 集
     */
    public static final int ID_DNSET = 64;
    /**
     * 基本报表
     */
    public static final int ID_MPR = 65;
    /**
     * 报表结果
     */
    public static final int ID_REPORT_RESULT = 66;

    /**
     * DN知依库对象缓存，Key为"KnowledgeDatabaseTypeValue"+"_"+对象长类名，如:
     * GJK_com.valrerio.knowledge.object.OlapFile;
     * ORACLE_com.valrerio.knowledge.object.AttachmentObject
     */
    protected static Map kdDatas = new HashMap();
    
    /**
     * 对象卷编号
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    protected String volumeId;
    
    /**
     * Not used by equals or hashCode below, so two objects that differ only in tenantId compare
     * equal and hash alike.
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    protected String tenantId;

    /**
     * 对象编号
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    protected String id;
    /**
     * 对象名称
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    protected String name;
    /**
     * 对象别名
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    protected String alias;

    /**
     * 对象参数
     */
    private DNParameter[] params = fillParameters();

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * 获取当前对象的Meta数据，按知识库类型和类名缓存
     */
    public AbstractMetadata fetchMetadata() {
        // Example: with KNOWLEDGE_DB_TYPE "GJK", a DNParameter yields the key
        // "GJK_com.valrerio.knowledge.object.DNParameter", and every later call for that class
        // reuses the first metadata object built, across all instances. A null from
        // _fetchSelfMetadata is stored but reads back as null, so it is rebuilt on each call.
        String sKey = Config.KNOWLEDGE_DB_TYPE + "_" + this.getClass().getName();
        AbstractMetadata result = (AbstractMetadata) kdDatas.get(sKey);
        if (result == null) {
            result = _fetchSelfMetadata();
            kdDatas.put(sKey, result);
        }
        return result;
    }

    /**
     * 获取当前对象的Meta数据，必须要由其子类实现
     */
    protected abstract AbstractMetadata _fetchSelfMetadata();

    /**
     * Goes through the cached metadata, so a DNParameter reports ID_DNPARAMETER, which is 37.
     */
    public int fetchIdentify(){
        return fetchMetadata().getIdentify();
    }

    /**
     * 返回当前对象的参数列表
     */
    public final DNParameter[] getObjectParams() {
        // Returns the live array, not a copy, so changing an element through it changes this
        // object's parameters; the array is null when fillParameters returned null.
        return this.params;
    }

    /**
     * （1）接受objectParas参数
     * （2）objectParas为DNParameter的集合
     * （3）将已有参数列表中的参数值通过objectParas集合参数更新
     */
    public final void setObjectParams(DNParameter[] params) {
        // A null array leaves all values unchanged. Each incoming entry must be non-null. Its name
        // is matched case-insensitively against this object's own parameters and only the value is
        // copied, so unknown names are ignored and no parameter is ever added or removed.
        if(params==null) return;
        int count = params.length;
        for (int i = 0; i < count; i++) {
            DNParameter param = findParam(params[i].getName());
            if (param != null) {
                param.setValue(params[i].getValue());
            }
        }
    }

    /**
     * 填充当前对象的扩展属性，
     */
    public DNParameter[] fillParameters() {
        // Called once per instance from the field initializer of params. That initializer runs
        // before any subclass field initializers or constructor bodies, so overrides must not rely
        // on subclass instance state. The base returns null, leaving the object without
        // parameters.
        return null;
    }

    /**
     * 填充当前对象的额外属性，主要填充在自己实现元数据持久化方式时，属性之外的数据
     * 此方法在从外存填充数据之前调用
     */
    public void fillExtraPropertiesBefore(String volumeName){
        //默认无操作
    }

    /**
     * 填充当前对象的额外属性，主要填充在自己实现元数据持久化方式时，属性之外的数据
     * 此方法在从外存填充数据之后调用
     */
    public void fillExtraPropertiesAfter(String volumeName){
        //默认无操作
    }

    /**
     * 通过参数名（忽略大小写）找到DNParameter对象
     * @param paramName String
     * @return DNParameter
     */
    public DNParameter findParam(String paramName) {
        // With no parameters nothing can match. A null paramName never matches because
        // equalsIgnoreCase(null) is false. The first match in array order wins, so a duplicate
        // name later in the array is never reached here or in setObjectParams.
        if (this.params == null) {
            return null;
        }
        int count = this.params.length;
        for (int i = 0; i < count; i++) {
            if (this.params[i].getName().equalsIgnoreCase(paramName)) {
                return this.params[i];
            }
        }
        return null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nid=").append(this.id);
        sb.append("\nname=").append(this.name);
        sb.append("\nobjectParams=");
        DNParameter[] params = getObjectParams();
        if (params != null) {
            for(int i = 0;i<params.length;i++){
                sb.append(params[i]).append("; ");
            }
        }else{
            // When there are no parameters the literal text null is appended.
            sb.append(params);
        }
        return sb.toString();
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    /**
     * 本对象引用的其他知识对象；一般对象不引用其他对象，返回 null，有引用的对象（业务数据对象、报表组等）覆盖它。
     */
    public DNObject[] fetchReferencedObjects(String volumeName) {
        return null;
    }

    /**
     * Returns null when super.clone throws CloneNotSupportedException, because the exception is
     * swallowed; DNParameter.clone checks for that. Otherwise the identity fields are set again
     * and the params array is replaced by element-wise clones.
     */
    public Object clone(){
        DNObject o = null;
        try {
            // The shallow copy shares the params array with this object; the copy loop below
            // gives the clone its own array of copied parameters.
            o = (DNObject)super.clone();
        } catch (CloneNotSupportedException e) {

        }
        if(o!=null){
            o.setId(this.id);
            o.setName(this.name);
            o.setAlias(this.alias);
            o.setVolumeId(this.volumeId);
            // A null or empty params array is left as the shallow copy holds it, so an empty array
            // stays shared with the original.
            if(this.params == null || this.params.length <= 0) return o;
            DNParameter[] copy = new DNParameter[this.params.length];
            for (int i = 0; i < this.params.length; i++) {
                // Null entries stay null; every other parameter is copied into the clone's array.
                if(this.params[i] !=null)copy[i] = (DNParameter)this.params[i].clone();
            }
            o.params = copy;
        }
        return o;
    }

    /**
     * Same formula as Arrays.hashCode: a null array gives 0, an empty array gives 1, and {p} gives
     * 31 + p.hashCode(), with null elements counting as 0.
     */
    private static int hashCode(Object[] array) {
        final int PRIME = 31;
        if (array == null) return 0;
        int result = 1;
        for (int index = 0; index < array.length; index++)
            result = PRIME * result + ((array[index] == null) ? 0 : array[index].hashCode());
        return result;
    }

    @Override
    public int hashCode() {
        // Mixes alias, id, name, params and volumeId in that order with the prime 31. These are
        // exactly the fields equals compares, so equal objects hash alike.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((alias == null) ? 0 : alias.hashCode());
        result = PRIME * result + ((id == null) ? 0 : id.hashCode());
        result = PRIME * result + ((name == null) ? 0 : name.hashCode());
        result = PRIME * result + hashCode(params);
        result = PRIME * result + ((volumeId == null) ? 0 : volumeId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a base or
        // sibling instance even when the fields match.
        if (getClass() != obj.getClass())
            return false;
        DNObject other = (DNObject) obj;
        if (alias == null) {
            if (other.alias != null)
                return false;
        } else if (!alias.equals(other.alias))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // Arrays.equals compares parameters element by element with their equals, which
        // DNParameter inherits from this method. Two parameters therefore match on alias, id,
        // name, params and volumeId, not on value or title.
        if (!Arrays.equals(params, other.params))
            return false;
        if (volumeId == null) {
            if (other.volumeId != null)
                return false;
        } else if (!volumeId.equals(other.volumeId))
            return false;
        return true;
    }
}
