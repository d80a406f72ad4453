/*
 * Seven page styles, including None and Custom; SimpleFieldControl checks for Detail.
 */
package com.valrerio.creater.metadata;

/**
 * 页面的样式：增、改、删、详细、列表，或自定义的操作
 */
public enum PageStyle {
	None, Insert, Update, Delete, Detail, List, Custom
}
