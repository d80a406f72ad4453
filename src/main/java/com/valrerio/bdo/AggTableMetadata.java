/*
 * Describes an aggregation table to the knowledge layer. The constructor files the given field
 * definitions under all fields and, where marked primary, also under primary fields. The remaining
 * methods give fixed answers: AggregationTable as the object class, identify 0, no pool, no
 * storager and no volume identifier.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class AggTableMetadata extends AbstractMetadata {
  /**
   * Both lists hold DNFieldDef entries in input order. The getters return these same lists, so
   * changes a caller makes to them change this metadata.
   */
  private ArrayList allFields = new ArrayList();
  private ArrayList primaryFields = new ArrayList();
  private String tableName = "";

  public AggTableMetadata(String tName,DNFieldDef[] fieldDefs) {
    // With null or empty fieldDefs the table name stays "" even when tName is given. Null entries
    // are skipped, and a primary field goes into both lists.
    if (fieldDefs != null && fieldDefs.length > 0) {
      tableName = tName;
      for (int i = 0; i < fieldDefs.length; i++) {
        if (fieldDefs[i] != null) {
          if (fieldDefs[i].isPrimaryField()) {
            primaryFields.add(fieldDefs[i]);
          }
          allFields.add(fieldDefs[i]);
        }
      }
    }
  }


  public String getTableName() {
    return tableName;
  }

  /**
   * 获得主键字段
   * @return List 主键字段的List,元素类型为DNFieldDef
   */
  public List getPrimaryFields() {
    return primaryFields;
  }

  /**
   * 获得所有字段（包括主键）
   * @return List 全部字段的List，元素类型为DNFieldDef
   */
  public List getAllFields() {
    return allFields;
  }

  /**
   * 取得构成该对象的对象类别
   * @return Class 该对象对应的业务数据对象类
   */
  public Class getDNObjectClass() {
    return AggregationTable.class;
  }

  /**
   * 取得业务数据类的识别码,如果没有定制请返回0 
   * @return int 识别码
   */
  public int getIdentify() {
    return 0;
  }

  /**
   * 获得该业务数据类型的对象缓冲池
   * @return IDNObjectPool 业务数据对象缓冲池，如果没有定制可以返回null
   */
  public IDNObjectPool getObjectPool() {
    return null;
  }

  /**
   * 获得用于继承存储的一个DNObjectStorager对象
   * @return DNObjectStorager 继承存储对象而定制的持久层接口。如果没有定制请返回null
   */
  public DNObjectStorager getStorager() {
    return null;
  }


	public boolean isNeedVolumeIdentifier() {
		return false;
	}
}
