package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.List;

/**
 * Describes one kind of DNObject: its table, fields, indexes, unique field sets, identity, pool
 * and storager.
 */
public interface DNMetadata
{
  /**
   * 获得数据表的名称
   * @return String
   */
  public String getTableName();

  /**
   * Some implementations return null for this and getAllFields, so callers must check.
   */
  public List getPrimaryFields();

  public List getAllFields();

  /**
   * 获得DNObject的实现类
   * @return Class
   */
  public java.lang.Class getDNObjectClass();

  /**
   * 获得元数据标识ID
   * @return int
   */
  public int getIdentify();

  /**
   * 获得元数据存储的缓存池
   * @return IDNObjectPool
   */
  public IDNObjectPool getObjectPool();

  /**
   * 获得元数据的存贮器
   * @return DNObjectStorager
   */
  public DNObjectStorager getStorager();

  public List getIndexDefs();

  public List<DNUniqueFieldsDef> getUniqueDefs();
}
