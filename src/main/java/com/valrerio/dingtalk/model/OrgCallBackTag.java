/*
 * Maps organization callback event names to enum constants. fetch looks up a tag string and
 * toString returns the tag, so a constant round-trips through its event name.
 */
package com.valrerio.dingtalk.model;

public enum OrgCallBackTag implements ICallBackTag {
    ORG_ADMIN_ADD("org_admin_add"),
    ORG_ADMIN_REMOVE("org_admin_remove"),
    ORG_DEPT_CREATE("org_dept_create"),
    ORG_DEPT_MODIFY("org_dept_modify"),
    ORG_DEPT_REMOVE("org_dept_remove"),
    ORG_REMOVE("org_remove"),
    USER_ADD_ORG("user_add_org"),
    USER_MODIFY_ORG("user_modify_org"),
    USER_LEAVE_ORG("user_leave_org");


    OrgCallBackTag(String eventTag) {
        this.eventTag = eventTag;
    }

    @Override
    public String getEventTag() {
        return eventTag;
    }

    private String eventTag;

    /**
     * Scans every constant without stopping early and returns null when none matches, including
     * for a null tag; for example fetch("org_remove") gives ORG_REMOVE.
     */
    public static OrgCallBackTag fetch(String tag) {
        OrgCallBackTag res = null;
        for (OrgCallBackTag tagEnum : OrgCallBackTag.values()) {
            if (tagEnum.getEventTag().equals(tag)) {
                res = tagEnum;
            }
        }

        return res;
    }

    @Override
    public String toString() {
        return eventTag;
    }
}
