/*
 * Maps TableDefinitionDep objects to the TableDefinition table, with type identifier 15. The
 * constructor builds the column list: id, name, owning query id, table name, alias, then four int
 * coordinates for the table's rectangle. Only the id goes into the local key list. No pool or
 * dedicated storager exists, so both of those getters return null.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 表定义类的元数据。
 */

class TableDefinitionMetadata extends AbstractMetadata {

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
    public TableDefinitionMetadata() {
        addVolumeIdFieldAsPrimaryKey();
        // 对象ID字段
        DNFieldDef def = getObjectIdField();
        // The object id is the sole entry in the local key list and is also part of the full list.
        primaryFields.add(def);
        allFields.add(def);
        //  对象名字段
        def = getObjectNameField();
        allFields.add(def);

        // 查询ID字段
        def = new DNFieldDef("queryId",
                2,
                "queryId",
                String.class,
                "id",
                QueryInfoDep.class);
        // Ties each table definition to its query through the id property of QueryInfoDep.
        allFields.add(def);

        // 表名字段
        def = new DNFieldDef("tableName",
                2,
                "tableName",
                String.class);
        allFields.add(def);

        // 别名字段
        def = new DNFieldDef("alias",
                2,
                "alias",
                String.class);
        // The alias is stored in its own column, separate from the table name.
        allFields.add(def);

        // 子查询字段（不加入字段集合）
        def = new DNFieldDef("subquery",
                6,
                "subquery",
                QueryInfoDep.class);

        // 表矩形左上角X坐标
        def = new DNFieldDef("startX",
                1,
                "startX",
                int.class);
        // def is reassigned here, so the subquery definition just built is discarded; startX
        // begins the four rectangle coordinates.
        allFields.add(def);

        // 表矩形左上角Y坐标
        def = new DNFieldDef("startY",
                1,
                "startY",
                int.class);
        allFields.add(def);

        // 表矩形右下角X坐标
        def = new DNFieldDef("endX",
                1,
                "endX",
                int.class);
        allFields.add(def);

        // 表矩形右下角Y坐标
        def = new DNFieldDef("endY",
                1,
                "endY",
                int.class);
        // The four corners are plain int columns; nothing here checks that endX is at least startX
        // or that endY is at least startY.
        allFields.add(def);
    }

    /**
     * 获取表定义类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            // For a related prefix "V1_" the name becomes "V1_TableDefinition"; otherwise it is
            // "TableDefinition".
            return getRelatedTablePrefix() +
                    "TableDefinition";
        }
        return "TableDefinition";
    }

    /**
     * 获取表定义类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
        return primaryFields;
    }

    /**
     * 获取表定义类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
        return allFields;
    }

    /**
     * 获取表定义对象的类。
     *
     * @return 表定义对象的类。
     */
    public Class getDNObjectClass() {
        return TableDefinitionDep.class;
    }

    /**
     * 获取表定义类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
        return 15;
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
     * 获取表定义类的存储器。
     *
     * @return 没有专用存储器，返回null。
     */
    public DNObjectStorager getStorager() {
        return null;
    }

}
