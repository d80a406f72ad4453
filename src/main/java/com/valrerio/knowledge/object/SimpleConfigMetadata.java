/*
 * Maps SimpleConfig objects to a SystemConfig table keyed by name and volume rather than by object
 * id. The constructor does not call the inherited volume helper that the other metadata classes
 * use. Instead it declares a plain volume column and marks it as a key, and isNeedVolumeIdentifier
 * returns false. The key order is name, then volume. This type has no pool and no dedicated
 * storager.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 系统配置数据类的元数据类
 */

class SimpleConfigMetadata extends AbstractMetadata {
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
    public SimpleConfigMetadata() {
        //	对象ID字段，不作为自增字段
        DNFieldDef def = getObjectIdField(false);
        // The id definition is also set to non-identity on the object itself, and it goes into the
        // full list only, never into the key list.
        def.setIdentity(false);
        allFields.add(def);

        // 对象名字段
        def = getObjectNameField(true);
        allFields.add(def);
        // The name column is the first of the two key entries.
        primaryFields.add(def);

        // value字段
        def = new DNFieldDef("value",
                2, "value", String.class,
                250);
        allFields.add(def);

        // 分区名字段
        def = new DNFieldDef("volume",
                2, "volume", String.class,
                40);
        // Marked as a primary field on the definition and added to the key list after name, so the
        // key is name plus volume.
        def.setPrimaryField(true);
        allFields.add(def);
        primaryFields.add(def);
    }

    /**
     * 获取系统配置数据类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
        if (isVolumesInTheSameDatabase()) {
            // For a related prefix "V1_" the name becomes "V1_SystemConfig"; otherwise it is
            // "SystemConfig".
            return getRelatedTablePrefix() + "SystemConfig";
        }
        return "SystemConfig";
    }

    /**
     * Overrides the inherited answer; the volume column declared in the constructor takes the
     * place of a volume identifier for this type.
     */
    public boolean isNeedVolumeIdentifier() {
        //	此类不需要分区标识
        return false;
    }

    /**
     * 获取系统配置数据类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
        return primaryFields;
    }

    /**
     * 获取系统配置数据类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
        return allFields;
    }

    /**
     * 获取系统配置数据对象的类。
     *
     * @return 返回系统配置数据对象的类。
     */
    public Class getDNObjectClass() {
        return SimpleConfig.class;
    }

    /**
     * 获取系统配置数据类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
        return 34;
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
     * 获取系统配置数据对象的存储器。
     *
     * @return 没有专用存储器，返回null。
     */
    public DNObjectStorager getStorager() {
        return null;
    }
}
