/*
 * Turns one table scheme and its single-table config into the serialisable view a page uses:
 * hidden fields, visible laid-out fields in comparator order, whether a visible key exists, and a
 * JSON description of the editable fields. All of it is computed once in the main constructor. The
 * other two constructors delegate to it, and the detail one switches the search method to Name and
 * copies isFix and listStyle afterwards. getRegName exposes the table name.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.impl.BaseSingleMetaDataConfig;
import com.valrerio.creater.metadata.impl.DetailSingleMetaDataConfig;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalTableData implements IRegName, INormalTableData {

	public NormalTableData(MetaDataTableScheme table, final ISingleMetaData config,
			SearchControlMethod method) {
		super();
		DataNewDebug.assertArgumentNull(table, "table", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		this.tableName = table.getTableName();
		this.tableDesc = table.getTableDesc();
		this.columnCount = config.getColumnCount();

		// Example: take fields A hidden, B a non-label field with layout, C a Label without
		// layout, and D a Label key with layout. They give hiddenList [A] and tableList [B, D]
		// after sorting, and C, being neither hidden nor laid out, lands in neither list.
		this.hiddenList = Lists
				.newArrayList(Iterables.filter(table.getList(), new Predicate<MetaDataField>() {
					public boolean apply(MetaDataField item) {
						if (item.getInternalControl().getSrcControl() == ControlType.Hidden) {
							return true;
						} else {
							return false;
						}
					}
				}));
		this.tableList = Lists
				.newArrayList(Iterables.filter(table.getList(), new Predicate<MetaDataField>() {
					public boolean apply(MetaDataField item) {
						if (item.getInternalControl().getSrcControl() == ControlType.Hidden
								|| item.getLayout() == null) {
							return false;
						} else {
							return true;
						}
					}
				}));
		Collections.sort(this.tableList, ListTableData.metaDataFieldComparator);
		// Only visible laid-out fields count, so a hidden key leaves hasEditKey false, while in
		// the example above D makes it true.
		this.hasEditKey = Iterables.any(this.tableList, new Predicate<MetaDataField>() {
			public boolean apply(MetaDataField item) {
				return item.isKey();
			}
		});
		// This filter runs over all fields, hidden ones included, so in the example
		// getCommitDetail false keeps [A, B] and true keeps all four. The Guava view is lazy, so
		// the predicate runs only when the view is iterated.
		Iterable<MetaDataField> editFields = Iterables.filter(table.getList(),
				new Predicate<MetaDataField>() {
					public boolean apply(MetaDataField item) {
						if (config.getCommitDetail() == false
								&& item.getInternalControl().getSrcControl() == ControlType.Label) {
							return false;
						}
						return true;
					}
				});
		JsonFieldList fieldList = new JsonFieldList(this.tableName, editFields, this.hasEditKey);
		fieldList.setJsonType(config.getJsonDataType());
		fieldList.setSearchMethod(method);
		this.jsonFields = fieldList.toJsonString();
		// This is the default style, and the detail constructor overwrites it after this returns.
		this.listStyle = TableShowStyle.None;
	}

	public NormalTableData(MetaDataTableScheme table, final BaseSingleMetaDataConfig config) {
		this(table, config, SearchControlMethod.Id);
	}

	/**
	 * Column count, commit flag and JSON type come from a fresh createSingleMetaData result, and
	 * isFix and listStyle are then set from config over the defaults.
	 */
	public NormalTableData(MetaDataTableScheme table, DetailSingleMetaDataConfig config) {
		this(table, config.createSingleMetaData(), SearchControlMethod.Name);
		this.isFix = config.isFix();
		this.listStyle = config.getListStyle();
	}

	@SimpleAttribute
	private String tableName;
	@SimpleAttribute
	private String tableDesc;
	@SimpleAttribute
	private String jsonFields;
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "HiddenList")
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Field", objectType = MetaDataField.class)
	private ArrayList<MetaDataField> hiddenList;
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "DataList")
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Field", objectType = MetaDataField.class)
	private ArrayList<MetaDataField> tableList;
	@SimpleAttribute
	private int columnCount;
	@SimpleAttribute
	private boolean hasEditKey;
	@SimpleAttribute(useOriginType = true)
	private boolean isFix;
	@SimpleAttribute(defaultValue = "None")
	private TableShowStyle listStyle;

	public final String getTableName() {
		return tableName;
	}

	public final String getTableDesc() {
		return tableDesc;
	}

	public final String getJsonFields() {
		return jsonFields;
	}

	/**
	 * Returns the live list, not a copy, so changes by a caller alter this table's data.
	 */
	@Override
	public final List<MetaDataField> getHiddenList() {
		return this.hiddenList;
	}

	@Override
	public final List<MetaDataField> getDataList() {
		return this.tableList;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final boolean hasEditKey() {
		return hasEditKey;
	}

	public final boolean isFix() {
		return isFix;
	}

	public final TableShowStyle getListStyle() {
		return listStyle;
	}

	public final void setIsFix(boolean value) {
		this.isFix = value;
	}

	public final void setListStyle(TableShowStyle value) {
		this.listStyle = value;
	}

	@Override
	public String getRegName() {
		return this.tableName;
	}
}
