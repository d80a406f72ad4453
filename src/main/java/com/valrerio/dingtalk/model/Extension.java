/*
 * Marker interface with no members, used as the declared type of RecordData's extension element.
 */
package com.valrerio.dingtalk.model;

public interface Extension {
}
