package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * 业务数据对象的基类: what the dictionary (BDD), operation (BDM) and application (BDA) objects
 * share. Their common attributes (element Common) and their sockets (element Sockets, one Socket
 * each) are read and written here, and the SQL that each object builds passes through the steps
 * below: the mapping conditions, the extra query of the process defines, and the socket that the
 * caller names.
 */
public abstract class BDOBaseObject extends DNObject implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
	private static Logger logger = Logger.getLogger(BDOBaseObject.class.getName());

	private String comment = "";
	private String parentId = "";
	private String category = "";
	/** 0: single-table mode, the object runs as one SQL statement; otherwise its sources run apart. */
	private int mode = 0;
	/** How many objects refer to this one. */
	private int refCount = 0;
	/** Whether the object is in use. */
	private boolean use = true;
	/**
	 * Null when the XML had no Sockets element; slots may also be null, and every reader here
	 * skips them.
	 */
	private DataSocket[] sockets;

	/**
	 * @return the id of the connection that the object's SQL runs on
	 */
	public abstract String getConnectionId(String volumeName);

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getRefCount() {
		return refCount;
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	/**
	 * Reads the Common element and the sockets under root.
	 */
	public void readXML(Element root) {
		// Without a Common element the attributes keep the values they had, yet the sockets below
		// are still read and replaced.
		Element node = root.getChild("Common");
		if (node != null) {
			setId(DNUtil.getStringValue(node, "Id", ""));
			setName(DNUtil.getStringValue(node, "Name", ""));
			setAlias(DNUtil.getStringValue(node, "Alias", ""));
			setComment(DNUtil.getStringValue(node, "Comment", ""));
			// A missing ParentId reads as "0", while the other text attributes fall back to "".
			setParentId(DNUtil.getStringValue(node, "ParentId", "0"));
			setCategory(DNUtil.getStringValue(node, "Category", ""));
			setMode(DNUtil.getIntValue(node, "Mode", 0));
		}
		readSocketsXML(root);
	}

	/**
	 * Adds the Common element and the sockets to root.
	 */
	public void writeXML(Element root) {
		Element node = new Element("Common");
		DNUtil.setStringValue(node, "Id", getId());
		DNUtil.setStringValue(node, "Name", getName());
		DNUtil.setStringValue(node, "Alias", getAlias());
		DNUtil.setStringValue(node, "Comment", getComment());
		DNUtil.setStringValue(node, "ParentId", getParentId());
		DNUtil.setStringValue(node, "Category", getCategory());
		DNUtil.setIntValue(node, "Mode", getMode());
		root.addContent(node);
		writeSocketsXML(root);
	}

	public void readSocketsXML(Element root) {
		Element node = root.getChild("Sockets");
		if (node == null) {
			// Clearing here means a root without Sockets drops sockets read earlier; an empty
			// sockets array, which is written as nothing, also reads back as null.
			sockets = null;
			return;
		}
		List list = node.getChildren("Socket");
		// An empty Sockets element gives an empty array, not null; the order follows the Socket
		// children.
		sockets = new DataSocket[list.size()];
		for (int i = 0; i < list.size(); i++) {
			sockets[i] = new DataSocket();
			sockets[i].readXML((Element) list.get(i));
		}
	}

	public void writeSocketsXML(Element root) {
		if (sockets == null || sockets.length == 0) {
			return;
		}
		Element node = new Element("Sockets");
		for (int i = 0; i < sockets.length; i++) {
			if (sockets[i] != null) {
				node.addContent(sockets[i].writeXML());
			}
		}
		root.addContent(node);
	}

	private DataSocket findSocket(String socketName) {
		// Names match case-insensitively and the first match wins, so of two sockets named "Sum"
		// and "SUM" only the first is ever found. A null name finds nothing.
		for (int i = 0; sockets != null && socketName != null && i < sockets.length; i++) {
			if (sockets[i] != null && socketName.equalsIgnoreCase(sockets[i].getName())) {
				return sockets[i];
			}
		}
		return null;
	}

	/**
	 * The conditions that knowledge maps onto this object. No knowledge object of this program
	 * records such mappings, so there are none.
	 */
	public SearchCondition[] getMapConditions(Header header) {
		return new SearchCondition[0];
	}

	/**
	 * Wraps sql as the derived table alias and applies the mapping conditions to it, their field
	 * names with the postfix.
	 *
	 * @return the wrapped SQL, or "" when no condition applies (the caller keeps its SQL)
	 */
	public String constructMapQuerySql(Header header, String sql, String alias, String connId, String postfix,
			Parameter[] params) {
		SearchCondition[] conds = getMapConditions(header);
		ConnectionInfo connInfo = null;
		if (conds != null && conds.length > 0) {
			// The connection is looked up only when there are conditions to apply.
			connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), connId, "0");
		}
		// A null connection covers both no conditions and an unknown connection; the caller gets
		// "" either way.
		if (connInfo == null) {
			return "";
		}
		// E.g. sql "SELECT a FROM t" with alias "M" starts "SELECT * FROM ( \r\nSELECT a FROM t
		// \r\n) M \r\nWHERE ", and the conditions follow.
		StringBuffer buf = new StringBuffer("SELECT * FROM ( \r\n").append(sql).append(" \r\n) ").append(alias)
				.append(" \r\nWHERE ");
		for (int i = 0; i < conds.length; i++) {
			// The clone takes the table and field changes, so the conditions getMapConditions
			// returns are not altered and a second call does not add the postfix twice.
			SearchCondition cond = (SearchCondition) conds[i].clone();
			cond.setTableName(alias);
			// E.g. field "AMT" with postfix "_1" becomes "AMT_1"; a null postfix leaves the name
			// as it is.
			cond.setFieldName(cond.getFieldName() + (postfix == null ? "" : postfix));
			buf.append(cond.constructWhere(connInfo, i == 0, params));
		}
		return buf.toString();
	}

	/**
	 * Applies the process defines (selection, filter, grouping, sorting) in one more query over sql,
	 * named alias; their field names get the postfix. Without defines sql comes back as it is.
	 */
	public String constructExtraQuerySQL(Header header, String sql, ProcessDefine[] defines, String alias,
			String connId, String postfix) {
		if (defines == null || defines.length == 0) {
			return sql;
		}
		ConnectionInfo connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), connId, "0");
		if (connInfo == null) {
			return sql;
		}
		QueryInfo query = new QueryInfo();
		// Defines act on one shared QueryInfo in array order; null entries are skipped.
		for (int i = 0; i < defines.length; i++) {
			if (defines[i] != null) {
				defines[i].process(query);
			}
		}
		query = BDOUtil.processQiWithPostfix(query, postfix);
		return buildQuery(connInfo, sql, alias, query);
	}

	/**
	 * The query over sql (as the derived table alias) with the columns, tables, joins, conditions,
	 * grouping and order that query holds; all columns when it has none.
	 */
	private static String buildQuery(ConnectionInfo connInfo, String sql, String alias, QueryInfo query) {
		// query is changed in place: it gets "*" when it has no columns, and its tables are
		// replaced below with the derived table first.
		if (query.getColumns() == null || query.getColumns().length == 0) {
			SelectField column = new SelectField();
			column.setFieldName("*");
			query.setColumns(new SelectField[] { column });
		}
		TableDefinition table = new TableDefinition();
		table.setTableName("( \r\n" + sql + " \r\n)");
		table.setAlias(alias);
		List tables = new ArrayList();
		tables.add(table);
		for (int i = 0; query.getTables() != null && i < query.getTables().length; i++) {
			tables.add(query.getTables()[i]);
		}
		query.setTables((TableDefinition[]) tables.toArray(new TableDefinition[0]));
		return query.constructQuerySQL(connInfo, null, true, null);
	}

	/**
	 * Puts sql under the named socket: the socket's query runs over sql, which it names by its
	 * alias. A blank or unknown socket name leaves sql as it is.
	 */
	public String buildSocketSQL(Header header, String connId, String sql, String socketName) {
		if (socketName == null || socketName.trim().length() == 0) {
			return sql;
		}
		DataSocket socket = findSocket(socketName);
		if (socket == null) {
			// An unknown name is logged and sql comes back as it is.
			logger.warn(res.getString("BDO_757") + socketName);
			return sql;
		}
		ConnectionInfo connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), connId, "0");
		if (connInfo == null) {
			return sql;
		}
		QueryInfo query = new QueryInfo();
		query.setColumns(socket.getSelects());
		query.setTables(socket.getTables());
		query.setTableJoins(socket.getJoins());
		query.setConditions(socket.getConditions());
		query.setGroupByFields(socket.getGroups());
		query.setSortFields(socket.getOrders());
		// A blank socket alias becomes "SOCKET_T", the name sql then has in the built query.
		String alias = socket.getAlias() == null || socket.getAlias().trim().length() == 0 ? "SOCKET_T"
				: socket.getAlias();
		return buildQuery(connInfo, sql, alias, query);
	}

	/**
	 * The socket over the query of a business view's data source.
	 *
	 * @return the SQL, or null when there is no such socket or query (the caller builds the plain
	 *         SQL then)
	 */
	public String buildSocketSQL(Header header, String connId, QueryInfo qi, String socketName) {
		// A null or unknown socket name gives null here, while the string overload returns sql
		// unchanged.
		if (qi == null || findSocket(socketName) == null) {
			return null;
		}
		ConnectionInfo connInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), connId, "0");
		if (connInfo == null) {
			return null;
		}
		return buildSocketSQL(header, connId, qi.constructQuerySQL(connInfo, null, true, null), socketName);
	}

	/**
	 * The objects that the field's parameter takes its values from: a business view (value types 1
	 * and 4), a dictionary (2) or a set (3), named by the parameter value.
	 */
	public DNObject[] fetchParamsReferencedBdo(String volumeName, FieldInfo field) {
		String name = field.getParamValue();
		if (name == null || name.length() == 0) {
			return new DNObject[0];
		}
		DNObject obj = null;
		// Other value types give an empty array.
		switch (field.getParamValueType()) {
		case 1:
		case 4:
			obj = BusinessDataObjectPool.getInstance().getBDVByName(volumeName, name);
			break;
		case 2:
			obj = DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, name);
			break;
		case 3:
			obj = DNSetPool.getInstance().getDNObjectByName(volumeName, name);
			break;
		default:
			break;
		}
		// At most one object; a name that finds nothing gives an empty array, never null.
		return obj == null ? new DNObject[0] : new DNObject[] { obj };
	}
}
