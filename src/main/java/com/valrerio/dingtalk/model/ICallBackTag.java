/*
 * Contract for callback event enums: each constant exposes the string tag it carries, as
 * OrgCallBackTag does.
 */
package com.valrerio.dingtalk.model;

public interface ICallBackTag {
    String getEventTag();
}
