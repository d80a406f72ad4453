/*
 * Pairs one page of found objects with the total match count, the shape returned by the paged
 * search methods of IStorageManager.
 */
package com.valrerio.knowledge.sql;

import java.util.List;

/**
 * 
 * <p>Description:查询结果集 对象</p>
 * 
 */
public class SearchResult {
	private int totalCount;
	private List objs;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List getObjs() {
		return objs;
	}
	public void setObjs(List objs) {
		this.objs = objs;
	}
	
}
