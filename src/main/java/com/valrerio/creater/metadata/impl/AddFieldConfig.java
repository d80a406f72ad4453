package com.valrerio.creater.metadata.impl;

import com.valrerio.creater.data.impl.FieldConfigItem;

/**
 * MetaData中新增的字段，配置与DataXml中的字段相同
 */
public class AddFieldConfig extends FieldConfigItem {
}
