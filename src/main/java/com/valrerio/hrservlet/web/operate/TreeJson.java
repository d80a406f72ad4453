package com.valrerio.hrservlet.web.operate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of the tree JSON that ReportData sends (id, text, state, attributes, children).
 */
public class TreeJson {

	/**
	 * pid names the parent by its id. formatTree is the only place that uses it to build the tree.
	 */
	private String id;
	private String pid;
	private String text;
	private String state;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	private final List<TreeJson> children = new ArrayList<TreeJson>();

	/**
	 * Hangs every node under the node whose id is its pid, keeping the order of the list, and
	 * returns the nodes that have no parent in the list.
	 */
	public static List<TreeJson> formatTree(List<TreeJson> list) {
		// The first node with a given id is the one kept, so children of a repeated id all go
		// under its first occurrence. A node with a null id can never be a parent.
		Map<String, TreeJson> byId = new LinkedHashMap<String, TreeJson>();
		for (TreeJson node : list) {
			if (node.getId() != null && !byId.containsKey(node.getId())) {
				byId.put(node.getId(), node);
			}
		}
		List<TreeJson> roots = new ArrayList<TreeJson>();
		for (TreeJson node : list) {
			TreeJson parent = node.getPid() == null ? null : byId.get(node.getPid());
			// A node whose pid is its own id becomes a root. So does a node whose pid matches no
			// node. Nodes whose pids point at each other in a loop are hung under one another, and
			// none of them is returned.
			if (parent != null && parent != node) {
				parent.children.add(node);
			} else {
				roots.add(node);
			}
		}
		return roots;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	/** The child nodes, or null for a leaf (so that its JSON has no children). */
	public List<TreeJson> getChildren() {
		return children.isEmpty() ? null : children;
	}
}
