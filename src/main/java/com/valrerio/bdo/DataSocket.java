/*
 * Holds the parts of one query definition (selected fields, tables, joins, orderings, groupings
 * and search conditions) as arrays, plus a name and alias, and moves them to and from a JDOM
 * element tree. readXML fills each array from a wrapper element whose children are parsed one by
 * one by that part's own readXML. writeXML builds the same wrappers back under a Socket element.
 * Each part type owns its own XML shape; this class only adds the wrappers and fixes their order.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.jdom.Element;


public class DataSocket {
	private String name;
	private String alias;

	private SelectField[] selects;
	private TableDefinition[] tables;
	private TableJoin[] joins;
	private OrderByField[] orders;
	private GroupByField[] groups;
	private SearchCondition[] conditions;

	public DataSocket() {}

	public SearchCondition[] getConditions() {
		return conditions;
	}


	public void setConditions(SearchCondition[] conditions) {
		this.conditions = conditions;
	}

	public GroupByField[] getGroups() {
		return groups;
	}

	public void setGroups(GroupByField[] groups) {
		this.groups = groups;
	}

	public TableJoin[] getJoins() {
		return joins;
	}

	public void setJoins(TableJoin[] joins) {
		this.joins = joins;
	}

	public OrderByField[] getOrders() {
		return orders;
	}

	public void setOrders(OrderByField[] orders) {
		this.orders = orders;
	}

	public SelectField[] getSelects() {
		return selects;
	}

	public void setSelects(SelectField[] selects) {
		this.selects = selects;
	}

	public TableDefinition[] getTables() {
		return tables;
	}

	public void setTables(TableDefinition[] tables) {
		this.tables = tables;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * A section missing from root leaves that array unchanged, so on a fresh object it stays null,
	 * while an empty section gives a zero-length array. Calling this on an object that is already
	 * filled overwrites only the sections present in the element.
	 */
	public void readXML(Element root) {
		if (root == null) return;
		setName(DNUtil.getStringValue(root, "Name", "untitled"));
		setAlias(DNUtil.getStringValue(root, "Alias", ""));

		Element node = null;
		node = root.getChild("Selects");
		if (node != null) {
			// Only direct children named Select are read; other children of Selects are ignored,
			// and array positions follow document order.
			List list = node.getChildren("Select");
			SelectField[] objs = new SelectField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				SelectField obj = new SelectField();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setSelects(objs);
		}

		// Tables, TableJoins, Orders, Groups and Conditions follow the same pattern with their own
		// wrapper and child names, for example TableJoins holding TableJoin children.
		node = root.getChild("Tables");
		if (node != null) {
			List list = node.getChildren("Table");
			TableDefinition[] objs = new TableDefinition[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				TableDefinition obj = new TableDefinition();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setTables(objs);
		}

		node = root.getChild("TableJoins");
		if (node != null) {
			List list = node.getChildren("TableJoin");
			TableJoin[] objs = new TableJoin[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				TableJoin obj = new TableJoin();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setJoins(objs);
		}

		node = root.getChild("Orders");
		if (node != null) {
			List list = node.getChildren("Order");
			OrderByField[] objs = new OrderByField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				OrderByField obj = new OrderByField();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setOrders(objs);
		}

		node = root.getChild("Groups");
		if (node != null) {
			List list = node.getChildren("Group");
			GroupByField[] objs = new GroupByField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				GroupByField obj = new GroupByField();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setGroups(objs);
		}

		node = root.getChild("Conditions");
		if (node != null) {
			List list = node.getChildren("Condition");
			SearchCondition[] objs = new SearchCondition[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element subNode = (Element) list.get(i);
				SearchCondition obj = new SearchCondition();
				obj.readXML(subNode);
				objs[i] = obj;
			}
			setConditions(objs);
		}

	}

	/**
	 * readXML does not check the root name Socket, so it accepts any element passed to it.
	 */
	public Element writeXML() {
		Element root = new Element("Socket");
		DNUtil.setStringValue(root, "Name", getName());
		DNUtil.setStringValue(root, "Alias", getAlias());

		Element node = null;
		// ArrayUtils.isEmpty is true for both null and zero-length arrays, so neither produces a
		// wrapper element. Reading such output back leaves the field null rather than an empty
		// array.
		if (!ArrayUtils.isEmpty(selects)) {
			node = new Element("Selects");
			for (int i = 0; i < selects.length; i++) {
				node.addContent(selects[i].writeXML());
			}
			root.addContent(node);
		}

		if (!ArrayUtils.isEmpty(tables)) {
			node = new Element("Tables");
			for (int i = 0; i < tables.length; i++) {
				node.addContent(tables[i].writeXML());
			}
			root.addContent(node);
		}

		if (!ArrayUtils.isEmpty(joins)) {
			node = new Element("TableJoins");
			for (int i = 0; i < joins.length; i++) {
				node.addContent(joins[i].writeXML());
			}
			root.addContent(node);
		}

		if (!ArrayUtils.isEmpty(orders)) {
			node = new Element("Orders");
			for (int i = 0; i < orders.length; i++) {
				node.addContent(orders[i].writeXML());
			}
			root.addContent(node);
		}

		if (!ArrayUtils.isEmpty(groups)) {
			node = new Element("Groups");
			for (int i = 0; i < groups.length; i++) {
				node.addContent(groups[i].writeXML());
			}
			root.addContent(node);
		}

		if (!ArrayUtils.isEmpty(conditions)) {
			node = new Element("Conditions");
			for (int i = 0; i < conditions.length; i++) {
				node.addContent(conditions[i].writeXML());
			}
			root.addContent(node);
		}

		return root;
	}

}
