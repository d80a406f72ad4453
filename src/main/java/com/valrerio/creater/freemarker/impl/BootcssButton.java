/*
 * Seven button looks, in the order BootcssUtil's class array follows.
 */
package com.valrerio.creater.freemarker.impl;

public enum BootcssButton {
    Default,
    Primary,
    Success,
    Info,
    Warning,
    Danger,
    Link;
}
