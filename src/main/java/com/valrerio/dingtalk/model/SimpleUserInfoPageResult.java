/*
 * One page of simple user records: it adds a user list to the fields inherited from
 * BasePageResult.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

public class SimpleUserInfoPageResult extends BasePageResult {

    /**
     * isMultiple marks the element as a list, and objectType names SimpleUserInfo as its element
     * class.
     */
    @ObjectElement(objectType = SimpleUserInfo.class, isMultiple = true, namingRule = NamingRule.Camel)
    private ArrayList<SimpleUserInfo> userlist;

    public ArrayList<SimpleUserInfo> getUserlist() {
        return userlist;
    }

    public void setUserlist(ArrayList<SimpleUserInfo> userlist) {
        this.userlist = userlist;
    }
}
