/*
 * A query processing step that appends its own search conditions to a QueryInfo's existing ones
 * and replaces the query's columns and sort fields with its own.
 */
package com.valrerio.bdo;

import org.jdom.Element;

public class FilterListProcess extends ProcessDefine {
	public static final String FILTERLIST_PROCESS = "FILTERLIST";

	private SearchCondition[] conditons;
	private SelectField[] selects;
	private OrderByField[] sorts;

	public void setConditons(SearchCondition[] conditons) {
		this.conditons = conditons;
	}

	public void setSelects(SelectField[] selects) {
		this.selects = selects;
	}

	public void setSorts(OrderByField[] sorts) {
		this.sorts = sorts;
	}

	public SearchCondition[] getConditons() {
		return conditons;
	}

	public SelectField[] getSelects() {
		return selects;
	}

	public OrderByField[] getSorts() {
		return sorts;
	}


	public String getDefineType() {
		return FILTERLIST_PROCESS;
	}

	public boolean process(QueryInfo sql) {
		if (sql == null) return false;
		SearchCondition[] conditions = sql.getConditions();
		SearchCondition[] newConditions;
		// With no existing conditions the query takes this step's array as it is, which may itself
		// be null.
		if (conditions == null) {
			newConditions = this.conditons;
		} else if (this.conditons == null) {
			// When conditons is null and the query already has conditions, those are kept as they are.
			newConditions = conditions;
		} else {
			// Existing conditions come first, then this step's own. For example, two existing and
			// three own give five, with the own entries at indexes 2 to 4.
			newConditions = new SearchCondition[conditions.length + this.conditons.length];
			for (int i = 0; i < conditions.length; i++) {
				newConditions[i] = conditions[i];
			}
			for (int i = 0; i < this.conditons.length; i++) {
				newConditions[i + conditions.length] = this.conditons[i];
			}
		}
		sql.setConditions(newConditions);

		// Sorts and columns are overwritten unconditionally, including when they are null.
		sql.setSortFields(this.sorts);

		sql.setColumns(this.selects);
		return true;
	}

	public Element writeXml() {
		return new Element("FilterProcess");
	}

	public void readXml(Element element) {
	}

}
