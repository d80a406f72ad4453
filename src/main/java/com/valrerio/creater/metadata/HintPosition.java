/*
 * Hint positions PlaceHolder, Front and End, with no other members.
 */
package com.valrerio.creater.metadata;

/**
 * 字段提示信息显示的位置
 */
public enum HintPosition {
	PlaceHolder, Front, End
}
