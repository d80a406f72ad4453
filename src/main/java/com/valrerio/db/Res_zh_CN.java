/*
 * Simplified Chinese messages for the same DB_ keys; getBundle chooses this bundle for a zh_CN
 * locale, and a key missing here falls back to Res.
 */
package com.valrerio.db;

import java.util.ListResourceBundle;

public class Res_zh_CN extends ListResourceBundle {
  private static final Object[][] contents = {
      {"DB_140","连接已经存在，请先关闭"},
      {"DB_141","不支持的连接信息： "},
      {"DB_176","此类型数据库不支持： "},
      {"DB_214","不支持的数据库类型"},
      {"DB_264","连接尚未建立"},
      {"DB_318","要求的字段序号不存在： "},
      {"DB_320","要求字段名不存在： "},
      {"DB_344","非用户自定义类"},
      {"DB_364","用户自定义数据不能执行SQL"},
      {"DB_482","不能创建OLAP连接"},
      {"DB_484","OLAP数据源不能执行SQL"},
      {"DB_495","要求的字段序号越界： "},
      {"DB_497","要求字段名不存在： "}
  };

  public Object[][] getContents() {
    return contents;
  }
}
