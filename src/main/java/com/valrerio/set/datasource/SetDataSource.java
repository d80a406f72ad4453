package com.valrerio.set.datasource;

import com.valrerio.data.Xmlable;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.set.SetDataSet;

import java.sql.Connection;
import java.util.Map;

/**
 * Where a set (knowledge GeneralSet) takes its members from. The data sources of 014_data
 * (data.datasource.BdoDataSource, StaticDataSource) serve as set sources through the default
 * methods, which DataSourceHelper carries out; the set's own sources override them.
 */
public interface SetDataSource extends Xmlable {

	/**
	 * @return whether the members are fixed, needing neither parameters nor a database
	 */
	default boolean staticDataSource(Header header) {
		// Default: only a StaticDataSource is static.
		return DataSourceHelper.isStatic(this);
	}

	/**
	 * @return the members for these parameter values
	 */
	default SetDataSet fetchResultSet(Header header, Map params) {
		// Default: static rows, or a BDO run with params; any other type gives an empty set.
		return DataSourceHelper.fetchResultSet(this, header, params);
	}

	/**
	 * @return a SELECT giving the member ids (column ID), "" when the source adds no members, or
	 *         null when the source cannot be expressed in SQL
	 */
	default String fetchSql(Header header, Connection conn, Map params) {
		// Default: conn is not passed on; a BDO source's SQL is built through the server, and
		// other types give null.
		return DataSourceHelper.fetchSql(this, header, params);
	}

	/**
	 * @return whether the source's SQL runs on the set's connection connKey
	 */
	default boolean canReturnSql(Header header, String connKey) {
		// Default: a BDO source answers by its connection; any other source answers true.
		return DataSourceHelper.canReturnSql(this, header, connKey);
	}
}
