/*
 * Tests a tree table resolver built from the data XML in TreeNode.xml and a TestDb holding a
 * TREE_NODE table. Each node has a parent id, a leaf flag and a layer code of three characters per
 * level, so a child's code is its parent's code plus three more. The tests read roots and
 * children, move one node or a whole subtree under another parent and check the rewritten parent
 * ids, layer codes and leaf flags in the table. They also check that a move under a node's own
 * descendant is refused and that a delete removes a node together with its descendants.
 */
package com.valrerio.creater.data.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ITreeNode;
import com.valrerio.creater.data.TestDb;
import com.valrerio.creater.data.WebPostException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A level-code tree (parent id plus a Layer code of 3 characters a level) described by a data
 * XML: read through its NormalDbTree, and a node moved under another parent.
 */
public class CreaterTreeTableResolverTest {
	/**
	 * Closes the scheme stream in finally, even when building the resolver fails.
	 */
	private static CreaterTreeTableResolver createResolver(TestDb db) throws Exception {
		InputStream stream = CreaterTreeTableResolverTest.class.getResourceAsStream("TreeNode.xml");
		try {
			return new CreaterTreeTableResolver(CreaterDataXml.create(stream), db);
		} finally {
			stream.close();
		}
	}

	private static List<String> names(Iterable<ITreeNode> nodes) {
		List<String> result = new ArrayList<String>();
		for (ITreeNode node : nodes)
			result.add(node.getName());
		return result;
	}

	/** A leaf A beside B, which has a child B1 with a child B11. */
	private static TestDb subtreeDb() throws Exception {
		// Layers: A 000, B 001, B1 001000, B11 001000001.
		return new TestDb("CREATE TABLE TREE_NODE (ID VARCHAR(10) PRIMARY KEY, PARENT_ID VARCHAR(10),"
				+ " NAME VARCHAR(50), IS_LEAF INT, LAYER VARCHAR(30))",
				"INSERT INTO TREE_NODE VALUES ('1', '-1', 'A', 1, '000'), ('2', '-1', 'B', 0, '001'),"
						+ " ('3', '2', 'B1', 0, '001000'), ('4', '3', 'B11', 1, '001000001')");
	}

	@Test
	public void readsTreeAndMovesNode() throws Exception {
		// Roots A (000) and B (001), each with one leaf child, A1 (000000) and B1 (001000).
		TestDb db = new TestDb("CREATE TABLE TREE_NODE (ID VARCHAR(10) PRIMARY KEY, PARENT_ID VARCHAR(10),"
				+ " NAME VARCHAR(50), IS_LEAF INT, LAYER VARCHAR(30))",
				"INSERT INTO TREE_NODE VALUES ('1', '-1', 'A', 0, '000'), ('2', '-1', 'B', 0, '001'),"
						+ " ('3', '1', 'A1', 1, '000000'), ('4', '2', 'B1', 1, '001000')");
		CreaterTreeTableResolver resolver = createResolver(db);
		ITree tree = resolver.createTree();
		assertEquals(java.util.Arrays.asList("A", "B"), names(tree.getRootNodes()));
		ITreeNode a = tree.getRootNodes().iterator().next();
		assertEquals(true, a.hasChildren());
		assertEquals(java.util.Arrays.asList("A1"), names(a.getChildren()));

		// Moving A1 under B gives it B's code 001 plus the next free child code 001, after B1's
		// 000, so 001001. A keeps no children and is flagged as a leaf.
		resolver.moveTreeNode("3", "2");
		assertEquals("2", db.scalar("SELECT PARENT_ID FROM TREE_NODE WHERE ID = '3'"));
		assertEquals("001001", db.scalar("SELECT LAYER FROM TREE_NODE WHERE ID = '3'"));
		assertEquals(1, db.scalar("SELECT IS_LEAF FROM TREE_NODE WHERE ID = '1'"));

		// A fresh resolver reads the moved rows back from the database.
		ITree after = createResolver(db).createTree();
		// B's children follow layer order: B1 (001000) before A1 (001001).
		assertEquals(java.util.Arrays.asList("B1", "A1"), names(after.getChildNodes("2")));
		assertEquals(0, names(after.getChildNodes("1")).size());
	}

	@Test
	public void movesSubtreeAndRefusesMoveUnderItsOwnDescendant() throws Exception {
		TestDb db = subtreeDb();
		// Moving B (001) under leaf A (000) gives it 000000; each descendant swaps the old prefix
		// 001 for the new one: 001000 becomes 000000000 and 001000001 becomes 000000000001.
		createResolver(db).moveTreeNode("2", "1");
		assertEquals("000000", db.scalar("SELECT LAYER FROM TREE_NODE WHERE ID = '2'"));
		assertEquals("000000000", db.scalar("SELECT LAYER FROM TREE_NODE WHERE ID = '3'"));
		assertEquals("000000000001", db.scalar("SELECT LAYER FROM TREE_NODE WHERE ID = '4'"));

		try {
			// Node 4 is B11, a descendant of node 2, so the move must throw and leave node 2's
			// parent as it was.
			createResolver(db).moveTreeNode("2", "4");
			fail();
		} catch (WebPostException e) {
			assertEquals("1", db.scalar("SELECT PARENT_ID FROM TREE_NODE WHERE ID = '2'"));
		}
	}

	@Test
	public void deletesNodeWithItsDescendants() throws Exception {
		TestDb db = subtreeDb();
		CreaterDataXml scheme = createResolver(db).getTreeScheme();
		CreaterTableResolver resolver = new CreaterTableResolver(scheme, db);
		// Deleting B removes B, B1 and B11 once updateDatabase runs, leaving only A of the four
		// rows.
		TreeUtil.deleteTree(resolver, scheme.getTreeDefinition(), "2");
		resolver.updateDatabase();
		assertEquals(1, ((Number) db.scalar("SELECT COUNT(*) FROM TREE_NODE")).intValue());
	}
}
