/*
 * Describes one join condition between two tables of a query: a left table and field with its type
 * code, a right table and field with its type code, an operator string and a join type code,
 * tagged with the query id. Values come in through the setters or readXML and go out through
 * writeXML, which share the same eight entry names; queryId is not part of that XML form. clone
 * gives an independent copy. equals and hashCode cover all nine fields, so joins can be compared
 * or kept in hash-based collections.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.util.ResourceBundle;

import org.jdom.Element;

public class TableJoin implements Serializable {
    private static final long serialVersionUID = -8561614209831022688L;
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

    /**
     * Identifies the owning query; clone copies it and equals compares it, but writeXML does not
     * write it.
     */
    private String queryId;

    private String leftTableName; // 表名

    private String leftFieldName; // 字段名

    /**
     * Type code of the left field; readXML uses 1 when the entry is absent, as it does for the
     * right field's type.
     */
    private int leftFieldType;

    private String rightTableName; // 表名

    private String rightFieldName; // 字段名

    private int rightFieldType;

    private String operatorType;

    /**
     * Integer join code; readXML falls back to 0 here, unlike the two field types.
     */
    private int joinType;

    public String getRightTableName() {
        return rightTableName;
    }

    public String getLeftTableName() {
        return leftTableName;
    }

    public int getJoinType() {
        return joinType;
    }

    public int getLeftFieldType() {
        return leftFieldType;
    }

    public String getRightFieldName() {
        return rightFieldName;
    }

    public String getLeftFieldName() {
        return leftFieldName;
    }

    /**
     * @param rightFieldType
     *            The rightFieldType to set.
     */
    public void setRightFieldType(int rightFieldType) {
        this.rightFieldType = rightFieldType;
    }

    /**
     * @param rightTableName
     *            The rightTableName to set.
     */
    public void setRightTableName(String rightTableName) {
        this.rightTableName = rightTableName;
    }

    /**
     * @param leftTableName
     *            The leftTableName to set.
     */
    public void setLeftTableName(String leftTableName) {
        this.leftTableName = leftTableName;
    }

    /**
     * @param joinType
     *            The joinType to set.
     */
    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /**
     * @param leftFieldType
     *            The leftFieldType to set.
     */
    public void setLeftFieldType(int leftFieldType) {
        this.leftFieldType = leftFieldType;
    }

    /**
     * @param rightFieldName
     *            The rightFieldName to set.
     */
    public void setRightFieldName(String rightFieldName) {
        this.rightFieldName = rightFieldName;
    }

    /**
     * @param leftFieldName
     *            The leftFieldName to set.
     */
    public void setLeftFieldName(String leftFieldName) {
        this.leftFieldName = leftFieldName;
    }

    /**
     * @param operatorType
     *            The operatorType to set.
     */
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * @param queryId
     *            The queryId to set.
     */
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public int getRightFieldType() {
        return rightFieldType;
    }

    public String getOperatorType() {
        return operatorType;
    }

    /**
     * @return Returns the queryId.
     */
    public String getQueryId() {
        return queryId;
    }
    
    /**
     * Builds a new TableJoin and copies all nine fields through the setters, without calling
     * Object.clone, so no Cloneable is needed. Setting fields on the copy never reaches this
     * object; the String values are shared, which is harmless since strings are immutable. The
     * result equals this object.
     */
    public Object clone(){
    	TableJoin result = new TableJoin();
    	result.setJoinType(this.joinType);
    	result.setLeftFieldName(this.leftFieldName);
    	result.setLeftFieldType(this.leftFieldType);
    	result.setLeftTableName(this.leftTableName);
    	result.setOperatorType(this.operatorType);
    	result.setQueryId(this.queryId);
    	result.setRightFieldName(this.rightFieldName);
    	result.setRightFieldType(this.rightFieldType);
    	result.setRightTableName(this.rightTableName);
    	return result;
    }

    /**
     * Starts with Object's default class@hash text, then adds one name=value line per field in
     * declaration order.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("\nqueryId=").append(this.queryId);
        sb.append("\nleftTableName=").append(this.leftTableName);
        sb.append("\nleftFieldName=").append(this.leftFieldName);
        sb.append("\nleftFieldType=").append(this.leftFieldType);
        sb.append("\nrightTableName=").append(this.rightTableName);
        sb.append("\nrightFieldName=").append(this.rightFieldName);
        sb.append("\nrightFieldType=").append(this.rightFieldType);
        sb.append("\noperatorType=").append(this.operatorType);
        sb.append("\njoinType=").append(this.joinType);

        return sb.toString();
    }

    /**
     * Overwrites all eight join values from the node. Absent entries fall back to empty strings, 1
     * for both field types and 0 for the join type. queryId is left as it was.
     */
    public void readXML(Element node) {
        this.setLeftTableName(DNUtil.getStringValue(node, "LeftTableName", ""));
        this.setLeftFieldName(DNUtil.getStringValue(node, "LeftFieldName", ""));
        this.setLeftFieldType(DNUtil.getIntValue(node, "LeftFieldType", 1));
        this.setRightTableName(DNUtil.getStringValue(node, "RightTableName", ""));
        this.setRightFieldName(DNUtil.getStringValue(node, "RightFieldName", ""));
        this.setRightFieldType(DNUtil.getIntValue(node, "RightFieldType", 1));
        this.setOperatorType(DNUtil.getStringValue(node, "OperatorType", ""));
        this.setJoinType(DNUtil.getIntValue(node, "JoinType", 0));
    }
    
    /**
     * Produces a new TableJoin element whose entry names match those readXML reads; queryId is
     * left out.
     */
    public Element writeXML() {
        Element node = new Element("TableJoin");
        DNUtil.setStringValue(node, "LeftTableName", getLeftTableName());
        DNUtil.setStringValue(node, "LeftFieldName", getLeftFieldName());
        DNUtil.setIntValue(node, "LeftFieldType", getLeftFieldType());
        DNUtil.setStringValue(node, "RightTableName", getRightTableName());
        DNUtil.setStringValue(node, "RightFieldName", getRightFieldName());
        DNUtil.setIntValue(node, "RightFieldType", getRightFieldType());
        DNUtil.setStringValue(node, "OperatorType", getOperatorType());
        DNUtil.setIntValue(node, "JoinType", getJoinType());
        return node;
    }

    /**
     * Combines the nine fields in alphabetical order with the 31-multiplier scheme, null strings
     * counting as 0, over the same fields equals compares. Example: joinType 1 with every other
     * field null or 0 gives 31*1+1 = 32, then 32*31+0 = 992 for the null leftFieldName, and so on.
     * Int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + this.joinType;
        result = PRIME * result + ((this.leftFieldName == null) ? 0 : this.leftFieldName.hashCode());
        result = PRIME * result + this.leftFieldType;
        result = PRIME * result + ((this.leftTableName == null) ? 0 : this.leftTableName.hashCode());
        result = PRIME * result + ((this.operatorType == null) ? 0 : this.operatorType.hashCode());
        result = PRIME * result + ((this.queryId == null) ? 0 : this.queryId.hashCode());
        result = PRIME * result + ((this.rightFieldName == null) ? 0 : this.rightFieldName.hashCode());
        result = PRIME * result + this.rightFieldType;
        result = PRIME * result + ((this.rightTableName == null) ? 0 : this.rightTableName.hashCode());
        return result;
    }

    /**
     * True only for another object of exactly this class whose nine fields all match: numbers by
     * value, strings by equals, with null matching only null. The checks return at the first
     * difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass means a subclass instance never equals a plain TableJoin, which keeps
        // the relation symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TableJoin other = (TableJoin) obj;
        if (this.joinType != other.joinType) {
            return false;
        }
        if (this.leftFieldName == null) {
            if (other.leftFieldName != null) {
                return false;
            }
        } else if (!this.leftFieldName.equals(other.leftFieldName)) {
            return false;
        }
        if (this.leftFieldType != other.leftFieldType) {
            return false;
        }
        if (this.leftTableName == null) {
            if (other.leftTableName != null) {
                return false;
            }
        } else if (!this.leftTableName.equals(other.leftTableName)) {
            return false;
        }
        if (this.operatorType == null) {
            if (other.operatorType != null) {
                return false;
            }
        } else if (!this.operatorType.equals(other.operatorType)) {
            return false;
        }
        if (this.queryId == null) {
            if (other.queryId != null) {
                return false;
            }
        } else if (!this.queryId.equals(other.queryId)) {
            return false;
        }
        if (this.rightFieldName == null) {
            if (other.rightFieldName != null) {
                return false;
            }
        } else if (!this.rightFieldName.equals(other.rightFieldName)) {
            return false;
        }
        if (this.rightFieldType != other.rightFieldType) {
            return false;
        }
        if (this.rightTableName == null) {
            if (other.rightTableName != null) {
                return false;
            }
        } else if (!this.rightTableName.equals(other.rightTableName)) {
            return false;
        }
        return true;
    }
}
