/*
 * Defines a sort step that, when applied to a QueryInfo, appends one ORDER BY entry built from its
 * field name and sort type after any existing entries. The two values come from the constructor or
 * setters, or from readXml reading a SortProcess element shaped like writeXml's output.
 * getDefineType reports the step as SORT.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import org.jdom.Element;

public class SortProcess extends ProcessDefine {
    public static final String SORT_PROCESS = "SORT";

    private String fieldName = "";

    private int sortType = 0;

    public String getFieldName() {
        return fieldName;
    }

    /**
     * @param sortType
     *            The sortType to set.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getSortType() {
        return sortType;
    }

    public SortProcess() {

    }

    public SortProcess(String fieldName, int sortType) {
        this.fieldName = fieldName;
        this.sortType = sortType;
    }

    public String getDefineType() {
        return SORT_PROCESS;
    }

    /**
     * Returns false only for a null query. Existing sort fields are copied into an array one
     * longer, and the new entry goes last: with two existing entries the result has three, with
     * the new one at index 2. Repeated calls keep appending, even for a field already present.
     */
    public boolean process(QueryInfo sql) {
        if (sql == null) {
            return false;
        }
        OrderByField[] sorts = sql.getSortFields();
        OrderByField[] newSorts;
        if (sorts == null) {
            newSorts = new OrderByField[1];
        } else {
            newSorts = new OrderByField[sorts.length + 1];
            for (int i = 0; i < sorts.length; i++) {
                newSorts[i] = sorts[i];
            }
        }
        OrderByField sort = new OrderByField();
        sort.setFieldName(fieldName);
        sort.setSortType(sortType);
        newSorts[newSorts.length - 1] = sort;
        sql.setSortFields(newSorts);
        return true;
    }

    public Element writeXml() {
        Element node = new Element("SortProcess");
        DNUtil.setStringValue(node, "FieldName", this.fieldName);
        DNUtil.setIntValue(node, "SortType", this.sortType);
        return node;
    }

    public void readXml(Element element) {
        if (element != null) {
            // The current values are passed as fallbacks, so entries absent from the element leave
            // them unchanged.
            fieldName = DNUtil.getStringValue(element, "FieldName", fieldName);
            sortType = DNUtil.getIntValue(element, "SortType", sortType);
        }
    }

}
