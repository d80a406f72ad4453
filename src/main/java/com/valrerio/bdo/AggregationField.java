package com.valrerio.bdo;

import com.valrerio.util.DNUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom.Element;

/**
 * A field of an operation object's pre-aggregation: a measure is aggregated with its aggregate
 * type (BDOUtil.AGG_TYPE_*), any other field is a dimension that the aggregate tables group by.
 */
public class AggregationField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bdoId = "";
	private String name = "";
	private boolean measure = false;
	private int aggType = BDOUtil.AGG_TYPE_NONE;

	public String getBdoId() {
		return bdoId;
	}

	public String getName() {
		return name;
	}

	public boolean isMeasure() {
		return measure;
	}

	public int getAggType() {
		return aggType;
	}

	/**
	 * The select-list part of the field in an aggregate table's INSERT ... SELECT: SUM(x) AS x for
	 * a measure, the plain field for a dimension.
	 */
	public String constructSelectPart(String asName) {
		String aggName = BDOUtil.fetchAggName(aggType);
		// A measure whose aggregate type gives an empty name is emitted as the plain field,
		// without asName. For example, if fetchAggName returns "SUM", name "amt" and asName "a"
		// give "SUM(amt) AS a".
		if (measure && aggName.length() > 0) {
			return aggName + "(" + name + ") AS " + asName;
		}
		return name;
	}

	public void readXML(Element node) {
		// A null node leaves every field at its current value.
		if (node == null) {
			return;
		}
		bdoId = DNUtil.getStringValue(node, "BdoId", "");
		name = DNUtil.getStringValue(node, "Name", "");
		measure = DNUtil.getBooleanValue(node, "Measure", false);
		aggType = DNUtil.getIntValue(node, "AggType", BDOUtil.AGG_TYPE_NONE);
	}

	public Element writeXML() {
		Element node = new Element("AggField");
		DNUtil.setStringValue(node, "BdoId", bdoId);
		DNUtil.setStringValue(node, "Name", name);
		DNUtil.setBooleanValue(node, "Measure", measure);
		DNUtil.setIntValue(node, "AggType", aggType);
		return node;
	}

	public boolean equals(Object obj) {
		// All non-static fields take part, so bdoId, name, measure and aggType must all match.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
