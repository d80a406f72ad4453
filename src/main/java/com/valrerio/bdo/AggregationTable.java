/*
 * Describes one aggregation table by its name, alias, packed field list and enabled flag, reads
 * and writes it as an XML element, and turns it into SQL text. generateAggSQL builds the table
 * name from the header's target volume. It then builds column definitions from the packed list,
 * with FACT_COUNT in front. A builder chosen by database type writes the CREATE TABLE statement,
 * and generateAggInsertSQL supplies the insert text that follows it. equals and hashCode both
 * cover all four fields.
 */
package com.valrerio.bdo;

import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.util.DNUtil;

import org.jdom.Element;

public class AggregationTable {

	/**
	 * Leading part of every name built by fetchAggTableName.
	 */
	private static final String TABLE_NAME_PREFIX = "agg_";

	private String name = "";

	private String alias = "";

	/**
	 * Holds the columns of the aggregate table; generateAggSQL turns each entry, in the listed
	 * order, into one column definition.
	 */
	private String aggFields = "";

	private boolean enabled = true;

	public String getAggFields() {
		return aggFields;
	}

	public void setAggFields(String aggFields) {
		this.aggFields = aggFields;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Each child falls back to the same value its field starts with when absent.
	 */
	public void readXML(Element node) {
		this.setName(DNUtil.getStringValue(node, "Name", ""));
		this.setAlias(DNUtil.getStringValue(node, "Alias", ""));
		this.setAggFields(DNUtil.getStringValue(node, "AggFields", ""));
		this.setEnabled(DNUtil.getBooleanValue(node, "Enabled", true));
	}

	/**
	 * Writes the same child names that readXML reads back.
	 */
	public Element writeXML() {
		Element node = new Element("AggTable");

		DNUtil.setStringValue(node, "Name", this.getName());
		DNUtil.setStringValue(node, "Alias", this.getAlias());
		DNUtil.setStringValue(node, "AggFields", this.getAggFields());
		DNUtil.setBooleanValue(node, "Enabled", this.isEnabled());

		return node;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * index and tableTypePrefix only shape the table name, fields supplies each listed column's
	 * type, and aggFields and orgSql pass straight to generateAggInsertSQL. The result is the
	 * CREATE TABLE text, a semicolon, the insert text and another semicolon.
	 */
	public String generateAggSQL(Header header, String bdoName, int index, int dbType, FieldInfo[] fields,
			AggregationField[] aggFields, String tableTypePrefix, String orgSql) {
		// TableName
		String tableName = this.fetchAggTableName(header, bdoName, index, tableTypePrefix);

		// FieldDef
		DNFieldDef[] fieldDefs = null;
		if (this.getAggFields() != null) {
			// entries are separated by "||", each entry is "bdoId|fieldName"
			String[] selFields = this.getAggFields().split("\\|\\|");
			if (selFields != null && selFields.length > 0) {
				// The array has one slot more than there are entries because slot 0 holds
				// FACT_COUNT, so entry i lands in slot i + 1. For example, "b1|AMT||b2|REGION"
				// yields FACT_COUNT, AMT and REGION.
				fieldDefs = new DNFieldDef[selFields.length + 1];
				fieldDefs[0] = new DNFieldDef("FACT_COUNT", 1, "FACT_COUNT", int.class);
				for (int i = 0; i < selFields.length; i++) {
					String selField = selFields[i];
					String[] tmpField = selField.split("\\|");
					if (tmpField != null && tmpField.length > 0) {
						String bdoId = tmpField[0];
						String fieldName = tmpField[1];
						// The source column is matched by name and bdoId to get its type code.
						// transFieldType and then fetchMFieldTypeClass map that code to a
						// DNFieldDef type and a Java class: code 3 becomes 9 and then
						// Double.class.
						FieldInfo info = BDOUtil.findFieldInfo(fields, fieldName, bdoId);
						int aFieldType = this.transFieldType(info.getType());
						Class aPropertyClass = this.fetchMFieldTypeClass(aFieldType);
						fieldDefs[i + 1] = new DNFieldDef(info.getFieldName(), aFieldType, info.getFieldName(),
								aPropertyClass);
					}
				}
			}
		}

		// DDL
		AggTableMetadata metadata = new AggTableMetadata(tableName, fieldDefs);
		// The builder is picked by dbType, so the DDL syntax follows the target database.
		ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction(dbType);
		StringBuffer buf = new StringBuffer();
		buf.append(action.constructCreateTableSql(metadata, true)).append(";");

		// DML
		buf.append(this.generateAggInsertSQL(tableName, fieldDefs, aggFields, orgSql)).append(";");

		return buf.toString();
	}

	// The statement is assembled but an empty string is returned.
	public String generateAggInsertSQL(String tableName, DNFieldDef[] fieldDefs, AggregationField[] aggFields,
			String orgSql) {
		if (fieldDefs == null || fieldDefs.length <= 0) {
			return "";
		}

		StringBuffer buf = new StringBuffer();
		// The column list names FACT_COUNT and then every definition in array order, closing the
		// parenthesis after the last one.
		buf.append("INSERT INTO ").append(tableName).append(" (\r\n");
		buf.append(" FACT_COUNT,\r\n");
		for (int i = 0; i < fieldDefs.length; i++) {
			buf.append(" ").append(fieldDefs[i].getFieldName());
			if (i != fieldDefs.length - 1) {
				buf.append(",\r\n");
			} else {
				buf.append(")\r\n");
			}
		}

		buf.append("(\r\n");
		buf.append("SELECT COUNT(*) AS FACT_COUNT,\r\n");

		for (int i = 0; i < fieldDefs.length; i++) {
			// A definition contributes a select expression only when a matching AggregationField
			// exists; definitions without a match add nothing.
			AggregationField aggField = this.searchAggFieldByName(aggFields, fieldDefs[i].getFieldName(), "");
			if (aggField != null) {
				buf.append(aggField.constructSelectPart(aggField.getName()));
				if (i != fieldDefs.length - 1) {
					buf.append(",\r\n");
				} else {
					buf.append("\r\n");
				}
			}
		}

		buf.append("FROM ").append("(").append(orgSql).append(")\r\n");

		// GROUP BY
		StringBuffer groupBy = new StringBuffer();
		int index = 0;
		for (int i = 0; i < fieldDefs.length; i++) {
			AggregationField aggField = this.searchAggFieldByName(aggFields, fieldDefs[i].getFieldName(), "");
			if (aggField != null && !aggField.isMeasure()) {
				if (index == 0) {
					groupBy.append("GROUP BY ");
				}
				groupBy.append(aggField.getName()).append(",");
				index++;
			}
		}
		if (groupBy.length() > 0) {
			buf.append(groupBy.substring(0, groupBy.length() - 1));
		}

		buf.append(")\r\n");

		return "";
	}

	/**
	 * Scans in order and returns the first entry whose bdoId and name both equal the arguments, or
	 * null when none matches. aggFields must be non-null.
	 */
	public AggregationField searchAggFieldByName(AggregationField[] aggFields, String fieldName, String bdoId) {
		for (int i = 0; i < aggFields.length; i++) {
			if (aggFields[i].getBdoId().equals(bdoId) && aggFields[i].getName().equals(fieldName)) {
				return aggFields[i];
			}
		}
		return null;
	}

	/**
	 * For example, volume id 7, prefix "_F", index 2 and bdoName SALES give agg_7_F_2_SALES.
	 */
	private String fetchAggTableName(Header header, String bdoName, int index, String tableTypePrefix) {
		Volume volume = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());
		return AggregationTable.TABLE_NAME_PREFIX + volume.getId() + tableTypePrefix + "_" + index + "_"
				+ bdoName;
	}

	// Maps a FieldInfo type code to a DNFieldDef type code.
	private int transFieldType(int fieldType) {
		// Any code other than 1, 2 or 3 falls back to 2, the same as code 1.
		switch (fieldType) {
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 9;
		default:
			return 2;
		}
	}

	/**
	 * Any code other than 1, 2 or 9 falls back to String.class, as code 2 does.
	 */
	private Class fetchMFieldTypeClass(int mFieldType) {
		switch (mFieldType) {
		case 1:
			return int.class;
		case 2:
			return String.class;
		case 9:
			return Double.class;
		default:
			return String.class;
		}
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((aggFields == null) ? 0 : aggFields.hashCode());
		result = PRIME * result + ((alias == null) ? 0 : alias.hashCode());
		result = PRIME * result + (enabled ? 1231 : 1237);
		result = PRIME * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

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
		final AggregationTable other = (AggregationTable) obj;
		if (aggFields == null) {
			if (other.aggFields != null) {
				return false;
			}
		} else if (!aggFields.equals(other.aggFields)) {
			return false;
		}
		if (alias == null) {
			if (other.alias != null) {
				return false;
			}
		} else if (!alias.equals(other.alias)) {
			return false;
		}
		if (enabled != other.enabled) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

}
