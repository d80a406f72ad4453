package com.valrerio.set;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.Connector;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNService;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.toolkit.common.UUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Evaluates one set for one request: its members for parameter values, or a SELECT of the member
 * ids that a condition can use with IN. When the set has no SQL of its own and the volume's set
 * settings allow it, the ids are written into a table on the set's connection; clean() drops the
 * tables that this service made.
 */
public class GeneralSetService {
	private static final Logger LOG = Logger.getLogger(GeneralSetService.class);

	private String setName;
	private GeneralSet set;
	private String connKey;
	private Header header;
	private List tables = new ArrayList();

	public GeneralSetService(String setName, String connKey, Header header, DNService service) {
		this.setName = setName;
		this.connKey = connKey;
		this.header = header;
	}

	public GeneralSetService(String setName, Header header, DNService service) {
		this(setName, null, header, service);
	}

	public GeneralSetService(GeneralSet set, String connKey, Header header, DNService service) {
		this(set == null ? null : set.getName(), connKey, header, service);
		this.set = set;
	}

	private GeneralSet getSet() {
		if (set == null && setName != null) {
			set = new DNServerHelper(header, null).getGeneralSet(setName);
		}
		return set;
	}

	/**
	 * The given values over the defaults of the set's parameters.
	 */
	private Map withDefaults(GeneralSet gs, Map params) {
		// Given values replace defaults, and extra keys are kept. Example: defaults a=1 and b=2
		// with given b=3 and c=4 give a=1, b=3, c=4. A given null also replaces its default.
		Map result = new HashMap();
		SetParam[] setParams = gs.getParams();
		for (int i = 0; setParams != null && i < setParams.length; i++) {
			result.put(setParams[i].getName(), setParams[i].getDefaultValue());
		}
		if (params != null) {
			result.putAll(params);
		}
		return result;
	}

	/**
	 * @return the members, or null when there is no such set
	 */
	public SetDataSet getResultSet(Map params) {
		GeneralSet gs = getSet();
		if (gs == null) {
			return null;
		}
		return gs.fetchResultSet(header, withDefaults(gs, params));
	}

	/**
	 * @return a SELECT of the member ids, or null when the ids must be passed as a list
	 */
	public String getSql(Map params) {
		GeneralSet gs = getSet();
		if (gs == null) {
			return null;
		}
		// The set's own SQL wins, and the table path is tried only when it yields none.
		if (gs.canReturnSql(header)) {
			String sql = gs.fetchSql(header, null, withDefaults(gs, params));
			if (sql != null) {
				return sql;
			}
		}
		Config config = ConfigManager.getInstance().getByVolume(header.getTargetVolume());
		if (config == null || !config.isCanCreateTable()) {
			return null;
		}
		// An explicit connKey from the constructor wins over the set's own connection.
		String key = StringUtils.isNotBlank(connKey) ? connKey : gs.getConnKeyX(header);
		if (StringUtils.isBlank(key)) {
			return null;
		}
		SetDataSet ds = getResultSet(params);
		// "DNSET_" plus the first 16 hex digits of a random UUID in upper case gives a
		// 22-character table name.
		String table = "DNSET_" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16).toUpperCase();
		try {
			execute(key, table, ds);
		} catch (Exception e) {
			LOG.warn("the members of set " + setName + " could not be written into a table: " + e.getMessage());
			// The table is not recorded on failure, so clean() never drops it.
			return null;
		}
		// The key is stored with the table so that clean() drops it on the same connection.
		tables.add(new String[] { key, table });
		return "SELECT ID FROM " + table;
	}

	/**
	 * Creates the table with the member ids when ds is given, drops it otherwise.
	 */
	private void execute(String key, String table, SetDataSet ds) throws Exception {
		String volume = header.getTargetVolume();
		DBConnPoolManager mgr = DBConnPoolManager.getInstance();
		String poolKey = DBConnPoolManager.generateBusinessPoolKey(volume, key);
		Connector connector;
		// An existing business pool is reused, and otherwise one is created from the volume's
		// connection info for this key.
		if (mgr.existsPool(poolKey)) {
			connector = mgr.getConnection(poolKey);
		} else {
			ConnectionInfo info = DBUtil.getConnectionInfo(volume, key, "0");
			connector = mgr.getConnection(poolKey, DBConnPoolManager.createBusinessPool(volume, info), true);
		}
		try {
			Connection conn = ((DNJDBCConnector) connector).getCon();
			Statement st = conn.createStatement();
			try {
				st.executeUpdate(ds == null ? "DROP TABLE " + table : "CREATE TABLE " + table + " (ID VARCHAR(255))");
			} finally {
				st.close();
			}
			// An empty set still leaves an empty table, so the returned SELECT matches nothing.
			if (ds != null && ds.getDatas().length > 0) {
				int col = ds.fetchByIDFieldValue();
				PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (ID) VALUES (?)");
				try {
					for (int i = 0; i < ds.getDatas().length; i++) {
						String[] row = ds.getDatas()[i];
						// Rows too short for the ID column or with an empty ID are skipped.
						// Duplicate IDs are inserted as they are.
						if (row != null && row.length > col && StringUtils.isNotEmpty(row[col])) {
							ps.setString(1, row[col]);
							ps.addBatch();
						}
					}
					ps.executeBatch();
				} finally {
					ps.close();
				}
			}
		} finally {
			((DNJDBCConnector) connector).close();
		}
	}

	/**
	 * Drops the tables that getSql made.
	 */
	public void clean() {
		for (int i = 0; i < tables.size(); i++) {
			String[] t = (String[]) tables.get(i);
			try {
				execute(t[0], t[1], null);
			} catch (Exception e) {
				LOG.warn("table " + t[1] + " of set " + setName + " could not be dropped: " + e.getMessage());
			}
		}
		// The list is cleared even after a failed drop, so no drop is retried.
		tables.clear();
	}

	/**
	 * A set was created (100), updated (200) or deleted (300). Sets keep no results between
	 * requests, so there is nothing to refresh; the change is logged.
	 */
	public void fireEvent(SetEvent event) {
		// The event may carry no set, and this service's set name is then logged instead.
		LOG.debug("set " + (event.getSet() == null ? setName : event.getSet().getName()) + " changed, event "
				+ event.getType());
	}
}
