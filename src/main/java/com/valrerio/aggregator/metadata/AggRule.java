/*
 * Holds one aggregation rule, which is a tag plus the select and group-by column lists, with value
 * comparison and an indented text dump.
 */
package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class AggRule {
	private String tag;
	private ArrayList selectClauseList;
	private ArrayList groupByClauseList;
    
    public AggRule(String tag, ArrayList selectClauseList, ArrayList groupByClauseList){
    	this.tag = tag;
    	this.selectClauseList = selectClauseList;
    	this.groupByClauseList = groupByClauseList;
    }
    
	/**
	 * Compares the tag first, then the select columns element by element as BdoColumn, then the
	 * group-by lists through Util.equals; the first mismatch returns false.
	 */
	public boolean equals(AggRule dstObject){
    	if (dstObject == null){
    		return false;
    	}
    	if (!Util.equals(tag,dstObject.getTag())){
    		return false;
    	}
    	if (!equals(selectClauseList,dstObject.getSelectClauseList())){
    		return false;
    	}
    	if (!Util.equals(groupByClauseList,dstObject.getGroupByClauseList())){
    		return false;
    	}
    	return true;
    }
    
	/**
	 * Lists of different sizes are unequal; otherwise each pair at the same index is cast to
	 * BdoColumn and compared, so order matters and every element must be a BdoColumn.
	 */
	public static boolean equals(List s, List t){
		if (s.size() == t.size()) {
			for (int i = 0; i < s.size(); i++) {
				if (!(( BdoColumn) s.get(i)).equals(( BdoColumn) t.get(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
    
    public ArrayList getGroupByClauseList() {
        return groupByClauseList;
    }
    
    public ArrayList getSelectClauseList() {
        return selectClauseList;
    }
    
    public String getTag() {
        return tag;
    }
    
	public String toString() {
		StringWriter sw = new StringWriter(64);
		PrintWriter pw = new PrintWriter(sw);
		print(pw, "        ");
		pw.flush();
		return sw.toString();
	}
	
	/**
	 * Select entries are printed back to back, each with the prefix and no separator, while
	 * group-by entries go on one line joined by ", ".
	 */
	public void print(PrintWriter pw, String prefix) {
		pw.println();
		pw.println(prefix + "tag=" + this.getTag());
		
		pw.println(prefix + "SelectClauseList:[");
		for (int i=0; i<this.getSelectClauseList().size(); i++){
			pw.print(prefix + this.getSelectClauseList().get(i));
		}
		pw.println(prefix + "]");
		pw.print(prefix + "GroupByClauseList:[");
		for (int i=0; i<this.getGroupByClauseList().size(); i++){
			if (i != 0){
				pw.print(", ");
			}
			pw.print(this.getGroupByClauseList().get(i));
		}
		pw.print("]");
	}
}
