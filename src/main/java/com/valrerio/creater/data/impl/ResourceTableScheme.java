/*
 * Wraps a table definition read from XML and, once reading finishes, works out which field is the
 * single primary key and which field supplies a row's display name. getItem, getFields and
 * getTableName all delegate to the nested table config, whose field list is keyed by each field's
 * registration name. onReadObject must have run before getId, getName or getSupportDisplay return
 * anything meaningful.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewConfig;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.IDisplayObject;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

/**
 * 表结构Xml元数据
 */
public class ResourceTableScheme extends DataNewConfig implements ITableScheme, IDisplayObject {
	/**
	 * True only when exactly one key field exists and a name field was found; set in onReadObject.
	 */
	private boolean supportDisplay;
	private IFieldInfo id;
	private IFieldInfo name;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private ResourceTableConfig table;

	@Override
	public IFieldInfo getItem(String nickName) {
		return (IFieldInfo) table.getFieldList().getItem(nickName);
	}

	@Override
	public IFieldInfo getId() {
		return id;
	}

	@Override
	public IFieldInfo getName() {
		return name;
	}

	@Override
	public boolean getSupportDisplay() {
		return supportDisplay;
	}

	@Override
	public Iterable<IFieldInfo> getFields() {
		RegNameList fieldList = table.getFieldList();
		return fieldList;
	}

	@Override
	public String getTableName() {
		return table.getTableName();
	}

	@Override
	public void onReadObject() {
		super.onReadObject();
		supportDisplay = false;
		// Collects every field flagged isKey; the ResourceFieldInfo predicate assumes the field list
		// only holds that type.
		ResourceFieldInfo[] keyFields = Iterables.toArray(Iterables.filter(table.getFieldList(), new Predicate<ResourceFieldInfo>() {
			@Override
			public boolean apply(ResourceFieldInfo input) {
				return input.isKey();
			}
		}), ResourceFieldInfo.class);

		// With zero key fields or several, id and name keep their previous values and display
		// stays unsupported; for example, a composite key of two fields never gets a name field.
		if (keyFields.length == 1) {
			id = keyFields[0];
			if (Strings.isNullOrEmpty(table.getNameField())) {// 没指定表的名字字段
				// The first field in list order whose nick name ends with "name", in any letter
				// case, wins; for example, userName or NAME match, but nameCode does not.
				for (Object item : table.getFieldList()) {
					IFieldInfo field = (IFieldInfo) item;
					if (field.getNickName().toLowerCase().endsWith("name")) {
						name = field;
						break;
					}
				}
				if (name != null) {
					supportDisplay = true;
				}
			} else {// 指定了表的名字字段
				// If the configured name field is not in the list, name stays null and display
				// stays off instead of an error being raised.
				name = (IFieldInfo) table.getFieldList().getItem(table.getNameField());
				if (name != null) {
					supportDisplay = true;
				}
			}
		}
	}

	public final ResourceTableConfig getTable() {
		return table;
	}
}
