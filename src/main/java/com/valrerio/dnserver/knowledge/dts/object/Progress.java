/*
 * Records the progress of a knowledge-item import or export run so it can be queried. It holds a
 * state code taken from the class constants, a status text, item counters and indexes, a failure
 * count, the time and object name of the run, and an optional array of execution reports. The
 * constructor starts every instance in INIT with a starting message. The reports are stored only
 * when DNDtsProperties enables them, and equals and hashCode compare every field except
 * executeObjectName.
 */
package com.valrerio.dnserver.knowledge.dts.object;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *   进度查询执行信息类
 */
public class Progress implements Serializable {

	private static final long serialVersionUID = -2796254077513708263L;

	/**
	 * Holds one of ERROR, WARN, INIT, EXPEXECUTE, IMPEXECUTE or SUCCESS (1 to 6); nothing here
	 * checks the range.
	 */
	private int state;

	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INIT = 3;
	public static final int EXPEXECUTE = 4;
	public static final int IMPEXECUTE = 5;
	public static final int SUCCESS = 6;

	private String executeInfo;// 当前知识项导入进度信息

	private int knowledgeCount;// 当前导入知识项

	private int knowledgeIndex;// 当前导入知识项第几个文件

	private int relatedKnowledgeCount;

	private int relatedKnowledgeIndex;

	private int knowledgeFailCount;

	private ExecuteReport[] executeReport = null;

	private String executeTime;

	private String executeObjectName;

	public String getExecuteObjectName() {

		return executeObjectName;

	}

	public void setExecuteObjectName(String executeObjectName) {

		this.executeObjectName = executeObjectName;

	}

	public String getExecuteTime() {

		return executeTime;

	}

	public void setExecuteTime(String executeTime) {

		this.executeTime = executeTime;

	}

	public String getExecuteInfo() {

		return executeInfo;

	}

	public void setExecuteInfo(String executeInfo) {

		this.executeInfo = executeInfo;

	}

	public int getKnowledgeCount() {

		return knowledgeCount;

	}

	public void setKnowledgeCount(int knowledgeCount) {

		this.knowledgeCount = knowledgeCount;

	}

	public int getKnowledgeIndex() {

		return knowledgeIndex;

	}

	public void setKnowledgeIndex(int knowledgeIndex) {

		this.knowledgeIndex = knowledgeIndex;

	}

	public int getRelatedKnowledgeCount() {

		return relatedKnowledgeCount;

	}

	public void setRelatedKnowledgeCount(int relatedKnowledgeCount) {
		this.relatedKnowledgeCount = relatedKnowledgeCount;

	}

	public int getRelatedKnowledgeIndex() {

		return relatedKnowledgeIndex;

	}

	public void setRelatedKnowledgeIndex(int relatedKnowledgeIndex) {

		this.relatedKnowledgeIndex = relatedKnowledgeIndex;

	}

	public int getState() {

		return state;

	}

	public void setState(int state) {
		this.state = state;

	}

	public ExecuteReport[] getExecuteReport() {

		return executeReport;

	}

	public void setExecuteReport(ExecuteReport[] executeReport) {

		// When DNDtsProperties.isIfExecuteReport() returns false the call is ignored, so the field
		// keeps its earlier value (null for a new instance) and getExecuteReport keeps returning
		// that.
		if (!DNDtsProperties.isIfExecuteReport()) {
			return;
		}
		this.executeReport = executeReport;

	}

	public int getKnowledgeFailCount() {

		return knowledgeFailCount;

	}

	public void setKnowledgeFailCount(int knowledgeFailCount) {

		this.knowledgeFailCount = knowledgeFailCount;

	}

	public Progress() {

		super();

		// The info is set before the state, so a new instance already carries a readable message
		// and the INIT state before any setter runs.
		setExecuteInfo("正在执行初始化信息……");

		setState(INIT);

	}

	@Override
	public String toString() {

		// Shows only the knowledge count and executeInfo, followed by a blank line; a null
		// executeInfo prints as "null".
		StringBuffer buf = new StringBuffer();

		buf.append("当前导入 " + getKnowledgeCount() + " 知识项");
		buf.append("\n");
		buf.append(getExecuteInfo());
		buf.append("\n");
		buf.append("\n");
		return buf.toString();

	}

	@Override
	public int hashCode() {
		// Folds each field into a running value with multiplier 31, starting from 1; null objects
		// add 0, and executeObjectName is left out, matching equals.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result
				+ ((executeInfo == null) ? 0 : executeInfo.hashCode());
		// The array contributes its identity hash, so two arrays with equal contents still give
		// different hashes, consistent with the reference comparison equals uses for this field.
		result = PRIME * result
				+ ((executeReport == null) ? 0 : executeReport.hashCode());
		result = PRIME * result
				+ ((executeTime == null) ? 0 : executeTime.hashCode());
		result = PRIME * result + knowledgeCount;
		result = PRIME * result + knowledgeFailCount;
		result = PRIME * result + knowledgeIndex;
		result = PRIME * result + relatedKnowledgeCount;
		result = PRIME * result + relatedKnowledgeIndex;
		result = PRIME * result + state;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so a subclass instance never equals a Progress.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Progress other = (Progress) obj;
		if (executeInfo == null) {
			if (other.executeInfo != null)
				return false;
		} else if (!executeInfo.equals(other.executeInfo))
			return false;
		if (executeReport == null) {
			if (other.executeReport != null)
				return false;
		} else if (!executeReport.equals(other.executeReport))
			return false;
		if (executeTime == null) {
			if (other.executeTime != null)
				return false;
		} else if (!executeTime.equals(other.executeTime))
			return false;
		if (knowledgeCount != other.knowledgeCount)
			return false;
		if (knowledgeFailCount != other.knowledgeFailCount)
			return false;
		if (knowledgeIndex != other.knowledgeIndex)
			return false;
		if (relatedKnowledgeCount != other.relatedKnowledgeCount)
			return false;
		if (relatedKnowledgeIndex != other.relatedKnowledgeIndex)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	/**
	 * 获取格式化的系统时间
	 */

	public String getFormateSystemTime() {

		// Creates a new formatter on each call and formats the current time in the default time
		// zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return df.format(Calendar.getInstance().getTime());

	}
}
