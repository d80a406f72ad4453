/*
 * Time outcomes: Normal, Early, Late, SeriousLate and NotSigned.
 */
package com.valrerio.dingtalk.model;

public enum TimeResult {
    Normal,
    Early,
    Late,
    SeriousLate,
    NotSigned;
}
