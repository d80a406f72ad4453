package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * Preprocess defined information
 */
public class PreprocessInfo {
	private boolean enabled = true; // True - enabled; False - disabled.
	private SearchCondition[] dynamicConds = null; // Dynamic where that varies with parameters
	/**
	 * Scheduler scheme ID
	 */
	private String schedulerSchemeId = "";
	/**
	 * Scheduler ID
	 */
	private String schedulerId = "";

	private long lastExecTime;
	
	/**
	 * Returns a set of dynamic conditions
	 *
	 * @return Dynamic Condition Set
	 */
	public SearchCondition[] getDynamicConds() {
		return dynamicConds;
	}

	/**
	 * Sets a set of dynamic conditions
	 *
	 * @param dynamicConds New Dynamic Condition Set
	 */
	public void setDynamicConds(SearchCondition[] dynamicConds) {
		this.dynamicConds = dynamicConds;
	}

	/**
	 * Returns the preprocess enabled flag
	 *
	 * @return Enabled flag
	 *         <p>True means the pre-processing definition is enabled;
	 *         false means the pre-processing definition is disabled
	 * @see #setEnabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set preprocess enabled flag
	 *
	 * @param enabled Enabled Flag (true - enabled; false - disabled)
	 * @see #isEnabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Missing elements fall back to enabled, empty scheduler ids and a last execution time of 0.
	 * The dynamic conditions are replaced only when a Conditions element exists, so without one
	 * any conditions already set are kept. An empty Conditions element yields a zero-length array,
	 * not null.
	 */
	public void readXML(Element node) {
		setEnabled(DNUtil.getBooleanValue(node, "Enabled", true));
		setSchedulerSchemeId(DNUtil.getStringValue(node, "SchedulerSchemeId", ""));
		setSchedulerId(DNUtil.getStringValue(node, "SchedulerId", ""));
		Element subNode = node.getChild("Conditions");
		if (subNode != null) {
			List list = subNode.getChildren("Condition");
			SearchCondition[] conditions = new SearchCondition[list.size()];
			for(int i = 0; i < list.size(); i ++){
				SearchCondition condition = new SearchCondition();
				condition.readXML((Element)list.get(i));
				conditions[i] = condition;
			}
			setDynamicConds(conditions);
		}

		setLastExecTime(DNUtil.getLongValue(node, "LastExecTime", 0L));
	}

	/**
	 * A Conditions element is written only when the conditions are not null. Read into a new
	 * object, null and a zero-length array each come back as they were written.
	 */
	public Element writeXML() {
		Element node = new Element("Preprocess");

		DNUtil.setBooleanValue(node, "Enabled", isEnabled());
		DNUtil.setStringValue(node, "SchedulerSchemeId", getSchedulerSchemeId());
		DNUtil.setStringValue(node, "SchedulerId", getSchedulerId());
		if (getDynamicConds() != null){
			Element subNode = new Element("Conditions");
			for(int i = 0; i < getDynamicConds().length; i ++){
				subNode.addContent(getDynamicConds()[i].writeXML());
			}
			node.addContent(subNode);
		}
		DNUtil.setIntValue(node, "LastExecTime", getLastExecTime(), 0L);
		return node;
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PreprocessInfo other = (PreprocessInfo) obj;
		// All five fields take part, and arrays are compared element by element.
		if (!Arrays.equals(dynamicConds, other.dynamicConds))
			return false;
		if (enabled != other.enabled)
			return false;
		if (lastExecTime != other.lastExecTime)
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
	 * Unlike equals, only the dynamic conditions are compared; the enabled flag, scheduler ids and
	 * last execution time are ignored. Two null arrays count as equal.
	 */
	public boolean mainCompare(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PreprocessInfo other = (PreprocessInfo) obj;
		if (!Arrays.equals(dynamicConds, other.dynamicConds))
			return false;
		return true;
	}
	
	/* (non-Javadoc)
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
}
