/*
 * Sources an entry can come from: Atm, User, Boss, Approve, Recheck and System.
 */
package com.valrerio.dingtalk.model;

public enum SourceType {
    Atm,
    User,
    Boss,
    Approve,
    Recheck,
    System;
}
