/*
 * A knowledge object holding a parent id, tag, description, type and arrays of pages and params.
 * It names MprMetadata as its metadata and writes itself to XML through the inherited getXStream.
 * It also reports the objects that its report pages and named parameter business data objects
 * point to, found by name in a volume.
 */
package com.valrerio.knowledge.object;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.mpr.Page;
import com.valrerio.mpr.Param;

import java.util.ArrayList;
import java.util.List;

public class Mpr extends DNObject {

	private static final long serialVersionUID = -8884515150740427221L;
	
	/**
	 * type 字段的取值
	 */
	public static String MPR_TYPE_CUSTOM_PARAM = "1";//自定义参数类型
	
	public static String MPR_TYPE_INTELLIGENTIZE = "2";//智能化类型
	
	private String parentId;

	private int tag;

	private String description;

	private Page[] pages;//页面集合
	
	private Param[] params;//参数集合
	
	/**
	 * New instances start as MPR_TYPE_INTELLIGENTIZE until setType changes it.
	 */
	private String type = MPR_TYPE_INTELLIGENTIZE;

	public Page[] getPages() {
		return pages;
	}

	public int getTag() {
		return tag;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setPages(Page[] pages) {
		this.pages = pages;
	}

	public Param[] getParams() {
		return params;
	}

	public void setParams(Param[] params) {
		this.params = params;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MprMetadata();
	}

	/**
	 * Only the six properties copied onto a fresh Mpr come from this instance; pages and params
	 * are shared arrays, not copies.
	 */
	public String toXML() {
		Mpr mpr = new Mpr();
		mpr.setParentId(this.getParentId());
		mpr.setTag(this.getTag());
		mpr.setDescription(this.getDescription());
		mpr.setPages(this.getPages());
		mpr.setParams(this.getParams());
		mpr.setType(this.getType());
		return getXStream().toXML(mpr);
	}

	/**
	 * A name with no match, or any exception during lookup, is skipped. The same name used twice
	 * gives two entries, and empty or null arrays give an empty result.
	 */
	@Override
	public DNObject[] fetchReferencedObjects(String volumeName) {
		List list = new ArrayList();
		for (int i = 0; pages != null && i < pages.length; i++) {
			if (pages[i].getType().equalsIgnoreCase(Page.PAGE_TYPE_REPORT)) {
				DNObject dno = null;
				try {
					// Because getReport().getName() runs inside the try, a page with no report
					// throws here and is skipped like a failed lookup.
					dno = ExtUtil.selectDNObjectByName(volumeName
							, 21
							, pages[i].getReport().getName());
				} catch (Exception ex) {
					;
				}
				if (dno != null) {
					list.add(dno);
				}
			}
		}
		for (int i = 0; params != null && i < params.length; i++) {
			// Params without a bdo or a bdo name are skipped before any lookup.
			if (params[i].getBdo() == null || params[i].getBdo().getBdoName() == null) {
				continue;
			} else {
				DNObject dno = null;
				try {
					dno = ExtUtil.selectDNObjectByName(volumeName
							, 21
							, params[i].getBdo().getBdoName());
				} catch (Exception ex) {
					;
				}
				if (dno != null) {
					list.add(dno);
				}
			}
		}
		return (DNObject[]) list.toArray(new DNObject[0]);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
