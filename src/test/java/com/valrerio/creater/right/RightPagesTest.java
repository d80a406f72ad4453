/*
 * Checks how the rights of module cuiPerson shape what user u1 sees, by fetching list and detail
 * pages as text and looking for record names, button labels and dialog addresses in them.
 * CuiTestPages.start runs once before all tests and is what the page fetches rely on. The last
 * test builds a SubFuncFieldOperateRight directly, and because getOperator runs inside a request
 * context, that test opens an HttpContext first and removes it in finally so no context is left on
 * the thread for later tests.
 */
package com.valrerio.creater.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerio.creater.decoder.CuiTestPages;
import com.valrerio.creater.right.web.SubFuncFieldOperateRight;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.web.CreaterWebTestSupport;
import com.google.common.collect.Iterables;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rights on the pages of the module cuiPerson, viewed by user u1: OwnerDataRight hides and refuses the record of u2, and
 * TreeOperateRight (SimpleTreeDetailOperators) gives no Delete button on a record of a root layer.
 */
public class RightPagesTest {
	@BeforeClass
	public static void start() throws Exception {
		CuiTestPages.start();
	}

	@Test
	public void dataRightRefusesOthersRecord() throws Exception {
		// Record p3 belongs to u2, so its detail page must leave out the name and carry
		// NoDataRightException's default message instead.
		String detail = CuiTestPages.get("/xml/detail/!cuiPerson?Id=p3");
		assertFalse(detail, detail.contains("王五"));
		assertTrue(detail, detail.contains(NoDataRightException.DEFAULT_MESSAGE));

		// The same right acts as a filter on the list: u1's two records show and u2's does not.
		String list = CuiTestPages.get("/xml/list/!cuiPerson");
		assertTrue(list, list.contains("张三") && list.contains("李四"));
		assertFalse(list, list.contains("王五"));
	}

	@Test
	public void operateRightLimitsButtons() throws Exception {
		// p1 sits on a root layer, so edit and new-child buttons appear but the delete label must
		// not; p2, a child record, does get it.
		String root = CuiTestPages.get("/xml/detail/!cuiPerson?Id=p1");
		assertTrue(root, root.contains("修改节点") && root.contains("新建子节点"));
		assertFalse(root, root.contains("删除节点"));

		String child = CuiTestPages.get("/xml/detail/!cuiPerson?Id=p2");
		assertTrue(child, child.contains("删除节点"));
	}

	@Test
	public void treeDetailOpensUpdateAndNewChildInDialogsByDefault() throws Exception {
		String root = CuiTestPages.get("/xml/detail/!cuiPerson?Id=p1");
		// Both actions are expected as data-dialog-url attributes holding the full context path
		// and the record Id, not as plain links.
		assertTrue(root, root.contains("data-dialog-url=\"/creater/xml/update/!cuiPerson?Id=p1\""));
		assertTrue(root, root.contains("data-dialog-url=\"/creater/~xml/CNewChild/!cuiPerson?Id=p1\""));
	}

	@Test
	public void subFunctionRightKeepsTheSubFunctionsOfTheFieldRules() throws Exception {
		SubFuncFieldOperateRight right = new SubFuncFieldOperateRight("Sex", "cuiPerson");
		// Only Insert is granted on an empty row, so getOperator with empty event arguments must
		// yield exactly that one operator.
		right.setEmptyRowRights(Collections.singletonList("Insert"));
		// getOperator works inside a request context, so one is made over a GET of "/" and always
		// removed in finally.
		HttpContext.createContext(CreaterWebTestSupport.request("GET", "/"), null);
		try {
			assertEquals("[Insert]", Iterables.toString(right.getOperator(new OperateRightEventArgs(null, null))));
		} finally {
			HttpContext.removeContext();
		}
	}
}
