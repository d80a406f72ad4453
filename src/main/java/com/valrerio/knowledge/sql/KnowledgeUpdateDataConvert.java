/*
 * Turns column values of a source table into key/value rows of a target table by generating INSERT
 * statements. getTransList builds the descriptors, one per source column. A caller can pass the
 * array through beforeConvert (identity here) and then rowToColumnConvert. For descriptors with no
 * flag, rowToColumnConvert reads the values itself through getConvertValue. Flagged descriptors
 * must already carry their values. getFieldValue renders each value as SQL text according to a
 * numeric type code.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;
import com.valrerio.toolkit.common.UUID;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeUpdateDataConvert {
  private AbstractMetadata sourceTableName;// 需要转换的表名（源）
  private String sourceColumnName;// 需要转换的字段名（源）
  private AbstractMetadata targetTableName;// 目标表名
  private String targetColumnName;// 目标字段名
  private String sourceTableId;// 源表主键id
  private String targetTableId;// 目标表对应的id
  /**
   * The default 2 makes getFieldValue render values as quoted strings, or as SQL null when a value
   * is null.
   */
  private int targetColumnType = 2;// 目标表字段类型
  private int targetIdType = 2;// id的类型
  /**
   * targetIdValue and targetColumnValue are parallel arrays. Index i in both comes from the same
   * source row.
   */
  private String[] targetIdValue;// 对应主键值
  private String[] targetColumnValue;// 对应字段值
  /**
   * A null flag means rowToColumnConvert reads the values from the source table. Any non-null flag
   * skips that read.
   */
  private String flag;// 特殊处理标记


  public KnowledgeUpdateDataConvert() {

  }

  public KnowledgeUpdateDataConvert(AbstractMetadata sourceTableName, String sourceColumnName,
      AbstractMetadata targetTableName, String targetColumnName, String sourceTableId,
      String targetTableId, String flag) {
    this.sourceTableName = sourceTableName;
    this.sourceColumnName = sourceColumnName;
    this.targetTableName = targetTableName;
    this.targetColumnName = targetColumnName;
    this.sourceTableId = sourceTableId;
    this.targetTableId = targetTableId;
    this.flag = flag;

  }
  public int getTargetIdType() {
    return targetIdType;
  }

  public void setTargetIdType(int targetIdType) {
    this.targetIdType = targetIdType;
  }

  public int getTargetColumnType() {
    return targetColumnType;
  }

  public void setTargetColumnType(int targetColumnType) {
    this.targetColumnType = targetColumnType;
  }

  public AbstractMetadata getSourceTableName() {
    return sourceTableName;
  }

  public String getSourceColumnName() {
    return sourceColumnName;
  }

  public AbstractMetadata getTargetTableName() {
    return targetTableName;
  }

  public String getTargetColumnName() {
    return targetColumnName;
  }

  public String getFlag() {
    return flag;
  }

  public void setSourceTableName(AbstractMetadata sourceTableName) {
    this.sourceTableName = sourceTableName;
  }

  public void setSourceColumnName(String sourceColumnName) {
    this.sourceColumnName = sourceColumnName;
  }

  public void setTargetTableName(AbstractMetadata targetTableName) {
    this.targetTableName = targetTableName;
  }

  public void setTargetColumnName(String targetColumnName) {
    this.targetColumnName = targetColumnName;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public String getSourceTableId() {
    return sourceTableId;
  }

  public String getTargetTableId() {
    return targetTableId;
  }

  public void setSourceTableId(String sourceTableId) {
    this.sourceTableId = sourceTableId;
  }

  public void setTargetTableId(String targetTableId) {
    this.targetTableId = targetTableId;
  }

  public String[] getTargetColumnValue() {
    return targetColumnValue;
  }

  public void setTargetColumnValue(String[] targetColumnValue) {
    this.targetColumnValue = targetColumnValue;
  }

  public String[] getTargetIdValue() {
    return targetIdValue;
  }

  public void setTargetIdValue(String[] targetIdValue) {
    this.targetIdValue = targetIdValue;
  }

  /**
   * The base hook returns the same array unchanged. KnowledgeUpdateDataConvertConfig overrides it
   * to fill values for items flagged "config".
   */
  public KnowledgeUpdateDataConvert[] beforeConvert(KnowledgeUpdateDataConvert[] convert) {
    return convert;
  }

  /**
   * Emits one INSERT per element of targetColumnValue, with columns id, key and value, plus the
   * targetTableId column when it is set. For example, two tenants t1 and t2 with enableAnonymous
   * values "1" and null give two statements. Each has a random id and key 'enableAnonymous'. The
   * values are '1' and null, and tenantId is 't1' and 't2'.
   */
  public List<String> rowToColumnConvert(KnowledgeUpdateDataConvert[] convert) {
    ConstructSQLBaseAction action =
        ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
    List<String> li = new ArrayList<String>();
    for (KnowledgeUpdateDataConvert convertItem : convert) {
      try {
        // getConvertValue mutates and returns the same object. A flagged item keeps whatever
        // values were set before. If none were set, targetColumnValue is null and the item yields
        // no statements.
        if (null == convertItem.getFlag()) {
          convertItem = getConvertValue(convertItem);
        }
        if (null != convertItem.getTargetColumnValue()
            && convertItem.getTargetColumnValue().length > 0) {
          for (int i = 0; i < convertItem.getTargetColumnValue().length; i++) {
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("INSERT INTO ").append(action.addPrefix())
                .append(action.formatTableName(convertItem.getTargetTableName()));
            sqlBuf.append("(");
            sqlBuf.append(action.format("id"));
            sqlBuf.append(",");
            sqlBuf.append(action.format("key"));
            sqlBuf.append(",");
            sqlBuf.append(action.format("value"));
            // Whenever targetTableId is set, targetIdValue must have an entry at each index i.
            // getConvertValue fills it only when sourceTableId is non-blank.
            if (null != convertItem.getTargetTableId()) {
              sqlBuf.append(",");
              sqlBuf.append(action.format(convertItem.getTargetTableId()));
            }
            sqlBuf.append(")");
            sqlBuf.append(" VALUES ");
            sqlBuf.append("(");
            // The row id is the first 20 characters of a random UUID string, rendered as a quoted
            // string.
            sqlBuf.append(
                getFieldValue(action, 2, UUID.randomUUID().toString().substring(0, 20)));
            sqlBuf.append(",");
            // The key column holds the source column name, rendered with the same type code as the
            // value.
            sqlBuf.append(getFieldValue(action, convertItem.getTargetColumnType(),
                convertItem.getSourceColumnName()));
            sqlBuf.append(",");
            sqlBuf.append(getFieldValue(action, convertItem.getTargetColumnType(),
                convertItem.getTargetColumnValue()[i]));
            if (null != convertItem.getTargetTableId()) {
              sqlBuf.append(",");
              sqlBuf.append(getFieldValue(action, convertItem.getTargetIdType(),
                  convertItem.getTargetIdValue()[i]));
            }
            sqlBuf.append(")");

            li.add(sqlBuf.toString());
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return li;
  }

  /**
   * Selects the source column, and the id column if one is set, from every row of the source table
   * through the system volume pool. Blank or null values become null list entries. For example,
   * rows ("", "t1") and ("1", "t2") give values [null, "1"] and ids ["t1", "t2"].
   */
  public KnowledgeUpdateDataConvert getConvertValue(KnowledgeUpdateDataConvert convertItem)
      throws SQLException {
    StringBuffer sql = new StringBuffer();
    ConstructSQLBaseAction localAction =
        ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
    List<String> sourceColmunValue = new ArrayList<String>();
    List<String> idValueArray = new ArrayList<String>();
    sql.append("select ");
    sql.append(localAction.format(convertItem.getSourceColumnName()));
    // The id column is selected only when sourceTableId is set. Without it, idValueArray stays
    // empty and is never stored.
    if (null != convertItem.getSourceTableId()) {
      sql.append(",");
      sql.append(localAction.format(convertItem.getSourceTableId()));
    }
    sql.append(" from ");
    sql.append(localAction.addPrefix());
    sql.append(localAction.formatTableName(convertItem.getSourceTableName()));
    DNDataset ds = null;
    try {
      ds = DBConnPoolManager.getInstance().getDataset(
          DBConnPoolUtil.generateKnowledgePoolKey(Const.SYSTEM_VOLUME));
      ds.open(KnowledgeUtil.local2DB(sql.toString()));
      while (!ds.eof()) {

        String columnValue = ds.getField(convertItem.getSourceColumnName()).getValue();

        // Storing blank as null makes getFieldValue write SQL null for string-typed columns
        // instead of ''.
        if (!DNUtil.isNullOrBlanks(columnValue)) {
          sourceColmunValue.add(columnValue);
        } else
          sourceColmunValue.add(null);
        if (null != convertItem.getSourceTableId()) {
          String idValue = ds.getField(convertItem.getSourceTableId()).getValue();
          if (!DNUtil.isNullOrBlanks(idValue)) {
            idValueArray.add(idValue);
          } else
            idValueArray.add(null);
        }
        ds.moveNext();

      }
      // Both lists receive one entry per row, so the two arrays stay aligned by row index.
      convertItem.setTargetColumnValue(sourceColmunValue.toArray(new String[0]));
      if (!DNUtil.isNullOrBlanks(convertItem.getSourceTableId())) {
        convertItem.setTargetIdValue(idValueArray.toArray(new String[0]));
      }
    } finally {
      if (ds != null)
        ds.close();
    }
    return convertItem;
  }
  /**
   * 根据字段类型常量提供对应类型的SQL值.
   * 
   * @param initAction 用于生成布尔值写法的SQL构造对象
   * @param fieldType 字段类型常量.
   * @param value，待转换值
   * @return fieldType对应的SQL值
   */
  protected String getFieldValue(ConstructSQLBaseAction initAction, int fieldType, String value) {
    // The text "null" in any letter case maps to SQL null before any type handling. For example,
    // "NULL" becomes null.
    if("null".equalsIgnoreCase(value))
      return "null";
    switch (fieldType) {
      case 1:
      case 4:
      case 9:
        // Codes 1, 4 and 9 are written unquoted, and a blank value becomes "0". For example, "12"
        // stays 12 and "" becomes 0.
        return DNUtil.isNullOrBlanks(value) ? "0" : value;
      case 2:
        // Single quotes are doubled: O'Brien becomes 'O''Brien'.
        return value == null ? "null" : "'" + value.replaceAll("'", "''") + "'";
      case 3:
        // Code 3 maps to a boolean literal through initAction. Blank is false, and an integer is
        // true when non-zero, so "2" is true and "0" is false. Any other text is true only if it
        // equals "true" ignoring case, so "yes" is false.
        if (DNUtil.isNullOrBlanks(value))
          return initAction.getBooleanFieldStyle(false);
        try {
          int iValue = Integer.parseInt(value);
          return initAction.getBooleanFieldStyle(iValue != 0);
        } catch (Exception e) {
          // 非数字时按"true"字符串判断
        }
        return initAction.getBooleanFieldStyle(value.equalsIgnoreCase("true"));
    }
    // Any other code returns a null reference. StringBuffer.append writes it as the text "null".
    return null;
  }

  /**
   * Builds nine descriptors that copy Tenant columns into TenantConfig key rows. The source id is
   * "id" and the target id column is "tenantId". Only "home" and "config" carry flags. The "home"
   * item yields rows only if its values are set before rowToColumnConvert runs.
   */
  public static List<KnowledgeUpdateDataConvert> getTransList() {
    AbstractMetadata sorceTable = new Tenant().fetchMetadata();
    AbstractMetadata targetTable = new TenantConfig().fetchMetadata();
    KnowledgeUpdateDataConvert convert1 = new KnowledgeUpdateDataConvert(sorceTable,
        "enableUserRegister", targetTable, "key", "id", "tenantId", null);

    KnowledgeUpdateDataConvert convert2 = new KnowledgeUpdateDataConvert(sorceTable, "homepage",
        targetTable, "key", "id", "tenantId", "home");
    KnowledgeUpdateDataConvert convert3 = new KnowledgeUpdateDataConvert(sorceTable,
        "enableAnonymous", targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert4 = new KnowledgeUpdateDataConvert(sorceTable, "promotionUrl",
        targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert5 = new KnowledgeUpdateDataConvert(sorceTable,
        "enableRememberUser", targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert6 = new KnowledgeUpdateDataConvert(sorceTable,
        "allowPwdEmpty", targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert7 = new KnowledgeUpdateDataConvert(sorceTable,
        "enableAutoLogon", targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert8 = new KnowledgeUpdateDataConvert(sorceTable, "userByYear",
        targetTable, "key", "id", "tenantId", null);
    KnowledgeUpdateDataConvert convert9 = new KnowledgeUpdateDataConvert(sorceTable, "config", 
        targetTable, "key", "id", "tenantId", "config");
    
    List<KnowledgeUpdateDataConvert> li = new ArrayList<KnowledgeUpdateDataConvert>();
    li.add(convert1);
    li.add(convert2);
    li.add(convert3);
    li.add(convert4);
    li.add(convert5);
    li.add(convert6);
    li.add(convert7);
    li.add(convert8);
    li.add(convert9);
    return li;
  }
}
