package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>用于数据库初始化创建sql生成
 * <p>Description: put sql into list </p>
 *
 */
public interface IKnowledgeInitialization {

    /**
     * 得到实现对象的sql list.
     *
     * @return List 创建表的sql list
     */
    public List getCreateTablesSql(boolean isConvertCharset);

    /**
     * 得到实现对象的sql list.
     *
     * @return List 数据库初始化需要的sql list
     */
    public List getSystemVolumeInitDataSql(boolean isConvertCharset);

    /**
     * 得到实现对象的sql list.
     *
     * @return List 数据库初始化需要的sql list
     */
    public List getUserVolumeInitDataSql(String volumeName, boolean isConvertCharset);

    /**
     * 会建立指定名称的数据库
     * @return
     */
    public boolean sysVolumeInit(boolean isConvertCharset)
            throws KnowledgeInitException, SQLException;

    /**
     * 初始化用户盘
     */
    public boolean userVolumeInit(String volumeName, AbstractMetadata[] metadatas, boolean isConvertCharset)
            throws KnowledgeInitException, SQLException;

    /**
     * 获得存放了创建索引的 SQL 的 List
     * 
     * @param isConvertCharset 是否转换字段的字符集
     * @return 存放了创建索引的 SQL 的 List
     */
    public List getCreateIndexesSql(boolean isConvertCharset);
}
