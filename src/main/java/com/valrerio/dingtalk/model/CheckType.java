/*
 * Two check kinds, OnDuty and OffDuty, with no extra data.
 */
package com.valrerio.dingtalk.model;

public enum CheckType {
	OnDuty,
	OffDuty
}
