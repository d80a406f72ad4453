/*
 * A single query: whether the field is read-only when edited.
 */
package com.valrerio.creater.metadata;

/**
 * 字段的编辑信息
 */
public interface IFieldEdit {
	boolean isReadOnly();
}
