/*
 * Holds one column definition. It links the database field name and type code to a Java property
 * name and class, and carries length, primary-key, identity, keyword, default-value,
 * key-generation and foreign-key settings. The constructors chain: the four-argument one sets the
 * names and types with length 0, and the others delegate to it and then set a length, a default
 * value or foreign-key data. Every setting can still be changed through its setter after
 * construction. fetchNumberTypeField classifies the type code.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * <p>Description: 属性的定义</p>
 */

public class DNFieldDef
{
  //系统预置的关键字长度
  public static final int FIELD_LENGTH_DEFAULT = 30;

  public static final int FIELD_LENGTH_OBJECT_NAME = 40;

  public static final int FIELD_LENGTH_OBJECT_ID = 45;

  public static final int FIELD_LENGTH_OBJECT_ALIAS = 200;

  public static final int FIELD_LENGTH_CUSTOME_LONG = 100;

  /**
   * DBResourcesMetadata uses this 500 for its url and adminUrl columns and divides it by 5 for
   * driver.
   */
  public static final int LONG_STRING_FIELD_LENGTH = 500;

  public static final int FIELD_LENGTH_DESCRIPTION_FIELD = 500;

  public static final int FIELD_LENGTH_PASSWORD_FIELD = 15;

  public static final int FIELD_LENGTH_EMAIL_FIELD = 30;

  public static final int FIELD_LENGTH_PATH_FIELD = 250;

  public static final int FIELD_LENGTH_PATH_VERY_LONG = 1000;

  public static final int FIELD_LENGTH_PATH_VERY_VOLUME_LONG = 1500;

  public static final int FIELD_LENGTH_VERY_VERY_LONG = 2500;

  public static final int FIELD_LENGTH_GUID = 20;

  public static final int FIELD_LENGTH_OBJECT_VNAME = 50;

  /**国际化*/
  static ResourceBundle res = ResourceBundle
      .getBundle("com.valrerio.knowledge.Res");

  /**
   * The column name in the table, distinct from propertyName. DNIndexDef.addIndexField(List,
   * String) matches index columns by this name.
   */
  private String fieldName;

  /**
   * A type code. Codes 1, 9 and 4 count as numeric in fetchNumberTypeField, and
   * DBResourcesMetadata uses 2 for its string columns.
   */
  private int fieldType;

  //属性名
  private String propertyName;

  //属性类型
  private Class propertyClass;

  //外部表的类名（外键使用）。
  //一般只有建表的时候才有用！
  private Class foreignObjectClass;

  //在外部表中引用的属性（形成外键）
  private String foreignProperty;

  /**占空：由于文件型数据没有放到数据库中，需要在
      本属性中记录下文件的位置。*/
  private String fileSuffix = "";

  /**
   * Only the six-argument constructor and setPrimaryField set this; every other constructor leaves
   * it false.
   */
  private boolean primaryField;

  private boolean identity = false;

  //字段的长度
  private int length;

  //标识是否是关键字
  private boolean isKeyword = false;

  //默认值
  private Object defaultValue = null;

  /**
   * Starts at 0 unless setKeyGenerateType changes it. DBResourcesMetadata sets 1 on its id field.
   */
  private int keyGenerateType = 0;

  //得到字段的名称
  public String getFieldName()
  {
    return fieldName;
  }

  //得到字段的类型
  public int getFieldType()
  {
    return fieldType;
  }

  //得到属性的名称
  public String getPropertyName()
  {
    return propertyName;
  }

  public void setPropertyClass(Class propertyClass)
  {
    this.propertyClass = propertyClass;
  }

  public void setFieldName(String fieldName)
  {
    this.fieldName = fieldName;
  }

  public void setFieldType(int fieldType)
  {
    this.fieldType = fieldType;
  }

  public void setPropertyName(String propertyName)
  {
    this.propertyName = propertyName;
  }

  public void setForeignProperty(String foreignField)
  {
    this.foreignProperty = foreignField;
  }

  public void setForeignObjectClass(Class foreignObjectClass)
  {
    this.foreignObjectClass = foreignObjectClass;
  }

  public void setFileSuffix(String filePre)
  {
    this.fileSuffix = filePre;
  }

  public void setIdentity(boolean identity)
  {
    this.identity = identity;
  }

  public void setPrimaryField(boolean primaryField)
  {
    this.primaryField = primaryField;
  }

  public Class getPropertyClass()
  {
    return propertyClass;
  }

  public String getForeignProperty()
  {
    return foreignProperty;
  }

  public Class getForeignObjectClass()
  {
    return foreignObjectClass;
  }

  public String getFileSuffix()
  {
    return fileSuffix;
  }

  public boolean isIdentity()
  {
    return identity;
  }

  public boolean isPrimaryField()
  {
    return primaryField;
  }

  /**
   *
   * @param aFieldName String 字段名
   * @param aFieldType int 字段类型(TYPE_XXX)
   * @param aPropertyName String 属性名
   * @param aPropertyClass Class 属性类型 X.class
   */
  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass)
  {
    // Base constructor that every other constructor except the six-argument one chains through. A
    // length of 0 means no length was given.
    fieldName = aFieldName;
    fieldType = aFieldType;
    propertyName = aPropertyName;
    propertyClass = aPropertyClass;
    length = 0;
  }

  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, boolean isPrimeKey, int length)
  {
    // This constructor does not chain, so it is the only one that sets primaryField.
    fieldName = aFieldName;
    fieldType = aFieldType;
    propertyName = aPropertyName;
    propertyClass = aPropertyClass;
    primaryField = isPrimeKey;
    this.length = length;
  }

  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, Object defaultValue)
  {
    // Runs the base constructor first, so the length stays 0 and only the default value is added.
    this(aFieldName, aFieldType, aPropertyName, aPropertyClass);
    this.defaultValue = defaultValue;
  }

  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, int length)
  {
    // Runs the base constructor first, which sets the length to 0, then overwrites it with the
    // given length.
    this(aFieldName, aFieldType, aPropertyName, aPropertyClass);
    this.length = length;
  }

  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, int length, Object defaultValue)
  {
    // Chains through the length constructor, so three steps run in order: base fields, then
    // length, then default value.
    this(aFieldName, aFieldType, aPropertyName, aPropertyClass, length);
    this.defaultValue = defaultValue;
  }

  /**
   * 构建外部域的定义
   * @param aFieldName String 字段名
   * @param aFieldType int 字段类型
   * @param aPropertyName String 属性名
   * @param aPropertyClass Class 属性类型
   * @param aForeignField String 外键
   * @param aForeignTableClass Class 外表的类型
   */
  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, String aForeignField, Class aForeignTableClass)
  {
    // Resets the length to 0 after the base constructor. The seven-argument constructor then
    // overwrites it with its own length.
    this(aFieldName, aFieldType, aPropertyName, aPropertyClass);
    foreignProperty = aForeignField;
    foreignObjectClass = aForeignTableClass;
    length = 0;
  }

  public DNFieldDef(String aFieldName, int aFieldType, String aPropertyName,
      Class aPropertyClass, String aForeignField, Class aForeignTableClass,
      int length)
  {
    this(aFieldName, aFieldType, aPropertyName, aPropertyClass, aForeignField,
        aForeignTableClass);
    this.length = length;
  }

  /**
   * 判断字段类型是否为数值类型(1、9、4)
   * @return boolean
   */
  public boolean fetchNumberTypeField()
  {
    // For example, DBResources' state column has type 1 and gives true, while its string columns
    // have type 2 and give false.
    if (fieldType == 1 || fieldType == 9
        || fieldType == 4)
      return true;
    else
      return false;
  }

  public int getLength()
  {
    return this.length;
  }

  public void setLength(int length)
  {
    this.length = length;
  }

  public boolean isKeyword()
  {
    return isKeyword;
  }

  public void setKeyword(boolean isKeyword)
  {
    this.isKeyword = isKeyword;
  }

  public Object getDefaultValue()
  {
    return defaultValue;
  }

  public void setDefaultValue(Object defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  public int getKeyGenerateType()
  {
    return keyGenerateType;
  }

  public void setKeyGenerateType(int keyGenerateType)
  {
    this.keyGenerateType = keyGenerateType;
  }
}
