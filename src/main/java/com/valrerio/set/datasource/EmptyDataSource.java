/*
 * Serves as a source with no members: it is static, returns an empty result, and gives "" as its
 * SQL. That empty string lets MultiDataSource's UNION skip it instead of returning null. It is
 * saved as a SetDataSource element of type 30.
 */
package com.valrerio.set.datasource;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.set.SetDataSet;

import java.sql.Connection;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The own source of a set made only of its sub-sets (GeneralSet types 30 and 50): no members.
 */
public class EmptyDataSource implements SetDataSource {
	private static final long serialVersionUID = 1L;

	public boolean staticDataSource(Header header) {
		return true;
	}

	public SetDataSet fetchResultSet(Header header, Map params) {
		return new SetDataSet(null, null);
	}

	public String fetchSql(Header header, Connection conn, Map params) {
		return "";
	}

	public void fromXml(Element node) {
	}

	public Element toXml() {
		Element node = DocumentHelper.createElement("SetDataSource");
		node.addAttribute("type", "30");
		return node;
	}
}
