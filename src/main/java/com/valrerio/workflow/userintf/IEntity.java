package com.valrerio.workflow.userintf;

/**
 * 实体类接口。
 * <p>
 * 用户、角色、组织的统一接口。
 * </p>
 */

public interface IEntity {
  /**
   * 获取数据对象的Id。
   * @return Id。
   */
  public String getId();

  /**
   * 获取数据对象的名称。
   * @return 名称。
   */
  public String getName();
}
