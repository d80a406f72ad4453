/*
 * Describes a database index: a name, a unique flag that starts false, and an ordered list of
 * DNFieldDef columns. The add methods create the list lazily, so getIndexFields returns null until
 * one of them or setIndexFields has run. Columns can be added directly or looked up by field name
 * in a full field list such as a metadata's getAllFields result.
 */
package com.valrerio.knowledge.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Description: 索引的定义</p>
 */

public class DNIndexDef
{
  public static final String INDEX_FIRST_PART = "i_";

  //索引的名称
  private String name;

  //是否唯一索引
  private boolean unique;

  //组成索引的字段
  private List indexFields;

  /**
   * Being private, it stops outside code from creating an index without a name.
   */
  private DNIndexDef()
  {
  }

  /**
   *
   * @param name String 索引的名称
   */
  public DNIndexDef(String name)
  {
    // For example, new DNIndexDef("name") stores "i_name". setName later stores its argument as
    // given, without the prefix.
    this.name = INDEX_FIRST_PART + name;
    unique = false;
  }

  /**
   * 加入多个索引字段
   * @param fieldDefs DNFieldDef...
   */
  public void addIndexFields(DNFieldDef... fieldDefs)
  {
    if (indexFields == null)
      indexFields = new ArrayList();
    // Keeps the order of the arguments and does not filter out fields that are already present.
    Collections.addAll(indexFields, fieldDefs);
  }

  /**
   * 加入一个索引字段
   * @param def DNFieldDef
   */
  public void addIndexField(DNFieldDef def)
  {
    if (indexFields == null)
      indexFields = new ArrayList();
    indexFields.add(def);
  }

  /**
   * 在全部字段中寻找指定的字段加入到索引
   * @param fieldName String
   */
  public void addIndexField(List allFields, String fieldName)
  {
    if (indexFields == null)
      indexFields = new ArrayList();

    // The first field whose name matches is added. If nothing matches, nothing is added and no
    // error is raised; a null allFields throws NullPointerException here.
    for (Object obj : allFields)
    {
      DNFieldDef def = (DNFieldDef) obj;
      if (def.getFieldName() != null && def.getFieldName().equals(fieldName))
      {
        indexFields.add(def);
        break;
      }
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   *
   * @param indexFields List
   */
  public void setIndexFields(List indexFields)
  {
    // Replaces the list itself, so later adds go into the caller's list.
    this.indexFields = indexFields;
  }

  public List getIndexFields()
  {
    return indexFields;
  }

  /**
   * 判断索引是否唯一索引
   * @return boolean
   */
  public boolean isUnique()
  {
    return unique;
  }

  public void setUnique(boolean unique)
  {
    this.unique = unique;
  }

}
