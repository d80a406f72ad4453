/*
 * Groups three arrays used as one set of parameter items: a column-parent map, DNTreeNode nodes
 * and operator strings. equals treats two instances as equal when all three arrays match element
 * by element. clone copies each array, so the copy can be changed without touching the source.
 */
package com.valrerio.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParamItems implements Cloneable{

	private String[] colParentMap;
	
	private DNTreeNode[] nodes;
	
	private String[] operators; //operators = {"=","=",">"}
	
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
	
    /**
     *   1.colParentMap相等
     *   2.nodes相等
     *   3.operators相等
     */
    public boolean equals(Object obj)
    {
        // Arrays.equals counts two null arrays as equal and compares nodes with each DNTreeNode's
        // equals.
        if(obj instanceof ParamItems)
        {
        	ParamItems target=(ParamItems)obj;
            boolean colParentMapequals=Arrays.equals(this.colParentMap,target.colParentMap);
        	boolean colParentMap=Arrays.equals((Object[])this.nodes,(Object[])target.nodes);
        	if(colParentMapequals && colParentMap && Arrays.equals(this.operators,target.operators))
        	{
        		return true;
        	}
            return false;
        }
        return false;
    }
    
	/**
	 * 实现集团对象的深度拷贝
	 */
	protected Object clone() {
		ParamItems o = null;
		try {
			o = (ParamItems) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (o == null) {
			return o;
		}
		// Null node entries are dropped, so the copy's array can be shorter; e.g. {a, null, b}
		// clones to {a', b'}. A null or empty nodes array stays shared from super.clone.
		if (nodes != null && nodes.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < nodes.length; i++) {
				if(nodes[i]!=null)list.add(nodes[i].clone());
			}

			o.setNodes((DNTreeNode[]) list.toArray(new DNTreeNode[0]));
		}
		// Strings are immutable, so a new array holding the same strings is enough here.
		if (colParentMap != null) {
			o.setColParentMap(this.colParentMap.clone());
		}
		if (operators != null) {
			o.setOperators(this.operators.clone());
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
