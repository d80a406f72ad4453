/*
 * Request to run a BDO for parameter lookups. It carries an id, a socket name, code, name, value
 * and parent field names, extra fields, and a list of relation conditions. The conditions are held
 * as SearchCondition objects but cross the request boundary in two other shapes: as DNArray
 * triples of field, operator and value, or as separate arrays of field names and match values.
 * setAttr and getAttr translate between the list and one column at a time, choosing the column by
 * the codes 102, 116 and 118.
 */
package com.valrerio.knowledge.request;

import com.valrerio.bdo.SearchCondition;
import com.valrerio.common.collection.DNArray;

import java.util.ArrayList;
import java.util.List;

public class ExecuteBDO4ParamRequest extends CompressRequest {

	private String parentField;
	private String bdoId;
	private String socketName;

	private String codeField;
	private String nameField;
	private String valueField;
	private String[] addonsFields;
	
	/**
	 * Raw list of SearchCondition objects. It stays null until a setter runs, and
	 * relationCondsSize treats null as empty.
	 */
	private List relationConds;

	public String getBdoId() {
		return bdoId;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	public String getParentField() {
		return parentField;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	/**
	 * Reads the field-name column. With no conditions it returns null, not an empty array.
	 */
	public String[] getRelationFields() {
		return getAttr(102);
	}

	/**
	 * Replaces the list with one condition per name, reusing the operator and value of any
	 * condition already at the same index. Setting values first and then fields keeps both, but a
	 * shorter array drops the extra conditions.
	 */
	public void setRelationFields(String[] relationFields) {
		setAttr(relationFields, 102);
	}

	/**
	 * Rebuilds the list from scratch. Items that are null or have two or fewer entries are
	 * skipped, so {f, =, v} becomes a condition while {f, =} is dropped; only the first three
	 * entries are read. A null conds array or a null element throws NullPointerException.
	 */
	public void setRelationConds(DNArray[] conds) {
		List newConds = new ArrayList();
		for (int i = 0; i < conds.length; i++) {
			DNArray dnArray = conds[i];
			String[] condArray = dnArray.getItems();
			if (condArray == null || condArray.length <= 2) {
				continue;
			}
			SearchCondition cond = new SearchCondition();
			cond.setFieldName(condArray[0]);
			cond.setOperatorType(condArray[1]);
			cond.setMatchValue(condArray[2]);
			newConds.add(cond);
		}
		this.relationConds = newConds;
	}

	/**
	 * Returns the live list itself, so changes made through it affect this request.
	 */
	public List fetchRelationConds() {
		return relationConds;
	}

	/**
	 * Converts the list back to DNArray triples, or returns null when it is empty. A null list
	 * element leaves a null slot at its index, so callers should check each entry.
	 */
	public DNArray[] getRelationConds() {
		int condSize = relationCondsSize();
		if (condSize == 0){return null;} 
		DNArray[] returnMe = new DNArray[condSize];
		for (int i = 0; i < relationConds.size(); i++) {
			SearchCondition cond = (SearchCondition) relationConds.get(i);
			if (cond == null) {
				continue;
			}
			String[] condArray = new String[] { cond.getFieldName(),
					cond.getOperatorType(), cond.getMatchValue() };
			returnMe[i] = new DNArray(condArray);
		}
		return returnMe;
	}

	// type: 102 field name, 116 operator type, 118 match value
	private void setAttr(String[] attrs, int type) {
		List newCond = new ArrayList();
		// Existing conditions up to the length of attrs are changed in place and reused, a null
		// one is replaced by a new condition, and positions beyond the old size get fresh
		// conditions. For example, with 3 conditions and attrs of length 2, the first two get the
		// new value and the third is discarded. A null attrs throws NullPointerException.
		int condSize = relationCondsSize();
		for (int i = 0; i < attrs.length; i++) {
			String attr = attrs[i];
			SearchCondition cond = null;
			if (i < condSize) {
				cond = (SearchCondition) relationConds.get(i);
				if (cond == null) {
					cond = new SearchCondition();
				}
			} else {
				cond = new SearchCondition();
			}
			// An unrecognised type code still rebuilds and truncates the list but leaves every
			// attribute as it was.
			switch (type) {
			case 102:
				cond.setFieldName(attr);
				break;
			case 116:
				cond.setOperatorType(attr);
				break;
			case 118:
				cond.setMatchValue(attr);
				break;
			default:
				break;
			}
			newCond.add(cond);
		}
		this.relationConds = newCond;
	}

	public String[] getRelationValues() {
		return getAttr(118);
	}

	/**
	 * Expects no null elements: unlike getRelationConds, a null condition here throws
	 * NullPointerException. An unknown code yields an array of nulls.
	 */
	private String[] getAttr(int type) {
		int condSize = relationCondsSize();
		if (condSize == 0){return null;} 
		String[] returnMe = new String[condSize];
		for (int i = 0; i < condSize; i++) {
			SearchCondition cond = (SearchCondition) relationConds.get(i);
			switch (type) {
			case 102:
				returnMe[i] = cond.getFieldName();
				break;
			case 116:
				returnMe[i] = cond.getOperatorType();
				break;
			case 118:
				returnMe[i] = cond.getMatchValue();
				break;
			default:
				break;
			}
		}
		return returnMe;
	}

	/**
	 * Shared null guard, so every reader treats an unset list as size 0.
	 */
	private int relationCondsSize() {
		return relationConds == null ? 0 : relationConds.size();
	}

	/**
	 * Sets the match-value column, with the same reuse and truncation rules as setRelationFields.
	 */
	public void setRelationValues(String[] relationValues) {
		setAttr(relationValues, 118);
	}

	public String[] getAddonsFields() {
		return addonsFields;
	}

	public void setAddonsFields(String[] addonsFields) {
		this.addonsFields = addonsFields;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

	public String getCodeField() {
		return codeField;
	}

	public void setCodeField(String codeField) {
		this.codeField = codeField;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}
}
