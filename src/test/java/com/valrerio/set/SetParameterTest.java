/*
 * Registers two GeneralSets for the system volume in DNSetPool: set_regions with two rows and
 * containsSub on, and its child set_north with one row. The tests then check how SetUtil.parseSet
 * rewrites a parameter that names set_regions. Without table settings the value becomes the member
 * ids as a list, value type 20. With a SetConfig that names a connection and allows tables, it
 * becomes a SELECT over a created table, value type 10, and util.clean() drops that table.
 */
package com.valrerio.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.bdo.Parameter;
import com.valrerio.data.datasource.StaticDataSource;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.dbConn.CreateDBConn;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.SetUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A parameter whose value names a set ("set_...") takes the ids of the set's members, its sub-sets'
 * members included: as a list, or as a SELECT from a table when the volume's set settings allow one.
 */
public class SetParameterTest {
	/**
	 * Header shared by all tests. sets() binds it to the system volume.
	 */
	private static Header header = new Header();

	/**
	 * Builds a set whose StaticDataSource rows are lists of id then name, and adds it to the pool
	 * under the system volume.
	 */
	private static GeneralSet set(String id, String name, String parent, List rows) {
		GeneralSet set = new GeneralSet();
		set.setId(id);
		set.setName(name);
		set.setParent(parent);
		StaticDataSource ds = new StaticDataSource();
		ds.setDatas(rows);
		set.setDataSource(ds);
		DNSetPool.getInstance().addDNSet(Const.SYSTEM_VOLUME, set);
		return set;
	}

	@BeforeClass
	public static void sets() throws Exception {
		ServerTestSupport.start();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		set("s1", "set_regions", null, Arrays.asList(Arrays.asList("1", "East"), Arrays.asList("2", "West")))
				.setContainsSub(true);
		set("s2", "set_north", "set_regions", Arrays.asList(Arrays.asList("3", "North")));
	}

	@Test
	public void setNameBecomesTheIdsOfItsMembers() {
		// The surrounding spaces are dropped, so the set name reads back as "set_regions".
		Parameter param = new Parameter("region", " set_regions ");
		SetUtil util = new SetUtil(header, null);
		util.parseSet(param);
		util.clean();
		assertTrue(param.isUseSet());
		assertEquals("set_regions", param.getSetName());
		// "1,2,3" is ids 1 and 2 of set_regions followed by 3 of the child set_north, which is
		// included because containsSub is true.
		assertEquals("1,2,3", param.getValue());
		assertEquals(20, param.getValueType());

		// getSets gives the set's rows as string arrays, and null for a name with no set.
		String[][] rows = DNServerHelper.getSets("set_north", header);
		assertArrayEquals(new String[] { "3", "North" }, rows[0]);

		// A value that does not name a set stays as given.
		Parameter plain = new Parameter("region", "East");
		new SetUtil(header, null).parseSet(plain);
		assertEquals("East", plain.getValue());
		assertNull(DNServerHelper.getSets("set_missing", header));
	}

	@Test
	public void whereTheVolumeAllowsTablesTheIdsAreSelectedFromOne() throws Exception {
		String url = "jdbc:hsqldb:mem:com002sets";
		Connection db = DriverManager.getConnection(url, "SA", "");
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		// Registers the in-memory HSQLDB database as connection "setdb" through CreateDBConn with
		// an admin session. The SetConfig below refers to it by that ConnKey.
		String conn = ServerTestSupport.servlet(new CreateDBConn(), session, "CreateDBConn", "resultType", "json",
				"targetVolume", Const.SYSTEM_VOLUME, "name", "setdb", "alias", "Sets", "dbType", "0",
				"driver", "org.hsqldb.jdbc.JDBCDriver", "jdbcUrl", url, "userName", "SA", "password", "").getContentAsString();
		assertTrue(conn, conn.contains("\"success\":true"));
		File settings = File.createTempFile("knowledge", ".config");
		// Minimal settings: one SetConfig for the system volume, with connection setdb and
		// CanCreateTable true.
		FileUtils.writeStringToFile(settings, "<KnowledgeConfig><SetConfigs><SetConfig Volume=\"" + Const.SYSTEM_VOLUME
				+ "\" ConnKey=\"setdb\" CanCreateTable=\"true\"/></SetConfigs></KnowledgeConfig>", "UTF-8");
		ConfigManager.getInstance().load(settings.getPath());
		try {
			Parameter param = new Parameter("region", "set_regions");
			SetUtil util = new SetUtil(header, null);
			util.parseSet(param);
			assertEquals(10, param.getValueType());
			// The parameter value is a complete SELECT that runs as is on the same database.
			// Ordering by ID gives 1, 2, 3.
			ResultSet rs = db.createStatement().executeQuery(param.getValue() + " ORDER BY ID");
			List ids = new ArrayList();
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
			assertEquals(Arrays.asList("1", "2", "3"), ids);
			// The table name is whatever follows "SELECT ID FROM " in the value, so this check
			// relies on that exact prefix.
			String table = param.getValue().substring("SELECT ID FROM ".length());
			assertTrue(db.getMetaData().getTables(null, null, table, null).next());
			// clean() must drop the table, which the metadata check after it confirms.
			util.clean();
			assertFalse(db.getMetaData().getTables(null, null, table, null).next());
		} finally {
			// Reloads from a path beside the temporary file where nothing was written, in place of
			// the settings loaded above.
			ConfigManager.getInstance().load(new File(settings.getParentFile(), "none").getPath());
			db.close();
		}
	}
}
