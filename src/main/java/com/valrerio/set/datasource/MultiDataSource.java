package com.valrerio.set.datasource;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.set.SetDataSet;
import com.valrerio.set.SetField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The union of several sources, as GeneralSet builds it from its own source and its sub-sets.
 */
public class MultiDataSource implements SetDataSource {
	private static final long serialVersionUID = 1L;

	private List dataSources;

	public MultiDataSource(List dataSources) {
		// A null list becomes empty. Every method skips null entries.
		this.dataSources = dataSources == null ? new ArrayList() : dataSources;
	}

	public boolean staticDataSource(Header header) {
		for (int i = 0; i < dataSources.size(); i++) {
			SetDataSource ds = (SetDataSource) dataSources.get(i);
			// Null entries and an empty list count as static. A single non-static source makes the
			// whole union non-static.
			if (ds != null && !ds.staticDataSource(header)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The rows of all sources in order, under the columns of the first source that has some.
	 */
	public SetDataSet fetchResultSet(Header header, Map params) {
		SetField[] fields = null;
		List rows = new ArrayList();
		for (int i = 0; i < dataSources.size(); i++) {
			SetDataSource ds = (SetDataSource) dataSources.get(i);
			SetDataSet result = ds == null ? null : ds.fetchResultSet(header, params);
			if (result == null) {
				continue;
			}
			// Columns come from the first source that has any. Later rows are appended as they
			// are, even when their columns differ.
			if ((fields == null || fields.length == 0) && result.getFields().length > 0) {
				fields = result.getFields();
			}
			// getDatas is never null, since SetDataSet replaces null with an empty array.
			rows.addAll(Arrays.asList(result.getDatas()));
		}
		return new SetDataSet(fields, (String[][]) rows.toArray(new String[0][]));
	}

	/**
	 * The sources' SELECTs joined by UNION; null as soon as one source has none.
	 */
	public String fetchSql(Header header, Connection conn, Map params) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < dataSources.size(); i++) {
			SetDataSource ds = (SetDataSource) dataSources.get(i);
			if (ds == null) {
				continue;
			}
			String sql = ds.fetchSql(header, conn, params);
			if (sql == null) {
				// Sources after the first null one are not asked.
				return null;
			}
			// A source that returns "" adds nothing: "A", "" and "B" give "A UNION B". UNION also
			// drops ids repeated across sources.
			if (sql.length() > 0) {
				buf.append(buf.length() > 0 ? " UNION " : "").append(sql);
			}
		}
		// When every source gives "", or there are none, the result is null, not "".
		return buf.length() == 0 ? null : buf.toString();
	}

	public void fromXml(Element node) {
	}

	public Element toXml() {
		// Children are written in order. fromXml reads nothing back, so the list must come through
		// the constructor.
		Element node = DocumentHelper.createElement("MultiDataSource");
		for (int i = 0; i < dataSources.size(); i++) {
			if (dataSources.get(i) != null) {
				node.add(((SetDataSource) dataSources.get(i)).toXml());
			}
		}
		return node;
	}
}
