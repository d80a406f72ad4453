/*
 * Describes how two data sources are combined: each side has a data source id, a join id and a
 * flag, and the whole has a match type and a list of join definitions. readXML and writeXML move
 * these values to and from a DataSourceJoin element, and each join definition is serialized by
 * JoinDefine itself as a direct child. equals compares every field. clone gives the copy its own
 * array of cloned definitions when the original has any.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class DataSourceJoin implements Serializable, Cloneable {

	private static final long serialVersionUID = -526780613009053953L;

	/**
	 * These are the values stored in matchType; readXML falls back to 1, MATCH_TYPE_UNION, when
	 * MatchType is absent.
	 */
	public static final int MATCH_TYPE_UNION = 1;
	public static final int MATCH_TYPE_JOIN = 2;

	private int leftDataSourceId;
	private int leftDataJoinId;
	private boolean leftIsJoinId;
	private int rightDataSourceId;
	private int rightDataJoinId;
	private boolean rightIsJoinId;
	private int matchType;
	private JoinDefine[] joinDefines;

	public DataSourceJoin() {}

	public JoinDefine[] getJoinDefines() {
		return joinDefines;
	}

	public int getRightDataSourceId() {
		return rightDataSourceId;
	}

	public int getLeftDataSourceId() {
		return leftDataSourceId;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public void setJoinDefines(JoinDefine[] joinDefines) {
		this.joinDefines = joinDefines;
	}

	public void setRightDataSourceId(int rightDatasourceId) {
		this.rightDataSourceId = rightDatasourceId;
	}

	public void setLeftDataSourceId(int leftDataSourceId) {
		this.leftDataSourceId = leftDataSourceId;
	}

	public void setLeftDataJoinId(int leftDataJoinId) {
		this.leftDataJoinId = leftDataJoinId;
	}

	public void setRightDataJoinId(int rightDataJoinId) {
		this.rightDataJoinId = rightDataJoinId;
	}

	public void setLeftIsJoinId(boolean leftIsJoinId) {
		this.leftIsJoinId = leftIsJoinId;
	}

	public void setRightIsJoinId(boolean rightIsJoinId) {
		this.rightIsJoinId = rightIsJoinId;
	}

	public int getMatchType() {
		return matchType;
	}

	public int getLeftDataJoinId() {
		return leftDataJoinId;
	}

	public int getRightDataJoinId() {
		return rightDataJoinId;
	}

	public boolean isLeftIsJoinId() {
		return leftIsJoinId;
	}

	public boolean isRightIsJoinId() {
		return rightIsJoinId;
	}

	public void readXML(Element node) {
		if (node == null) return;
		// Ids default to -1 and flags to false when their values are absent from the element.
		setLeftDataSourceId(DNUtil.getIntValue(node, "LeftDataSourceId", -1));
		setLeftDataJoinId(DNUtil.getIntValue(node, "LeftDataJoinId", -1));
		setLeftIsJoinId(DNUtil.getBooleanValue(node, "LeftIsJoinId", false));
		setRightDataSourceId(DNUtil.getIntValue(node, "RightDataSourceId", -1));
		setRightDataJoinId(DNUtil.getIntValue(node, "RightDataJoinId", -1));
		setRightIsJoinId(DNUtil.getBooleanValue(node, "RightIsJoinId", false));
		setMatchType(DNUtil.getIntValue(node, "MatchType", 1));

		// Join children sit directly under this node with no wrapper. joinDefines is always
		// replaced, by a zero-length array when there are none.
		List list = node.getChildren("Join");
		JoinDefine[] defs = new JoinDefine[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Element subNode = (Element) list.get(i);
			JoinDefine def = new JoinDefine();
			def.readXML(subNode);
			defs[i] = def;
		}
		setJoinDefines(defs);
	}

	public Element writeXML() {
		Element node = new Element("DataSourceJoin");
		DNUtil.setIntValue(node, "LeftDataSourceId",
				getLeftDataSourceId());
		DNUtil.setIntValue(node, "RightDataSourceId",
				getRightDataSourceId());
		DNUtil.setIntValue(node, "LeftDataJoinId",
				getLeftDataJoinId());
		DNUtil.setIntValue(node, "RightDataJoinId",
				getRightDataJoinId());
		DNUtil.setBooleanValue(node, "LeftIsJoinId",
				isLeftIsJoinId());
		DNUtil.setBooleanValue(node, "RightIsJoinId",
				isRightIsJoinId());
		DNUtil.setIntValue(node, "MatchType", getMatchType());
		// A null joinDefines writes no Join children, so it reads back as a zero-length array.
		if (getJoinDefines() != null) {
			for (int i = 0; i < getJoinDefines().length; i++) {
				node.addContent(getJoinDefines()[i].writeXML());
			}
		}
		return node;
	}

	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final DataSourceJoin other = (DataSourceJoin) obj;
        // Arrays.equals treats two null arrays as equal and otherwise compares entries pairwise,
        // in order, with JoinDefine.equals.
        if (!Arrays.equals(joinDefines, other.joinDefines))
            return false;
        if (leftDataJoinId != other.leftDataJoinId)
            return false;
        if (leftDataSourceId != other.leftDataSourceId)
            return false;
        if (leftIsJoinId != other.leftIsJoinId)
            return false;
        if (matchType != other.matchType)
            return false;
        if (rightDataJoinId != other.rightDataJoinId)
            return false;
        if (rightDataSourceId != other.rightDataSourceId)
            return false;
        if (rightIsJoinId != other.rightIsJoinId)
            return false;
        return true;
    }

	public Object clone() {
		DataSourceJoin o = null;
		try {
			// The class implements Cloneable, so super.clone does not throw here and the empty
			// catch is never reached.
			o = (DataSourceJoin) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		// super.clone shares the joinDefines reference, and this replaces it with a new array of
		// cloned entries. Null entries are dropped, so [a, null, b] becomes a two-entry copy. A
		// null or zero-length array stays shared.
		if (this.joinDefines != null && this.joinDefines.length > 0) {
			List list = new ArrayList();
			for (int i = 0; i < this.joinDefines.length; i++) {
				if (joinDefines[i] != null) {
					list.add(joinDefines[i].clone());
				}
			}
			o.setJoinDefines((JoinDefine[]) list
					.toArray(new JoinDefine[0]));
		}

		o.setLeftDataJoinId(this.leftDataJoinId);
		o.setLeftDataSourceId(this.leftDataSourceId);
		o.setLeftIsJoinId(this.leftIsJoinId);
		o.setMatchType(this.matchType);
		o.setRightDataJoinId(this.rightDataJoinId);
		o.setRightDataSourceId(this.rightDataSourceId);
		o.setRightIsJoinId(this.rightIsJoinId);
		return o;
	}

}
