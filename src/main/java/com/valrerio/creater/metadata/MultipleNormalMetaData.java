/*
 * Builds page metadata that covers several tables. Each master config becomes a NormalTableData
 * searched by Id, and each detail config becomes one searched by Name, with the masters first in
 * tables. Every scheme built along the way is also registered in schemes, so getTableScheme can
 * find it by table name. isSingle is false, getTableData returns the first table and getTableDatas
 * returns all of them.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.impl.DetailSingleMetaDataConfig;
import com.valrerio.creater.sys.IInputData;

import java.util.ArrayList;
import java.util.List;

public class MultipleNormalMetaData implements IMetaData, INormalMetaData {
	/**
	 * Both public constructors chain here first, so tables exists before any add, and schemes is
	 * already set by its field initializer.
	 */
	private MultipleNormalMetaData() {
		this.tables = new ArrayList<NormalTableData>();
	}

	public MultipleNormalMetaData(IInputData input, Iterable<ISingleMetaData> masters,
			Iterable<DetailSingleMetaDataConfig> details) {
		this();
		DataNewDebug.assertArgumentNull(masters, "masters", null);
		for (ISingleMetaData item : masters) {
			MetaDataTableScheme scheme = this.createTableScheme(input, item);
			NormalTableData table = new NormalTableData(scheme, item, SearchControlMethod.Id);
			this.tables.add(table);
		}

		// details is optional and, when null, only the master tables are built, whereas masters is
		// passed to assertArgumentNull.
		if (details != null) {
			for (DetailSingleMetaDataConfig item : details) {
				this.createDetailSchemaData(input, item);
			}
		}
	}

	/**
	 * In this detail-only form the result holds exactly one table, built from the given detail
	 * config.
	 */
	public MultipleNormalMetaData(IInputData input, DetailSingleMetaDataConfig detail) {
		this();
		this.createDetailSchemaData(input, detail);
	}

	private String title;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public Object toToolkitObject() {
		return this;
	}

	public ITableSchemeEx getTableScheme(String tableName) {
		return (ITableSchemeEx) this.schemes.getItem(tableName);
	}

	private final RegNameList<MetaDataTableScheme> schemes = new RegNameList<MetaDataTableScheme>();

	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Table")
	private List<NormalTableData> tables;

	public final List<NormalTableData> getTables() {
		return tables;
	}

	private void createDetailSchemaData(IInputData input, DetailSingleMetaDataConfig item) {
		ISingleMetaData table = item.createSingleMetaData();
		MetaDataTableScheme scheme = this.createTableScheme(input, table);
		this.tables.add(new NormalTableData(scheme, item));
	}

	/**
	 * The source scheme must be built first because the table scheme is derived from it, and
	 * registering here keeps schemes in step with tables.
	 */
	private MetaDataTableScheme createTableScheme(IInputData input, ISingleMetaData item) {
		ITableSchemeEx rawScheme = item.createSourceScheme(input);
		MetaDataTableScheme scheme = item.createTableScheme(rawScheme, input);
		this.schemes.add(scheme);
		return scheme;
	}

	public boolean isSingle() {
		return false;
	}

	public INormalTableData getTableData() {
		if (this.tables.size() > 0)
			return this.tables.get(0);
		else {
			DataNewDebug.throwToolkitException("多表配置中，连一个TableData也没有", this);
			return null;
		}
	}

	/**
	 * Returns the live list itself through an unchecked cast, not a copy.
	 */
	public Iterable<INormalTableData> getTableDatas() {
		return (Iterable<INormalTableData>) (Iterable<?>) this.tables;
	}
}
