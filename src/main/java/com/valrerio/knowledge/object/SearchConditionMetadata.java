/*
 * Maps filter-condition objects to a database table. The constructor builds, once per instance, an
 * ordered list of every column definition and a separate key list. The getters return those same
 * lists, together with the table name, the FilterCondition class, type identifier 12 and a pool
 * from FilterConditionPool. Both lists are filled only in the constructor, so a new column must be
 * added there before any getter is used. The object id is the only entry that this class puts in
 * both lists.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.FilterConditionPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 筛选条件类的元数据。
 */

class SearchConditionMetadata extends AbstractMetadata {

    /**
     * Loaded when the class is initialised; if the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialise.
     */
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
    public SearchConditionMetadata() {
        addVolumeIdFieldAsPrimaryKey();
        // 对象ID字段
        DNFieldDef def = getObjectIdField();
        // The object id is the sole entry in this class's own key list, and it also goes into the
        // full list so it travels with the other columns.
        primaryFields.add(def);
        allFields.add(def);

        //对象名称
        def = getObjectNameField();
        allFields.add(def);

        // 查询ID字段
        def = new DNFieldDef("queryId",
                2,
                "queryId",
                String.class,
                "id",
                QueryInfoDep.class,
                45);
        // Besides the column name and String type, this definition names the id property of
        // QueryInfoDep, which ties each condition row to the query that owns it.
        allFields.add(def);

        // 表名字段
        def = new DNFieldDef("tableName",
                2,
                "tableName",
                String.class,
                40);
        allFields.add(def);

        // 字段名字段
        def = new DNFieldDef("fieldName",
                2,
                "fieldName",
                String.class,
                40);
        allFields.add(def);

        // 逻辑运算符字段
        def = new DNFieldDef("operatorType",
                2,
                "operatorType",
                String.class,
                45);
        allFields.add(def);

        // 值的类型字段
        def = new DNFieldDef("matchType",
                1,
                "matchType",
                int.class);
        // matchType and index are built with code 1 and int.class and take no trailing number,
        // unlike the string columns, which use code 2.
        allFields.add(def);

        // 值的字段
        def = new DNFieldDef("matchValue",
                2,
                "matchValue",
                String.class,
                50);
        allFields.add(def);

        // 序号字段
        def = new DNFieldDef("index",
                1,
                "index",
                int.class);
        allFields.add(def);

        //是否继承筛选条件
        def = new DNFieldDef("inherited",
                3,
                "inherited",
                boolean.class,
                new Boolean(true));
        // inherited is the only column here built with code 3, boolean.class and a Boolean true
        // value as its last argument.
        allFields.add(def);
    }

    /**
     * 获取筛选条件类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            // When volumes share one database, the related prefix is put in front of the name; for
            // a prefix "V1_" this gives "V1_SearchCondition", otherwise the plain
            // "SearchCondition".
            return getRelatedTablePrefix() + "SearchCondition";
        }
        return "SearchCondition";
    }

    /**
     * 获取筛选条件类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
        // Returns the live list, not a copy, so a caller that changes it changes this instance's
        // metadata.
        return primaryFields;
    }

    /**
     * 获取筛选条件类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
        return allFields;
    }

    /**
     * 获取筛选条件对象的类。
     *
     * @return 筛选条件对象的类。
     */
    public Class getDNObjectClass() {
        return FilterCondition.class;
    }

    /**
     * 获取筛选条件类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
        return 12;
    }

    /**
     * 获取保存该类对象的对象池。
     *
     * @return 返回筛选条件对象池实例。
     */
    public IDNObjectPool getObjectPool() {
        // A pool is fetched through FilterConditionPool.getInstance() on each call, whereas the
        // select-field and table-join metadata return no pool.
        return FilterConditionPool.getInstance();
    }

    /**
     * 获取筛选条件对象的存储器。
     *
     * @return 没有专用存储器，返回null。
     */
    public DNObjectStorager getStorager() {
        return null;
    }

}
