/*
 * Holds one task's assignee settings: an assignee type, a relation type and step, an expression
 * and two info values, each field marked with @SimpleAttribute under camel-case naming, with
 * usePrevVer defaulting to true. Each info value can be given directly as an id or indirectly as a
 * name. getInfo1 and getInfo2 turn a name into an id on first need, looking it up through the
 * per-tenant user, organisation or role helper chosen by assigneeType, and store the id in the
 * info field so later calls skip the lookup. assigneeType must be set before a name is resolved,
 * since the lookup switches on it.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;

public class AssigneeConfig {
    /** 审核人类型 */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private AssigneeType assigneeType;
    /** 关系类型 */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private RelationType relationType;
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String relationStep;
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String info1;
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String info2;
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String expression;

    /**
     * Name form of info1, looked up only while info1 is null or empty.
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String infoName1;
    /**
     * Name form of info2, looked up only while info2 is null or empty.
     */
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String infoName2;
    /** 使用先前设定 （如果有，则用先前设定 ） */
    @SimpleAttribute(namingRule = NamingRule.Camel, defaultValue = "true")
    private boolean usePrevVer;

    /**
     * Returns the id of the first element, or null for an empty collection; the collection must be
     * a List, as the cast below requires.
     */
    private String getId(Collection<? extends IEntity> list) {
        if (list.size() == 0) {
            return null;
        }
        @SuppressWarnings("unchecked")
        List<? extends IEntity> dataList = (List<? extends IEntity>) list;
        return dataList.get(0).getId();
    }

    /**
     * Chooses the lookup by assigneeType: SingleUser searches users, OrgRole and Organization
     * search organisations, and Role, Relative and RoleCustomOrg search roles. Starter, Custom and
     * Tenant reach the default and give null.
     */
    private String getInfo1(String tenantId, String name) {
        switch (assigneeType) {
        case SingleUser:
            return getId(UserManagerHelper.getUserHelper(tenantId).queryName(name));
        case OrgRole:
            return getId(UserManagerHelper.getOrgHelper(tenantId).queryName(name));
        case Organization:
            return getId(UserManagerHelper.getOrgHelper(tenantId).queryName(name));
        case Role:
        case Relative:
            return getId(UserManagerHelper.getRoleHelper(tenantId).queryName(name));
        case RoleCustomOrg:
            return getId(UserManagerHelper.getRoleHelper(tenantId).queryName(name));
        default:
            return null;
        }
    }

    /**
     * OrgRole is the only type with a second part, the role, so it is the only one whose infoName2
     * is looked up; e.g. OrgRole resolves infoName1 as an organisation name and infoName2 as a
     * role name.
     */
    private String getInfo2(String tenantId, String name) {
        switch (assigneeType) {
        case OrgRole:
            return getId(UserManagerHelper.getRoleHelper(tenantId).queryName(name));
        default:
            return null;
        }
    }

    /**
     * @return the assigneeType
     */
    public final AssigneeType getAssigneeType() {
        return assigneeType;
    }

    /**
     * @return 关系类型
     */
    public final RelationType getRelationType() {
        return relationType;
    }

    /**
     * @return the relationStep
     */
    public final String getRelationStep() {
        return relationStep;
    }

    /**
     * If info1 is null or empty and infoName1 is set, the looked-up id is stored in info1. A
     * lookup that finds nothing leaves info1 null, so the next call searches again. tenantId
     * matters only on the call that resolves; once stored, the id is returned for any tenant.
     */
    public final String getInfo1(String tenantId) {
        if (Strings.isNullOrEmpty(info1) && !Strings.isNullOrEmpty(infoName1)) {
            info1 = getInfo1(tenantId, infoName1);
        }
        return info1;
    }

    /**
     * Same lazy storing as getInfo1 for the second value, which only resolves for OrgRole.
     */
    public final String getInfo2(String tenantId) {
        if (Strings.isNullOrEmpty(info2) && !Strings.isNullOrEmpty(infoName2)) {
            info2 = getInfo2(tenantId, infoName2);
        }
        return info2;
    }

    /**
     * @return the expression
     */
    public final String getExpression() {
        return expression;
    }

    /**
     * @param assigneeType
     *            设置 assigneeType
     */
    public final void setAssigneeType(AssigneeType assigneeType) {
        this.assigneeType = assigneeType;
    }

    /**
     * @param relationType
     *            设置 关系类型
     */
    public final void setRelationType(RelationType relationType) {
        this.relationType = relationType;
    }

    /**
     * @param relationStep
     *            设置 relationStep
     */
    public final void setRelationStep(String relationStep) {
        this.relationStep = relationStep;
    }

    /**
     * @param info1
     *            设置 info1
     */
    public final void setInfo1(String info1) {
        this.info1 = info1;
    }

    /**
     * @param info2
     *            设置 info2
     */
    public final void setInfo2(String info2) {
        this.info2 = info2;
    }

    /**
     * @param expression
     *            设置 expression
     */
    public final void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * @return the infoName1
     */
    public final String getInfoName1() {
        return infoName1;
    }

    /**
     * @return the infoName2
     */
    public final String getInfoName2() {
        return infoName2;
    }

    /**
     * @param infoName1
     *            设置 infoName1
     */
    public final void setInfoName1(String infoName1) {
        this.infoName1 = infoName1;
    }

    /**
     * @param infoName2
     *            设置 infoName2
     */
    public final void setInfoName2(String infoName2) {
        this.infoName2 = infoName2;
    }

    /**
     * @return the usePrevVer
     */
    public final boolean isUsePrevVer() {
        return usePrevVer;
    }

    /**
     * @param usePrevVer
     *            the usePrevVer to set
     */
    public final void setUsePrevVer(boolean usePrevVer) {
        this.usePrevVer = usePrevVer;
    }
}
