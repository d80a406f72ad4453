package com.valrerio.set.datasource;

import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.privilege.Header;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The members of the sub-sets of the set named setKey (the sets whose parent it is), each with
 * its own sub-sets.
 */
public class SubSetDataSource implements SetDataSource {
	private static final long serialVersionUID = 1L;

	private String setKey;

	public void setSetKey(String setKey) {
		this.setKey = setKey;
	}

	/**
	 * Rebuilt on every call, so sub-sets added or removed are seen each time. Null children are
	 * skipped.
	 */
	private MultiDataSource children(Header header) {
		List list = new ArrayList();
		GeneralSet[] sets = GeneralSet.children(header, setKey);
		for (int i = 0; sets != null && i < sets.length; i++) {
			if (sets[i] != null) {
				list.add(sets[i].fetchDataSourceX());
			}
		}
		return new MultiDataSource(list);
	}

	public boolean staticDataSource(Header header) {
		// No sub-sets counts as static, as an empty MultiDataSource does.
		return children(header).staticDataSource(header);
	}

	public com.valrerio.set.SetDataSet fetchResultSet(Header header, Map params) {
		return children(header).fetchResultSet(header, params);
	}

	/**
	 * "" when there are no sub-sets, so that the set's own SQL stands alone.
	 */
	public String fetchSql(Header header, Connection conn, Map params) {
		// children is looked up again below to tell "no sub-sets" apart from "a sub-set without
		// SQL".
		String sql = children(header).fetchSql(header, conn, params);
		GeneralSet[] sets = GeneralSet.children(header, setKey);
		// Null with no sub-sets becomes "", so the set's own SQL stands alone. Null with sub-sets
		// stays null, and the set stays SQL-less.
		return sql == null && (sets == null || sets.length == 0) ? "" : sql;
	}

	public void fromXml(Element node) {
	}

	public Element toXml() {
		Element node = DocumentHelper.createElement("SetDataSource");
		// Written as type 50; setKey is not written, and fromXml reads nothing back.
		node.addAttribute("type", "50");
		return node;
	}
}
