/*
 * Carries tree-node selections between callers: root DNTreeNode trees plus string arrays for the
 * colour-to-parent map and the operators. equals compares all three arrays with Arrays.equals, so
 * element order matters and two null arrays count as equal. clone gives each array its own copy.
 */
package com.valrerio.knowledge.object;

import com.valrerio.db.DNTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 取需要的树的节点时的通讯对象
 * 
 */
public class ParamItems implements Cloneable {

	/**
	 * 存放颜色与父树的映射关系
	 */
	private String[] colParentMap;

	/**
	 * 直接存放需要的树根的节点树结构
	 */
	private DNTreeNode[] nodes;

	private String[] operators;
	
	
	public String[] getColParentMap() {
		return colParentMap;
	}

	public void setColParentMap(String[] colParentMap) {
		this.colParentMap = colParentMap;
	}

	public DNTreeNode[] getNodes() {
		return nodes;
	}

	public void setNodes(DNTreeNode[] nodes) {
		this.nodes = nodes;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ParamItems) {
			ParamItems target = (ParamItems) obj;
			boolean mapequals = Arrays.equals(colParentMap, target.colParentMap);
			boolean colParentMap = Arrays.equals(nodes, target.nodes);
			return mapequals && colParentMap && Arrays.equals(operators,target.operators);
		} else {
			return false;
		}
	}
	protected Object clone(){
		ParamItems o = null;
		try{
			o = (ParamItems)super.clone();
		}
		catch(CloneNotSupportedException  e){
			e.printStackTrace();
		}
		if (o == null){
			return o;
		}
		// Null entries are dropped while cloning, so {a, null, b} becomes {a', b'}. An empty or
		// null nodes array is left as the reference copied by super.clone.
		if (nodes!=null && nodes.length>0){
			List list = new ArrayList();
			for(int i=0;i<nodes.length;i++){
				if (nodes[i]!=null){
					list.add(nodes[i].clone());
				}
			}
			o.setNodes((DNTreeNode[])list.toArray(new DNTreeNode[0]));
		}
		if (colParentMap!=null){
			o.setColParentMap(colParentMap.clone());
		}
		if (operators!=null){
			o.setOperators(operators.clone());
		}
		return o;
	}

	public String[] getOperators() {
		return operators;
	}

	public void setOperators(String[] operators) {
		this.operators = operators;
	}
}
