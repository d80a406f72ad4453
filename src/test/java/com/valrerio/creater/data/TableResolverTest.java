/*
 * Each test builds its own TestDb with the DDL it needs and drives a TableResolver against it. It
 * checks the outcome with TestDb.scalar, which reads over a separate JDBC connection. postData
 * builds the posted PERSON table, whose columns Id, Name and Age take the Object arrays' values in
 * that order.
 */
package com.valrerio.creater.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.metadata.DbDataType;

import org.junit.Test;

/**
 * Rows written through a TableResolver: inserted, updated and deleted in committed transactions,
 * and nothing written when the transaction rolls back; rows read by posted keys and conditions.
 */
public class TableResolverTest {
	private static DataSet postData(Object[]... rows) {
		DataSet ds = new DataSet();
		DataTable table = ds.getTables().add("PERSON");
		// The posted columns are named Id, Name and Age, while the table's columns are ID, NAME
		// and AGE.
		table.getColumns().add("Id", DbDataType.Int);
		table.getColumns().add("Name", DbDataType.String);
		table.getColumns().add("Age", DbDataType.Int);
		for (Object[] row : rows)
			table.getRows().add(row);
		return ds;
	}

	@Test
	public void insertUpdateDeleteAreCommitted() throws Exception {
		TestDb db = new TestDb("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(50), AGE INT)");
		TableResolver resolver = new TableResolver("PERSON", db);
		// Inserts two rows; the count is read only after updateDatabase has written them.
		resolver.insert(postData(new Object[] { 1, "Ann", 30 }, new Object[] { 2, "Bob", 40 }));
		resolver.updateDatabase();
		assertEquals(2L, ((Number) db.scalar("SELECT COUNT(*) FROM PERSON")).longValue());

		// selectRowWithKeys(1) loads Ann's row into the resolver. Changing Age and switching the
		// commands to Update makes the next updateDatabase write that change. Afterwards the row
		// state must be back to Unchanged.
		DataRow row = resolver.selectRowWithKeys(1);
		row.setItem("Age", 31);
		resolver.setCommands(java.util.EnumSet.of(AdapterCommand.Update));
		resolver.updateDatabase();
		assertEquals(31, db.scalar("SELECT AGE FROM PERSON WHERE ID = 1"));
		assertEquals(DataRowState.Unchanged, row.getRowState());

		// The second resolver has a DataSet of its own but shares the first one's DbContext.
		// Deleting row 2 through it must reach the same database and leave row 1 untouched.
		TableResolver deleter = new TableResolver("PERSON", new TestDbSource(db));
		deleter.selectWithKeys(2);
		deleter.delete();
		deleter.updateDatabase();
		assertNull(db.scalar("SELECT NAME FROM PERSON WHERE ID = 2"));
		assertEquals("Ann", db.scalar("SELECT NAME FROM PERSON WHERE ID = 1"));
	}

	@Test
	public void failedUpdateRollsBack() throws Exception {
		TestDb db = new TestDb("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(50), AGE INT)");
		TableResolver resolver = new TableResolver("PERSON", db);
		resolver.insert(postData(new Object[] { 7, "Cid", 20 }));
		try {
			// The action throws inside the transaction that writes the staged insert of row 7. The
			// failure must come back as DataNewException with the same message.
			UpdateUtil.updateTableResolvers(db.getContext(), new IUpdateAction() {
				@Override
				public void doInTransaction() {
					throw new IllegalStateException("after the insert");
				}
			}, resolver);
			fail("the update action failed, so the update must fail");
		} catch (DataNewException ex) {
			assertEquals("after the insert", ex.getMessage());
		}
		// A count of 0 proves the staged insert was rolled back along with the failed action.
		assertEquals(0L, ((Number) db.scalar("SELECT COUNT(*) FROM PERSON")).longValue());
	}

	@Test
	public void postedCompositeNumericKeyIsQueried() throws Exception {
		TestDb db = new TestDb("CREATE TABLE LINE (ID INT, SEQ INT, NAME VARCHAR(20), PRIMARY KEY (ID, SEQ))",
				"INSERT INTO LINE VALUES (1, 1, 'a'), (1, 2, 'b')");
		DataSet posted = new DataSet();
		DataTable table = posted.getTables().add("LINE");
		table.getColumns().add("Id", DbDataType.Int);
		table.getColumns().add("Seq", DbDataType.Int);
		// The posted row holds only the two key columns, Id = 1 and Seq = 2. query uses them as
		// the composite key, so of (1, 1, 'a') and (1, 2, 'b') only 'b' is read.
		table.getRows().add(new Object[] { 1, 2 });
		TableResolver resolver = new TableResolver("LINE", db);
		resolver.query(posted);
		assertEquals("b", resolver.getHostTable().getRows().getItem(0).getItem("Name"));
	}

	@Test
	public void dateTimeConditionKeepsItsTime() throws Exception {
		TestDb db = new TestDb("CREATE TABLE EVENT (ID INT PRIMARY KEY, HAPPENED TIMESTAMP)",
				"INSERT INTO EVENT VALUES (1, '2023-01-05 15:30:45')");
		TableResolver resolver = new TableResolver("EVENT", db);
		// The condition is a string that includes seconds. The single row at exactly 15:30:45 must
		// match, so the time part is kept, not cut to the date.
		resolver.selectWithParam("Happened", "2023-01-05 15:30:45");
		assertEquals(1, resolver.getHostTable().getRows().size());
	}

	/**
	 * A second data source on the same database, with a DataSet of its own.
	 */
	private static final class TestDbSource implements IDbDataSource {
		private final TestDb db;
		private final DataSet dataSet = new DataSet();

		TestDbSource(TestDb db) {
			this.db = db;
		}

		@Override
		public DataSet getDataSet() {
			return dataSet;
		}

		@Override
		public DbContext getContext() {
			return db.getContext();
		}
	}
}
