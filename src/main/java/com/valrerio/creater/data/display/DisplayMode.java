/*
 * How a list reference link opens: as a plain link or as a dialog layer.
 */
package com.valrerio.creater.data.display;

public enum DisplayMode {
    Normal,
    Dialog // 弹出层显示
}
