/*
 * Gives Shortcut objects type identifier 53, a pool from ShortcutPool.getInstance(), and a new
 * ShortcutStorager on every getStorager call. The table name, the key list and the full column
 * list all come back null, so no table layout is defined here for shortcuts.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.ShortcutPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.ShortcutStorager;

import java.util.List;

/**
 * 快捷方式的元数据类
 */
class ShortcutMetadata extends AbstractMetadata {

    public ShortcutMetadata() {
    }

    /**
     * 获取快捷方式类对应的数据库表的名字。
     *
     * @return 表的名字。
     */
    public String getTableName() {
        // Returns null, like both field-list getters, so no table name or column layout comes from
        // this metadata.
        return null;
    }

    /**
     * 获取快捷方式类对应的数据库表的主键。
     *
     * @return 主键字段组成的列表。
     */
    public List getPrimaryFields() {
        return null;
    }

    /**
     * 获取快捷方式类对应的数据库表的字段。
     *
     * @return 所有字段组成的列表。
     */
    public List getAllFields() {
        return null;
    }

    /**
     * 获取快捷方式对象的类。
     *
     * @return 快捷方式对象的类。
     */
    public Class getDNObjectClass() {
        return Shortcut.class;
    }

    /**
     * 获取快捷方式类对应的类型标识。
     *
     * @return 类型标识。
     */
    public int getIdentify() {
        return 53;
    }

    /**
     * 获取保存该类对象的对象池。
     *
     * @return 返回快捷方式对象池实例。
     */
    public IDNObjectPool getObjectPool() {
        return ShortcutPool.getInstance();
    }

    /**
     * 获取快捷方式对象的存储器。
     *
     * @return 返回快捷方式对象的存储器。
     */
    public DNObjectStorager getStorager() {
        // A new storager instance is created on every call rather than reused.
        return new ShortcutStorager();
    }

}
