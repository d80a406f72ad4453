/*
 * Sort orders for user listings, each carrying the string key that the UserInfo helpers pass to
 * the user service; fetch maps a key back to its constant.
 */
package com.valrerio.dingtalk.model;

public enum UserOrderByEnum {
    Default(""),
    AddTimeAsc("entry_asc"),
    AddTimeDesc("entry_desc"),
    ModifyTimeAsc("modify_asc"),
    ModifyTimeDesc("modify_desc");

    private String key;

    UserOrderByEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Stops at the first match and falls back to Default for an unknown or null value. For example
     * fetch("modify_desc") gives ModifyTimeDesc, and fetch("x") gives Default.
     */
    public static UserOrderByEnum fetch(String value) {
        UserOrderByEnum res = Default;
        for (UserOrderByEnum e : UserOrderByEnum.values()) {
            if (e.getKey().equals(value)) {
                res = e;
                break;
            }
        }

        return res;
    }
}
