/*
 * Table styling choices: normal, striped, bordered, hover or condensed.
 */
package com.valrerio.creater.freemarker;

public enum TableDisplayType {
		Normal, Striped, Bordered, Hover, Condensed
}
