/*
 * Holds the element members that share one name, in the order ObjectElementInfo added them after
 * sorting, together with the name they were grouped under.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.ObjectPropertyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The element members of one name (usually one member).
 */
public final class ObjectPropertyInfoList implements Iterable<ObjectPropertyInfo> {
	private final String localName;
	private final List<ObjectPropertyInfo> items = new ArrayList<ObjectPropertyInfo>();

	ObjectPropertyInfoList(String localName) {
		this.localName = localName;
	}

	void add(ObjectPropertyInfo item) {
		items.add(item);
	}

	public String getLocalName() {
		return localName;
	}

	public int getCount() {
		return items.size();
	}

	/** The first (usually the only) member. */
	public ObjectPropertyInfo getContent() {
		// ObjectElementInfo adds a member right after creating each group, so the groups it builds
		// are never empty and this call does not fail for them.
		return items.get(0);
	}

	@Override
	public Iterator<ObjectPropertyInfo> iterator() {
		return items.iterator();
	}
}
