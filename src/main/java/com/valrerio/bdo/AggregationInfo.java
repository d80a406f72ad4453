/*
 * Holds an aggregation definition (aggregation fields, aggregation tables, scheduler ids and last
 * execution time), moves it to and from an AggInfo element, and builds SQL for its enabled tables.
 * generateAggSQL passes the shared field array to each enabled table twice, once with "a" and once
 * with "s", and joins the results with CRLF. equals compares all of this state, while mainCompare
 * compares only the fields and tables.
 */
package com.valrerio.bdo;

import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.DNUtil;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * 汇总定义类
 */
public class AggregationInfo {

	/**
	 * Null until set or read; passed unchanged to each table when SQL is generated.
	 */
	private AggregationField[] aggFields = null;

	private AggregationTable[] aggTables = null;

	private String schedulerSchemeId = "";
	
	private String schedulerId = "";
	/**
	 * Reads as 0 when the attribute is absent.
	 */
	private long lastExecTime;  

	public AggregationField[] getAggFields() {
		return aggFields;
	}

	public void setAggFields(AggregationField[] aggFields) {
		this.aggFields = aggFields;
	}
  
	public AggregationTable[] getAggTables() {
		return aggTables;
	}

	public void setAggTables(AggregationTable[] aggTables) {
		this.aggTables = aggTables;
	}

	public void readXML(Element node) {
		// A missing AggFields or AggTables container leaves the current array as it is, while the
		// scheduler ids and LastExecTime are always overwritten, with "" or 0 when absent.
		Element subNode = node.getChild("AggFields");
		if (subNode != null) {
			List list = subNode.getChildren("AggField");
			AggregationField[] fields = new AggregationField[list.size()];
			for (int i = 0; i < list.size(); i++) {
				AggregationField field = new AggregationField();
				field.readXML((Element) list.get(i));
				fields[i] = field;
			}
			setAggFields(fields);
		}
		subNode = node.getChild("AggTables");
		if (subNode != null) {
			List list = subNode.getChildren("AggTable");
			AggregationTable[] tables = new AggregationTable[list.size()];
			for (int i = 0; i < list.size(); i++) {
				AggregationTable table = new AggregationTable();
				table.readXML((Element) list.get(i));
				tables[i] = table;
			}
			setAggTables(tables);
		}
		setSchedulerSchemeId(DNUtil.getStringValue(node,"SchedulerSchemeId",""));
		setSchedulerId(DNUtil.getStringValue(node,"SchedulerId",""));
		setLastExecTime(DNUtil.getLongValue(node,"LastExecTime",0L));
	}

	public Element writeXML() {
		Element node = new Element("AggInfo");
		if (getAggFields() != null) {
			Element subNode = new Element("AggFields");
			for (int i = 0; i < getAggFields().length; i++) {
				subNode.addContent(getAggFields()[i].writeXML());
			}
			node.addContent(subNode);
		}
		// Null table slots are left out, so the array read back holds only the non-null tables.
		if (getAggTables() != null) {
			Element subNode = new Element("AggTables");
			for (int i = 0; i < getAggTables().length; i++) {
				if (getAggTables()[i] != null) {
					subNode.addContent(getAggTables()[i].writeXML());
				}
			}
			node.addContent(subNode);
		}
		DNUtil.setStringValue(node,"SchedulerSchemeId",getSchedulerSchemeId());
		DNUtil.setStringValue(node,"SchedulerId",getSchedulerId());
		DNUtil.setIntValue(node,"LastExecTime",getLastExecTime(),0L);
		return node;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return super.toString();
	}

	public String getSchedulerSchemeId() {
		return schedulerSchemeId;
	}

	public void setSchedulerSchemeId(String schedulerSchemeId) {
		this.schedulerSchemeId = schedulerSchemeId;
	}

	/**
	 * 生成明细与汇总表的统计sql语句<BR>
	 * @param header 0.身份信息对象
	 * @param fieldInfos 1.虚拟文件明细字段定义
	 * @param orgsql 3.联接虚拟文件表的查询sql
	 * @return 各启用汇总表的sql语句，以行分隔符连接；无汇总表时返回空串
	 */
	public String generateAggSQL(Header header, 
			String bdoName, int dbType, FieldInfo[] fieldInfos,
			String orgsql) {
		if (this.getAggTables() == null) {
			return "";
		}
		StringBuffer strbuf = new StringBuffer();
		// i is the position in the full array, skipped slots included, so each table receives its
		// original index. For example, with [t0 disabled, t1 enabled], one pair of statements is
		// built, with index 1.
		for (int i = 0; i < getAggTables().length; i++) {
			if (getAggTables()[i] == null || !getAggTables()[i].isEnabled()) {
				continue;
			}
			// Each enabled table yields two statements, first with "a" and then with "s", each
			// followed by SEP_CONST. Two enabled tables therefore give four statements and a
			// trailing CRLF.
			strbuf.append(getAggTables()[i].generateAggSQL(header, bdoName, i,
					dbType, fieldInfos, aggFields, "a", orgsql));
			strbuf.append(SEP_CONST);
			strbuf.append(getAggTables()[i].generateAggSQL(header, bdoName,
					i, dbType, fieldInfos, aggFields, "s", orgsql));
			strbuf.append(SEP_CONST);
		}
		return strbuf.toString();
	}
	
	/** 行分隔符常量 */
	static final String SEP_CONST = "\r\n";

	public String getSchedulerId() {
		return schedulerId;
	}

	public void setSchedulerId(String schedulerId) {
		this.schedulerId = schedulerId;
	}

	public long getLastExecTime() {
		return lastExecTime;
	}

	public void setLastExecTime(long lastExecTime) {
		this.lastExecTime = lastExecTime;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		AggregationInfo other = (AggregationInfo) obj;
		// Arrays.equals compares the arrays element by element with each element's equals and
		// handles nulls; the strings below are compared with explicit null checks.
		if (!Arrays.equals(aggFields, other.aggFields))
			return false;
		if (!Arrays.equals(aggTables, other.aggTables))
			return false;
		if (this.lastExecTime != other.lastExecTime)
			return false;
		if (schedulerId == null) {
			if (other.schedulerId != null)
				return false;
		} else if (!schedulerId.equals(other.schedulerId))
			return false;
		if (schedulerSchemeId == null) {
			if (other.schedulerSchemeId != null)
				return false;
		} else if (!schedulerSchemeId.equals(other.schedulerSchemeId))
			return false;
		return true;
	}

	/**
	 * 仅比较汇总字段与汇总表
	 */
	public boolean mainCompare(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		AggregationInfo other = (AggregationInfo) obj;
		if (!Arrays.equals(aggFields, other.aggFields))
			return false;
		if (!Arrays.equals(aggTables, other.aggTables))
			return false;
		return true;
	}

	
}
