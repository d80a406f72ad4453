/*
 * Maps SelectFieldDep objects to a table named SelectField, with a prefix when volumes share one
 * database. The constructor fills an ordered column list and a key list, and the getters return
 * them along with type identifier 14. The columns follow the property order of SelectFieldDep.
 * Both the pool and the storager getters return null for this type.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 抽取字段的元数据类。
 */

class SelectFieldMetadata extends AbstractMetadata {

    static ResourceBundle res =
            ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * 存放数据库表字段的集合。
     */
    private ArrayList allFields = new ArrayList();
    /**
     * 存放表字段主键的集合。
     */
    private ArrayList primaryFields = new ArrayList();

    /**
     * 构造函数。
     */
    public SelectFieldMetadata() {
        addVolumeIdFieldAsPrimaryKey();
        // 对象ID字段
        DNFieldDef def = getObjectIdField();
        // The object id is the sole entry in the local key list; it also goes into the full list.
        primaryFields.add(def);
        allFields.add(def);

        // 对象名字段
        def = getObjectNameField();
        allFields.add(def);

        // 查询ID字段
        def = new DNFieldDef("queryId",
                2, "queryId", String.class,
                "id", QueryInfoDep.class);
        // Links each row to its query through QueryInfoDep's id property; unlike the
        // filter-condition columns, no trailing number is passed.
        allFields.add(def);

        // 表名字段
        def = new DNFieldDef("tableName",
                2, "tableName", String.class);
        allFields.add(def);

        // 字段名字段
        def = new DNFieldDef("fieldName",
                2, "fieldName", String.class);
        allFields.add(def);

        // 字段显示名字段
        def = new DNFieldDef("displayName",
                2, "displayName", String.class);
        allFields.add(def);

        // 字段类型字段
        def = new DNFieldDef("dataType",
                1, "dataType", int.class);
        allFields.add(def);

        // 是否必需字段
        def = new DNFieldDef("isRequired",
                3, "isRequired",
                Boolean.class, new Boolean(false));
        // Declared with Boolean.class to match the Boolean property of SelectFieldDep, and given
        // Boolean false as its extra argument.
        allFields.add(def);

        // 聚合方式字段
        def = new DNFieldDef("aggregateType",
                1, "aggregateType", int.class);
        allFields.add(def);

        // 子查询字段（不加入字段集合）
        def = new DNFieldDef("subquery",
                6,
                "subquery", QueryInfoDep.class);

        // 序号字段
        def = new DNFieldDef("index",
                1, "index", int.class);
        // def is reassigned just above, so the subquery definition built before it is dropped;
        // index becomes the last column, after aggregateType.
        allFields.add(def);
    }

    /**
     * 获取抽取字段类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            // For a related prefix "V1_" the name becomes "V1_SelectField"; when volumes are in
            // separate databases it stays "SelectField".
            return getRelatedTablePrefix() + "SelectField";
        }
        return "SelectField";
    }

    /**
     * 获取抽取字段类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
        return primaryFields;
    }

    /**
     * 获取抽取字段类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
        return allFields;
    }

    /**
     * 获取字抽取字段对象的类。
     *
     * @return 字抽取字段对象的类。
     */
    public Class getDNObjectClass() {
        return SelectFieldDep.class;
    }

    /**
     * 获取抽取字段类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
        return 14;
    }

    /**
     * 获取保存该类对象的对象池。
     *
     * @return 没有对象池，返回null。
     */
    public IDNObjectPool getObjectPool() {
        return null;
    }

    /**
     * 获取抽取字段类的存储器。
     *
     * @return 没有专用存储器，返回null。
     */
    public DNObjectStorager getStorager() {
        return null;
    }
}
