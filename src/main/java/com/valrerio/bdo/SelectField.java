/*
 * Describes one column of a query's select list: its source table, field name, alias, display
 * text, data type, aggregate type, position in the result set and an optional subquery. Callers
 * fill it through the setters or readXML. writeXML produces a Select element whose entry names
 * match those readXML reads; queryId, isRequired, remark and subquery are not part of that form.
 * getFieldName(int) asks the SQL construction layer for the target database's reserved words and
 * wraps a clashing name in that database's keyword delimiters. equals and hashCode cover all
 * thirteen instance fields, and toFieldInfo copies a subset into a FieldInfo.
 */
package com.valrerio.bdo;

import com.valrerio.db.DBUtil;
import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.util.DNUtil;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.Serializable;

import org.jdom.Element;

public class SelectField implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -1628329683639814595L;

    private String queryId;

    private String tableName; // 表名

    private String bdoId;

    /**
     * Stays null after the no-arg constructor, and getFieldName(int) calls toUpperCase on it, so
     * it must be set before that call.
     */
    private String fieldName = null; // 字段名

    private String displayName = null; // 显示信息

    private String asName; // 字段别名

    private int dataType = 0; // 字段数据类型

    private boolean isRequired = false; // 字段是否必须返回

    /**
     * 字段聚合类型
     */
    private int aggregateType = 0;

    private QueryInfo subquery; // 子查询

    /**
     * Position of this column in the result set; readXML falls back to 0 when the Index entry is
     * absent.
     */
    private int index; // select filed对应结果集的下标

    // 是否是函数的表达式,如 year(date),substr(name,1,10)
    private boolean isExpression;

    private String remark; // 字段备注

    /**
     * 默认构造函数
     * 
     */
    public SelectField() {
    }

    /**
     * Only the field name is set; every other field keeps its default (null strings, 0 numbers,
     * false flags).
     */
    public SelectField(String aFieldName) {
        this.fieldName = aFieldName;
    }

    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return Returns the tableName.
     */
    public String getTableName() {
        return tableName;
    }

    public String getFieldName() {
        return fieldName;
    }
    
    /**
     * Returns fieldName ready for SQL on the given database. If its upper-cased form is in that
     * database's reserved-word list, it is wrapped with the action's left and right keyword
     * delimiters; otherwise it is returned unchanged. When no ConstructSQLBaseAction exists for
     * the mapped type, the plain name is returned without any check.
     */
    public String getFieldName(int dbType){
        // The provider is looked up by the knowledge layer's database type, so the caller's code
        // is mapped to that type first.
        dbType = DBUtil.change2KnowledgeDBType(dbType);

    	ConstructSQLBaseActionProvider prd = ConstructSQLBaseActionProvider.getInstance();

        ConstructSQLBaseAction csa = prd.getConstructSQLBaseAction(dbType);
        if (csa == null) {
            return fieldName;
        }
        
        String[] dbKeywords = csa.getDBKeywords();
        // The keyword list is matched against the upper-cased name, so "order" matches an entry
        // "ORDER", while an entry stored in lower case would never match.
        if (Arrays.asList(dbKeywords).contains(fieldName.toUpperCase())) { // 判断字段名是不是数据库的保留字
            return csa.getKeywordLeftPrefix() + fieldName
                    + csa.getKeywordRightPrefix();
        } else {
            return fieldName;
        }
    }

    /**
     * @return boolean - Returns the isRequired.
     */
    public boolean getIsRequired() {
        return isRequired;
    }

    /**
     * @return Returns the aggregateType.
     */
    public int getAggregateType() {
        return aggregateType;
    }

    /**
     * @return Returns the dataType.
     */
    public int getDataType() {
        return dataType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param fieldDisplayName
     *            The displayName to set.
     */
    public void setDisplayName(String fieldDisplayName) {
        this.displayName = fieldDisplayName;
    }

    /**
     * @param tableName
     *            The tableName to set.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @param fieldName
     *            The fieldName to set.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * @param isRequired
     *            The isRequired to set.
     */
    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * @param aggregateType
     *            The aggregateType to set.
     */
    public void setAggregateType(int aggregateType) {
        this.aggregateType = aggregateType;
    }

    /**
     * @param dataType
     *            The dataType to set.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * @param queryId
     *            The queryId to set.
     */
    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setAsName(String asName) {
        this.asName = asName;
    }

    public void setIsExpression(boolean isExpression) {
        this.isExpression = isExpression;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return Returns the queryId.
     */
    public String getQueryId() {
        return queryId;
    }

    public String getAsName() {
        return asName;
    }

    public boolean getIsExpression() {
        return isExpression;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Starts with Object's default class@hash text, then adds one name=value line per field;
     * asName, remark and subquery are not printed.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("\nqueryId=").append(this.queryId);
        sb.append("\ntableName=").append(this.tableName);
        sb.append("\nbdoId=").append(this.bdoId);
        sb.append("\nfieldName=").append(this.fieldName);
        sb.append("\ndisplayName=").append(this.displayName);
        sb.append("\ndataType=").append(this.dataType);
        sb.append("\nisRequired=").append(this.isRequired);
        sb.append("\naggregateType=").append(this.aggregateType);
        sb.append("\nindex=").append(this.index);
        sb.append("\nisExpression=").append(this.isExpression);
        return sb.toString();
    }

    /**
     * Folds all thirteen fields in with the 31-multiplier scheme. Null references count as 0, and
     * booleans as 1231 or 1237, the values Boolean.hashCode uses, so the result agrees with
     * equals. Example: with aggregateType 2 and every other field null, 0 or false, the first step
     * gives 31*1+2 = 33 and the next 33*31+0 = 1023. Int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + this.aggregateType;
        result = PRIME * result + ((this.asName == null) ? 0 : this.asName.hashCode());
        result = PRIME * result + this.dataType;
        result = PRIME * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
        result = PRIME * result + ((this.fieldName == null) ? 0 : this.fieldName.hashCode());
        result = PRIME * result + this.index;
        result = PRIME * result + (this.isExpression ? 1231 : 1237);
        result = PRIME * result + (this.isRequired ? 1231 : 1237);
        result = PRIME * result + ((this.queryId == null) ? 0 : this.queryId.hashCode());
        result = PRIME * result + ((this.remark == null) ? 0 : this.remark.hashCode());
        result = PRIME * result + ((this.subquery == null) ? 0 : this.subquery.hashCode());
        result = PRIME * result + ((this.tableName == null) ? 0 : this.tableName.hashCode());
        result = PRIME * result + ((this.bdoId == null) ? 0 : this.bdoId.hashCode());
        return result;
    }

    /**
     * True only for an object of exactly this class whose thirteen fields all match. Numbers and
     * flags are compared by value, and strings and the subquery by equals, with null matching only
     * null. Because index and remark take part, the same column at two result positions counts as
     * different.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SelectField other = (SelectField) obj;
        if (this.aggregateType != other.aggregateType) {
            return false;
        }
        if (this.asName == null) {
            if (other.asName != null) {
                return false;
            }
        } else if (!this.asName.equals(other.asName)) {
            return false;
        }
        if (this.dataType != other.dataType) {
            return false;
        }
        if (this.displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!this.displayName.equals(other.displayName)) {
            return false;
        }
        if (this.fieldName == null) {
            if (other.fieldName != null) {
                return false;
            }
        } else if (!this.fieldName.equals(other.fieldName)) {
            return false;
        }
        if (this.index != other.index) {
            return false;
        }
        if (this.isExpression != other.isExpression) {
            return false;
        }
        if (this.isRequired != other.isRequired) {
            return false;
        }
        if (this.queryId == null) {
            if (other.queryId != null) {
                return false;
            }
        } else if (!this.queryId.equals(other.queryId)) {
            return false;
        }
        if (this.remark == null) {
            if (other.remark != null) {
                return false;
            }
        } else if (!this.remark.equals(other.remark)) {
            return false;
        }
        if (this.subquery == null) {
            if (other.subquery != null) {
                return false;
            }
        } else if (!this.subquery.equals(other.subquery)) {
            return false;
        }
        if (this.tableName == null) {
            if (other.tableName != null) {
                return false;
            }
        } else if (!this.tableName.equals(other.tableName)) {
            return false;
        }
        if (this.bdoId == null) {
            if (other.bdoId != null) {
                return false;
            }
        } else if (!this.bdoId.equals(other.bdoId)) {
            return false;
        }
        return true;
    }

    public String getBdoId() {
        return bdoId;
    }

    public void setBdoId(String bdoId) {
        this.bdoId = bdoId;
    }

    /**
     * A null node leaves the object untouched. Otherwise all nine values are overwritten, using
     * "", 0 or false as the fallbacks for absent entries, so values set earlier are replaced
     * rather than kept. queryId, isRequired, remark and subquery are not touched.
     */
    public void readXML(Element node) {
        if (node == null) {
            return;
        }
        this.setBdoId(DNUtil.getStringValue(node, "BdoId", ""));
        this.setTableName(DNUtil.getStringValue(node, "TableName", ""));
        this.setFieldName(DNUtil.getStringValue(node, "FieldName", ""));
        this.setDisplayName(DNUtil.getStringValue(node, "DisplayName", ""));
        this.setAsName(DNUtil.getStringValue(node, "AsName", ""));
        this.setDataType(DNUtil.getIntValue(node, "DataType", 0));
        this.setAggregateType(DNUtil.getIntValue(node, "AggType", 0));
        this.setIndex(DNUtil.getIntValue(node, "Index", 0));
        this.setIsExpression(DNUtil.getBooleanValue(node, "IsExpression", false));
    }

    /**
     * Uses the plain getFieldName(), so the stored name is never keyword-quoted; the entry names
     * match those readXML reads.
     */
    public Element writeXML() {
        Element node = new Element("Select");
        DNUtil.setStringValue(node, "BdoId", getBdoId());
        DNUtil.setStringValue(node, "TableName", getTableName());
        DNUtil.setStringValue(node, "FieldName", getFieldName());
        DNUtil.setStringValue(node, "DisplayName", getDisplayName());
        DNUtil.setStringValue(node, "AsName", getAsName());
        DNUtil.setIntValue(node, "DataType", getDataType());
        DNUtil.setIntValue(node, "AggType", getAggregateType());
        DNUtil.setIntValue(node, "Index", getIndex());
        DNUtil.setBooleanValue(node, "IsExpression", getIsExpression());
        return node;
    }

    /**
     * 将SelectField转成FieldInfo属性
     * 
     * @return FieldInfo
     */
    public FieldInfo toFieldInfo() {
        // Only the raw field name, alias, bdoId, data type (as the type) and aggregate type are
        // carried over; table name, display name and index are not.
        FieldInfo f = new FieldInfo();
        f.setFieldName(this.getFieldName());
        f.setAsName(this.getAsName());
        f.setBdoId(this.getBdoId());
        f.setType(this.getDataType());
        f.setAggregateType(this.getAggregateType());
        return f;
    }
}
