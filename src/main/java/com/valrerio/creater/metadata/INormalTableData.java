/*
 * A table's name with its hidden and data field lists.
 */
package com.valrerio.creater.metadata;

import java.util.List;

/**
 * 编辑、详细页面中一个表的字段信息
 */
public interface INormalTableData {
	String getTableName();

	List<MetaDataField> getHiddenList();

	List<MetaDataField> getDataList();
}
