/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values grouped by key, the groups kept in the order their keys came. */
public class SortedValuesMap implements Serializable {

    private final Map<Object, List> groups = new LinkedHashMap<Object, List>();

    public void put(Object key, Object value) {
        List group = groups.get(key);
        if (group == null) {
            group = new ArrayList();
            groups.put(key, group);
        }
        group.add(value);
    }

    public int size() {
        return groups.size();
    }

    /** The group at a position. */
    public Object get(int index) {
        return new ArrayList<List>(groups.values()).get(index);
    }
}
