/*
 * Tab sheet styles: plain or pill tabs, each optionally justified.
 */
package com.valrerio.creater.freemarker;

public enum TabDisplayType {
		Normal, Pill, NormalJustified, PillJustified
}
