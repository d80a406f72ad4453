package com.valrerio.workflow.userintf;

/**
 * 审核人类型.
 */
public enum AssigneeType {
    /** 发起人本人 */
    Starter,
    /** 指定人员 */
    SingleUser,
    /** 部门-职务 */
    OrgRole,
    /** 某部门-下属部门 */
    Organization,
    /** 某role */
    Role,
    /** 和发起者的关系. */
    Relative,
    /** 角色-自定义组织 */
    RoleCustomOrg,
    /** 表达式. */
    Custom,
    Tenant
}
