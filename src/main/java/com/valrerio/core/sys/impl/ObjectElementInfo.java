/*
 * Collects a class's element members in the order they are added and, on first request, builds and
 * caches a view of them sorted by order and grouped by name. ObjectInfo adds the members while
 * scanning fields and later looks members up by name through this view.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.ObjectPropertyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The element members of a class, in declaration order (base class first).
 */
public final class ObjectElementInfo implements Iterable<ObjectPropertyInfo> {
	private final List<ObjectPropertyInfo> items = new ArrayList<ObjectPropertyInfo>();
	private List<ObjectPropertyInfoList> ordered;

	void add(ObjectPropertyInfo item) {
		items.add(item);
	}

	/**
	 * The members sorted by their order (declaration order among equal orders), those of one
	 * name grouped.
	 */
	public synchronized List<ObjectPropertyInfoList> createOrderPropertyInfoList() {
		// The grouped list is built once and then cached. The method is synchronized so that
		// callers arriving together share a single build.
		if (ordered == null) {
			List<ObjectPropertyInfo> sorted = new ArrayList<ObjectPropertyInfo>(items);
			// Collections.sort is stable, so members of equal order keep their insertion order.
			// For example, orders A=2, B=1, C=2 sort to B, A, C.
			Collections.sort(sorted, new Comparator<ObjectPropertyInfo>() {
				@Override
				public int compare(ObjectPropertyInfo o1, ObjectPropertyInfo o2) {
					return Integer.compare(o1.getAttribute().getOrder(), o2.getAttribute().getOrder());
				}
			});
			Map<String, ObjectPropertyInfoList> groups = new LinkedHashMap<String, ObjectPropertyInfoList>();
			for (ObjectPropertyInfo item : sorted) {
				// The LinkedHashMap keeps the groups in the order their first member appears in
				// the sorted list. With A and C named X and B named Y, the result is Y[B], X[A,
				// C]. A member without a local name is grouped by its member name.
				String name = item.getLocalName() != null ? item.getLocalName() : item.getMemberName();
				ObjectPropertyInfoList group = groups.get(name);
				if (group == null) {
					group = new ObjectPropertyInfoList(name);
					groups.put(name, group);
				}
				group.add(item);
			}
			ordered = Collections.unmodifiableList(new ArrayList<ObjectPropertyInfoList>(groups.values()));
		}
		return ordered;
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<ObjectPropertyInfo> iterator() {
		return Collections.unmodifiableList(items).iterator();
	}
}
