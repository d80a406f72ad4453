/*
 * Holds five text attributes of a report (title, making unit, maker, making date and currency
 * unit) and moves them to and from a JDOM element. readXML fills the fields through the setters
 * using the same child names that writeXML writes from the getters, so the two methods pair up.
 * equals, hashCode and clone all cover the same five fields, so any new field has to be added to
 * each of them and to both XML methods to keep them in step.
 */
package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.jdom.Element;

/**
 * 报表的属性资料
 * 
 */
public class ReportProperty implements Serializable, Cloneable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = -3230240105758596597L;

	/**
	 * Fields start as empty strings, but the setters accept null, which is why equals and hashCode
	 * test every field for null.
	 */
	private String			title			= "";						// 标题

	private String			makeUnit		= "";						// 制作单位

	private String			maker			= "";						// 制作人

	private String			makeDate		= "";						// 制作日期

	private String			currencyUnit	= "";						// 金额单位

	public String getMakeDate() {
		return makeDate;
	}

	public String getMaker() {
		return maker;
	}

	public String getMakeUnit() {
		return makeUnit;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param makeDate
	 *            the makeDate to set
	 */
	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}

	/**
	 * @param maker
	 *            the maker to set
	 */
	public void setMaker(String maker) {
		this.maker = maker;
	}

	/**
	 * A null node returns at once and leaves every field as it was; otherwise all five fields are
	 * overwritten, with "" passed to DNUtil as the default for each value.
	 */
	public void readXML(Element node) {
		if (node == null) {
			return;
		}
		setTitle(DNUtil.getStringValue(node, "Title", ""));
		setMakeUnit(DNUtil.getStringValue(node, "MakeUnit", ""));
		setMaker(DNUtil.getStringValue(node, "Maker", ""));
		setMakeDate(DNUtil.getStringValue(node, "MakeDate", ""));
		setCurrencyUnit(DNUtil.getStringValue(node, "CurrencyUnit", ""));

	}

	/**
	 * Each call builds a fresh element named ReportProperty; the caller has to attach it to a
	 * parent itself.
	 */
	public Element writeXML() {
		Element node = new Element("ReportProperty");
		DNUtil.setStringValue(node, "Title", getTitle());
		DNUtil.setStringValue(node, "MakeUnit", getMakeUnit());
		DNUtil.setStringValue(node, "Maker", getMaker());
		DNUtil.setStringValue(node, "MakeDate", getMakeDate());
		DNUtil.setStringValue(node, "CurrencyUnit", getCurrencyUnit());
		return node;
	}

	/**
	 * @param makeUnit
	 *            the makeUnit to set
	 */
	public void setMakeUnit(String makeUnit) {
		this.makeUnit = makeUnit;
	}

	/**
	 * @param currencyUnit
	 *            the currencyUnit to set
	 */
	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return Returns the currencyUnit.
	 */
	public String getCurrencyUnit() {
		return currencyUnit;
	}

	@Override
	public int hashCode() {
		// Folds the five fields in a fixed order with multiplier 31, a null field counting as 0;
		// with every field "" each step adds 0, so the result is 31^5 = 28629151.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + (currencyUnit == null ? 0 : currencyUnit.hashCode());
		result = PRIME * result + (makeDate == null ? 0 : makeDate.hashCode());
		result = PRIME * result + (makeUnit == null ? 0 : makeUnit.hashCode());
		result = PRIME * result + (maker == null ? 0 : maker.hashCode());
		result = PRIME * result + (title == null ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the same five fields as hashCode with String.equals, a null field matching only
		// null, so equal objects share a hash code.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof means an instance of a subclass never equals a
		// plain ReportProperty.
		if (getClass() != obj.getClass())
			return false;
		final ReportProperty other = (ReportProperty) obj;
		if (currencyUnit == null) {
			if (other.currencyUnit != null)
				return false;
		} else if (!currencyUnit.equals(other.currencyUnit))
			return false;
		if (makeDate == null) {
			if (other.makeDate != null)
				return false;
		} else if (!makeDate.equals(other.makeDate))
			return false;
		if (makeUnit == null) {
			if (other.makeUnit != null)
				return false;
		} else if (!makeUnit.equals(other.makeUnit))
			return false;
		if (maker == null) {
			if (other.maker != null)
				return false;
		} else if (!maker.equals(other.maker))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public Object clone() {
		ReportProperty o = null;
		try {
			// super.clone gives a field-by-field copy, and since Strings are immutable the clone
			// can share the same field values.
			o = (ReportProperty) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		o.setCurrencyUnit(this.currencyUnit);
		o.setMakeDate(this.makeDate);
		o.setMaker(this.maker);
		o.setMakeUnit(this.makeUnit);
		o.setTitle(this.title);

		return o;
	}

}
