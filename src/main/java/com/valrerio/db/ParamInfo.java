/*
 * Serializable holder for the description of one procedure parameter: name, data type code,
 * precision, scale, length, remark and parameter kind. Each value is read and written through a
 * getter and setter, with no checks.
 */
package com.valrerio.db;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * <p>Title: 参数信息</p>
 */
public class ParamInfo implements Serializable{
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.valrerio.db.Res");

  /**
   * 参数名称
   */
  private String name = "";
  /**
   * 参数数据类型。按照java类型中的类型定义方式
   */
  private int dataType = 1;

  /**
   * 数据精度（长度）
   */
  private int precision = 0;

  /**
   * 数据精度（小数位）
   */
  private int numericScale = 0;

  private int length = 0;
  /**
   * remark starts as null while name starts as an empty string, so callers reading remark must
   * allow for null. dataType starts at 1, and paramType starts at 0.
   */
  private String remark = null;

  /**
   * 参数类型
   * 参看java.sql.DatabaseMetaData
   */
  private int paramType;

  public ParamInfo() {
  }

  public String getName() {
    return name;
  }

  public int getPrecision() {
    return precision;
  }

  public String getRemark() {
    return remark;
  }

  public void setNumericScale(int numericScale) {
    this.numericScale = numericScale;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setParamType(int paramType) {
    this.paramType = paramType;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public int getNumericScale() {
    return numericScale;
  }

  public int getLength() {
    return length;
  }

  public int getParamType() {
    return paramType;
  }

  public int getDataType() {
    return dataType;
  }

}
