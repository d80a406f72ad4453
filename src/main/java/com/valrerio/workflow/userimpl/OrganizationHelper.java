package com.valrerio.workflow.userimpl;

import com.valrerio.workflow.userintf.AbstractOrganizationHelper;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.util.DataTable;
import com.valrerio.workflow.util.DbUtility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class OrganizationHelper extends AbstractOrganizationHelper {
	private static final String BASE_SQL = "SELECT BM, MC FROM bm_bm";

	/**
	 * Check that an identifier is an integer literal.
	 * 
	 * @param id
	 *            identifier to check.
	 * @return the identifier.
	 */
	private static String numericId(String id) {
		// Only an optional minus sign followed by digits may reach the SQL text, because the id is
		// inserted unquoted. A null id passes and prints as "null" in the query.
		if (id != null && !id.matches("-?\\d+")) {
			throw new IllegalArgumentException("Invalid identifier: " + id);
		}
		return id;
	}

	/**
	 * Convert rows to organization collection.
	 * 
	 * @param dt
	 *            rows to convert.
	 * @return organization collection.
	 */
	private Collection<IOrganization> convert(List<Map<String,Object>> dt) {
		// Rows are converted in query order, and an empty result gives an empty list.
		List<IOrganization> list = new ArrayList<IOrganization>(dt.size());
		for (Map<String,Object> row : dt) {
			list.add(new Oragization(row));
		}
		return list;
	}

	/**
	 * Query organizations use SQL.
	 * 
	 * @param sql
	 *            query to execute.
	 * @return organization collection.
	 */
	private Collection<IOrganization> convert(String sql) {
		DataTable table = DbUtility.executeSql("user", sql);
		return convert(table.getDatas());
	}

	/**
	 * Get an organization.
	 * 
	 * @param orgId
	 *            Organization identifier.
	 * @return the first matching organization.
	 */
	@Override
	public IOrganization getOrganization(String orgId) {
		// MessageFormat substitutes {1} as a String, so numeric grouping does not apply to the id.
		String sql = MessageFormat.format("{0} WHERE BM = {1} AND {2}", BASE_SQL, numericId(orgId), calcYearSql());
		DataTable table = DbUtility.executeSql("user", sql);
		List<Map<String,Object>> rows = table.getDatas();
		// If no row matches, null is returned. If
		// several rows match, only the first is used.
		if (rows.isEmpty()) {
			return null;
		}
		return new Oragization(rows.get(0));
	}

	/**
	 * Get the organization tree top node.
	 * 
	 * @param tenantId
	 *            tenant identity.
	 * @return always null.
	 */
	@Override
	public IOrganization getTopOrganization(String tenantId) {
		return null;
	}

	/**
	 * Get all organizations.
	 * 
	 * @param tenantId
	 *            tenant id
	 * @return all organizations.
	 */
	@Override
	public Collection<IOrganization> getAllOrganizations(String tenantId) {
		// The tenant is ignored, so every caller gets all organizations of the current year.
		String sql = MessageFormat.format("{0} WHERE {1}", BASE_SQL, calcYearSql());
		return convert(sql);
	}

	/**
	 * Calculate 'year' SQL.
	 * 
	 * @return condition restricting rows to the current year.
	 */
	public static String calcYearSql() {
		Calendar calendar;
		int year;
		String sql;

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Built with Integer.toString because MessageFormat would group digits, turning 2024 into
		// "2,024" in the SQL.
		sql = new StringBuilder("NIAN = ").append(Integer.toString(year)).toString();
		return sql;
	}

	/**
	 * Query organizations use name filter.
	 * 
	 * @param name
	 *            name filter
	 * @param tenantId
	 *            tenant id
	 * @return organizations with the given name.
	 */
	@Override
	public Collection<IOrganization> queryName(String name, String tenantId) {
		// Doubling single quotes keeps the name inside the SQL string literal. With a null name
		// the query compares MC to the text 'null'.
		String escaped = name == null ? null : name.replace("'", "''");
		// In MessageFormat a pair of single quotes yields one literal quote, so this gives MC =
		// '...'.
		String sql = MessageFormat.format("{0} WHERE MC = ''{1}'' AND {2}", BASE_SQL, escaped, calcYearSql());
		return convert(sql);
	}

	/**
	 * Get child organizations.
	 * 
	 * @param orgId
	 *            organization identifier
	 * @return always null.
	 */
	@Override
	public Collection<IOrganization> getChildOrganizations(String orgId) {
		return null;
	}

}
