/*
 * Two constants telling whether an updating expression applies on insert or on update.
 */
package com.valrerio.creater.metadata;

/**
 * 更新表达式作用的时机
 */
public enum FieldUpdatingKind {
	Insert, Update
}
