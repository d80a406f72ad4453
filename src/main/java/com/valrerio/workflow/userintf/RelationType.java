/*
 * Enumerates the relation types an AssigneeConfig can hold in its relationType field.
 */
package com.valrerio.workflow.userintf;

/**
 * 审核人关系类型.
 *
 */
public enum RelationType {
        /** 上级部门 */
        ParentOrg,
        /** 上上级部门 */
        GrandParentOrg,
        SameOrg,
        SamePerson,
        /** Manager */
        Manager,
        /** ParentManager */
        ParentManager
}
