/*
 * Holds the ordered debug records of one session and renders or filters them; SQL records are the
 * containers whose action name is '执行sql'.
 */
package com.valrerio.knowledge.debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DebugResponse {
	
	private List<DebugBaseContainer> containers;
	
	public DebugBaseContainer[] getContainers() {
		// Returns null rather than an empty array when there are no records, which every loop in
		// this class checks before iterating.
		if (containers == null || containers.size() == 0) {
			return null;
		}
		return containers.toArray(new DebugBaseContainer[0]);
	}

	public void setContainers(DebugBaseContainer[] containers) {
		// Reuses the existing list, so the array's entries replace all previous records.
		if (this.containers == null) {
			this.containers = new ArrayList<DebugBaseContainer>();
		} else {
			this.containers.clear();
		}
		Collections.addAll(this.containers, containers);
	}
	
	public void add(DebugBaseContainer container) {
		// Also true when the list exists but is empty, in which case it is swapped for a fresh
		// list.
		if (getContainers() == null) {
			containers = new ArrayList<DebugBaseContainer>();
		}
		containers.add(container);
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("本次debug内容：\n");
		if (getContainers() != null) {
			for (DebugBaseContainer container : getContainers()) {
				str.append(container.actionToString()+"\n");
			}
		}
		return str.toString();
	}
	
	/**
	 * 获得debug过程回执的sql信息
	 * @return
	 */
	public List<String> featchSql() {
		// Stays null when there are no records at all, but is an empty list when records exist and
		// none of them is SQL.
		List<String> list = null;
		if (getContainers() != null) {
			list = new ArrayList<String>();
			for (DebugBaseContainer container : getContainers()) {
				if (container.getActionName().equals("执行sql")) { // 如果是执行sql ，则添加
					list.add(container.getActionContent());
				}
			}
		}
		return list;
	}
	
	/**
	 * 统一打印debug信息
	 */
	public void print() {
		System.out.println(toString());
	}
	
	/**
	 * 打印每一条行为的信息
	 */
	public void printAll() {
		if (getContainers() != null) {
			for (DebugBaseContainer container : getContainers()) {
				container.printAll();	// 打印所有信息
			}
		}
	}
	
	/**
	 * 打印sql信息
	 */
	public void printSql() {
		if (getContainers() != null) {
			for (DebugBaseContainer container : getContainers()) {
				if (container.getActionName().equals("执行sql")) {
					container.printAction();	// 打印行为信息
				}
			}
		}
	}

}
