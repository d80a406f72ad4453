package com.valrerio.toolkit.report;

/**
 * Integer codes for report variable types, variable value sources and alignment.
 */
public class ReportConst
{
  /**
   * 变量类型 - 字符串
   */
  public static final int VARAINT_STRING = 0;

  /**
   * 变量类型 - 布尔
   */
  public static final int VARAINT_BOOL = 1;

  /**
   * 变量类型 - 日期
   */
  public static final int VARAINT_DATE = 2;

  /**
   * 变量类型 - 单选框
   */
  public static final int VARAINT_RADIO = 3;

  /**
   * 变量类型 - 下拉框
   */
  public static final int VARAINT_COMBO = 4;

  /**
   * 变量类型 - 树选取
   */
  public static final int VARAINT_TREE = 5;

  /**
   * 变量值：其它定义
   */
  public static final int VARAINT_VALUE_DEFAULT = 0;

  /**
   * 变量值：BDO - DefaultDisplayObject
   */
  public static final int VARAINT_VALUE_BDO = 1;

  /**
   * 变量值：DDO - DefaultDataObject, 数据库保的是编码
   */
  public static final int VARAINT_VALUE_DDO = 2;

  /**
   * 变量值：帐内聚合后数据 - Aggregated
   */
  public static final int VARAINT_VALUE_AGG = 3;

  /**
   * 布局 - 默认
   */
  public static final int ALIGN_NONE = 0;

  /**
   * 布局 - 居中
   */
  public static final int ALIGN_CENTER = 2;

  /**
   * 布局 - 左侧
   */
  public static final int ALIGN_LEFT = 1;

  /**
   * 布局 - 右侧
   */
  public static final int ALIGN_RIGHT = 4;

  /**
   * 布局 - 横向分布
   */
  public static final int ALIGN_DISTRIBUTE = 8;

  /**
   * 布局 - 上对齐
   */
  public static final int ALIGN_TOP = 0x10;

  /**
   * 布局 - 中侧对齐
   */
  public static final int ALIGN_VCENTER = 0x20;

  /**
   * 布局 - 下侧
   */
  public static final int ALIGN_BOTTOM = 0x40;

  /**
   * 布局 - 纵向分布
   */
  public static final int ALIGN_VDISTRIBUTE = 0x80;
}
