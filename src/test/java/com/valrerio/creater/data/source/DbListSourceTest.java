/*
 * listRequest builds a minimal IInputData for a GET of a list page. It has the List style, no post
 * object, a caller info that adds nothing, and a query string holding only PageIndex. The test
 * fills ITEM, sets the page size, filter and order on a DbListSource, and runs doAction. It then
 * reads the page rows, the count table and the operator column from the source's own DataSet.
 */
package com.valrerio.creater.data.source;

import static org.junit.Assert.assertEquals;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TestDb;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IQueryString;
import com.valrerio.creater.sys.PageSourceInfo;

import java.util.Collections;

import org.junit.Test;

/**
 * A list page read through the database's SQL provider: the page asked for, in order, the count
 * of all rows, and the operators allowed on each row.
 */
public class DbListSourceTest {
	private static IInputData listRequest(final String pageIndex) {
		return new IInputData() {
			public IPageStyle getStyle() {
				return PageStyleClass.fromPageStyle(PageStyle.List);
			}

			public boolean isPost() {
				return false;
			}

			public Object getPostObject() {
				return null;
			}

			public ICallerInfo getCallerInfo() {
				return new ICallerInfo() {
					public void addInfo(DataSet dataSet) {
					}

					public void addInfo(StringBuilder builder) {
					}
				};
			}

			public String getQueryStringText() {
				return "PageIndex=" + pageIndex;
			}

			public PageSourceInfo getSourceInfo() {
				return null;
			}

			public IQueryString getQueryString() {
				return new IQueryString() {
					public String apply(String name) {
						// Only PageIndex has a value; any other name gives null, and getKeys lists
						// only PageIndex.
						return "PageIndex".equals(name) ? pageIndex : null;
					}

					public Iterable<String> getKeys() {
						return Collections.singletonList("PageIndex");
					}
				};
			}
		};
	}

	@Test
	public void readsOnePageAndCountsAll() throws Exception {
		// Five rows have KIND = 1: ids 1, 2, 4, 5 and 6. Ordered ID DESC they are f, e, d, b, a.
		// With two rows per page, PageIndex "1" yields d and b, so page indexes start at 0.
		TestDb db = new TestDb("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20), KIND INT)",
				"INSERT INTO ITEM VALUES (1, 'a', 1), (2, 'b', 1), (3, 'c', 2), (4, 'd', 1), (5, 'e', 1), (6, 'f', 1)");
		DbListSource source = new DbListSource();
		source.setContext(db.getContext());
		// The resolver takes the source itself as its data source, so the rows it reads land in
		// source.getDataSet(), where the test looks for them.
		source.setMainResolver(new TableResolver("ITEM", source));
		source.setPageSize(2);
		source.setFilterSql("KIND = 1");
		source.setOrderBy("ID DESC");

		source.doAction(listRequest("1"));
		DataTable rows = source.getDataSet().getTables().getItem("ITEM");
		assertEquals(2, rows.getRows().size());
		assertEquals("d", rows.getRows().getItem(0).getItem("Name"));
		assertEquals("b", rows.getRows().getItem(1).getItem("Name"));
		DataTable count = source.getDataSet().getTables().getItem(DbListSource.COUNT_TABLE);
		// TotalCount counts all 5 filtered rows, not the 2 on the page, and PageIndex repeats the
		// requested index.
		assertEquals(5, count.getRows().getItem(0).getItem("TotalCount"));
		assertEquals(1, count.getRows().getItem(0).getItem("PageIndex"));
		// The OPERATOR_RIGHT column holds, for each row, its allowed operators as comma-separated
		// text.
		assertEquals("Update,Delete", rows.getRows().getItem(0).getItem(DbListSource.OPERATOR_RIGHT));
	}
}
