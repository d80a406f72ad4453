/*
 * A query processing step that adds one search condition, built from a field name, an operator and
 * a match value, to the end of a QueryInfo's conditions. Its three strings are persisted as values
 * of a FilterProcess element.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import org.jdom.Element;

public class FilterProcess extends ProcessDefine {
	public static final String FILTER_PROCESS = "FILTER";

	private String fieldName = "";
	private String operator = "";
	private String matchValue = "";

	public String getFieldName() {
		return fieldName;
	}

	public String getOperator() {
		return operator;
	}

	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getMatchValue() {
		return matchValue;
	}

	public FilterProcess() {
	}

	public FilterProcess(String fieldName, String operator, String matchValue) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.matchValue = matchValue;
	}

	public String getDefineType() {
		return FILTER_PROCESS;
	}

	public boolean process(QueryInfo sql) {
		if (sql == null) return false;
		SearchCondition[] conditions = sql.getConditions();
		SearchCondition[] newConditions;
		// A null condition array is treated as empty, so the new array always has exactly one slot
		// more than before.
		if (conditions == null)
			newConditions = new SearchCondition[1];
		else {
			newConditions = new SearchCondition[conditions.length + 1];
			for (int i = 0; i < conditions.length; i++) {
				newConditions[i] = conditions[i];
			}
		}

		SearchCondition condition = new SearchCondition();
		condition.setFieldName(this.fieldName);
		condition.setOperatorType(this.operator);
		condition.setMatchValue(this.matchValue);
		// Match type is fixed at 1 for every condition this step creates.
		condition.setMatchType(1);
		// The new condition takes the last slot: with three existing conditions it lands at index
		// 3 of a four-entry array.
		newConditions[newConditions.length - 1] = condition;

		sql.setConditions(newConditions);
		return true;
	}

	public Element writeXml() {
		Element node = new Element("FilterProcess");
		DNUtil.setStringValue(node, "FieldName", this.fieldName);
		DNUtil.setStringValue(node, "Operator", this.operator);
		DNUtil.setStringValue(node, "MatchValue", this.matchValue);
		return node;
	}

	public void readXml(Element element) {
		if (element != null) {
			// Current values serve as defaults, so an absent value leaves that field unchanged.
			this.fieldName = DNUtil.getStringValue(element, "FieldName", this.fieldName);
			this.operator = DNUtil.getStringValue(element, "Operator", this.operator);
			this.matchValue = DNUtil.getStringValue(element, "MatchValue", this.matchValue);
		}
	}

}
