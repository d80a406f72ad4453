/*
 * Holds a progress snapshot of a transfer at three levels: the whole run, the volume being
 * transferred and the table being transferred. Each level is a VolumeDTSProgressInfo, and the
 * snapshot also carries a done flag, an identity and an error text. The filledBy methods copy live
 * counters and messages from a VolumeDTSProgress or a TenantDTSProgress into it. toElement and
 * toXML render it as a "progress" element with the flags as attributes and the three levels as
 * children, and fromElement reads that form back. The three info objects are created only in the
 * constructor, and every later change updates them in place.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.dts.tenant.TenantDTSProgress;
import com.valrerio.toolkit.io.IXMLSeriable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DTSProgress implements IXMLSeriable {
	@ObjectElement(namingRule = NamingRule.Camel, objectType = VolumeDTSProgressInfo.class)
	private VolumeDTSProgressInfo dtsProgress = null;

	@ObjectElement(namingRule = NamingRule.Camel, objectType = VolumeDTSProgressInfo.class)
	private VolumeDTSProgressInfo volumeProgress = null;

	@ObjectElement(namingRule = NamingRule.Camel, objectType = VolumeDTSProgressInfo.class)
	private VolumeDTSProgressInfo tableProgress = null;

	@SimpleElement(namingRule = NamingRule.Camel)
	private boolean isOver = false;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String identity = null;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String errInfo = null;

	public DTSProgress() {
		super();

		// fromElement looks up the child elements under these same names ("dts", "volume",
		// "table").
		this.dtsProgress = new VolumeDTSProgressInfo("dts");
		this.volumeProgress = new VolumeDTSProgressInfo("volume");
		this.tableProgress = new VolumeDTSProgressInfo("table");
	}

	public VolumeDTSProgressInfo getDtsProgress() {
		return dtsProgress;
	}

	public VolumeDTSProgressInfo getTableProgress() {
		return tableProgress;
	}

	public VolumeDTSProgressInfo getVolumeProgress() {
		return volumeProgress;
	}

	public boolean isOver() {
		return isOver;
	}

	public void setOver(boolean value) {
		isOver = value;
	}

	public Element toElement() {
		Element ele = DocumentHelper.createElement("progress");
		// The flag is written as "1" or "0". fromElement treats any non-blank value other than "0"
		// or "false" as true.
		ele.addAttribute("isOver", isOver ? "1" : "0");
		// A blank identity or errInfo is left out of the element entirely.
		if (!(StringUtils.isBlank(identity))) {
			ele.addAttribute("identity", identity);
		}
		if (!(StringUtils.isBlank(errInfo))) {
			ele.addAttribute("errInfo", errInfo);
		}
		if (dtsProgress != null) {
			ele.add(dtsProgress.toElement());
		}
		if (volumeProgress != null) {
			ele.add(volumeProgress.toElement());
		}
		if (tableProgress != null) {
			ele.add(tableProgress.toElement());
		}
		return ele;
	}

	public String toXML() {
		Element ele = toElement();

		if (ele == null) {
			return "";
		}
		return ele.asXML();
	}

	public void fromElement(Element ele) {
		if (ele == null) {
			return;
		}

		// A missing or blank attribute does not clear the value already held, so an earlier
		// identity or error text survives.
		String sTemp = ele.attributeValue("identity");
		if (!(StringUtils.isBlank(sTemp)))
			identity = sTemp;
		sTemp = ele.attributeValue("errInfo");
		if (!(StringUtils.isBlank(sTemp)))
			errInfo = sTemp;

		this.isOver = false;
		sTemp = ele.attributeValue("isOver");
		// For example, "yes" gives true, "FALSE" gives false, and a missing attribute gives false.
		isOver = ((!(StringUtils.isBlank(sTemp))) && (!(sTemp
				.equalsIgnoreCase("0"))) && (!(sTemp.equalsIgnoreCase("false"))));

		// A missing child leaves the values of that level untouched.
		Element oEle = ele.element("dts");
		if (oEle != null) {
			dtsProgress.fromElement(oEle);
		}
		oEle = ele.element("volume");
		if (oEle != null) {
			volumeProgress.fromElement(oEle);
		}
		oEle = ele.element("table");
		if (oEle != null)
			tableProgress.fromElement(oEle);
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public void filledByVolumeDTSProgress(String identity,
			VolumeDTSProgress progress) {
		// The volume and table levels are filled only when a current volume, and inside it a
		// current table, exist. Otherwise those levels keep their earlier values.
		this.isOver = progress.isDone();
		this.identity = identity;
		dtsProgress.setTotalProgress(progress.getTotal());
		dtsProgress.setCurrProgress(progress.getCurrProgress());
		dtsProgress.setCurrMessage(progress.getDtsCurrMessageAppender()
				.getMessage());

		// This local shadows the field, which is why the snapshot field is reached through
		// this.volumeProgress.
		VolumeDTSVolumeProgress volumeProgress = progress
				.getCurrDtsingVolumeProgress();
		if (volumeProgress != null) {
			this.volumeProgress.setTotalProgress(volumeProgress.getTotal());
			this.volumeProgress.setCurrProgress(volumeProgress
					.getCurrProgress());
			// All three messages come from appenders on the top-level progress, not from the
			// volume or table objects.
			this.volumeProgress.setCurrMessage(progress
					.getVolumeCurrMessageAppender().getMessage());

			VolumeDTSTableProgress tableProgress = volumeProgress
					.getCurrDtsingTableProgress();
			if (tableProgress != null) {
				this.tableProgress.setTotalProgress(tableProgress.getTotal());
				this.tableProgress.setCurrProgress(tableProgress
						.getCurrProgress());
				this.tableProgress.setCurrMessage(progress
						.getTableCurrMessageAppender().getMessage());
			}
		}
	}

	/**
	 * Only the top level is filled for tenants. The volume and table levels keep their constructor
	 * or earlier values.
	 */
	public void filledByTenantDTSProgress(String identity,
			TenantDTSProgress progress) {
		this.isOver = progress.isDone();
		this.identity = identity;

		dtsProgress.setTotalProgress(progress.getTotal());
		dtsProgress.setCurrProgress(progress.getCurrProgress());
		dtsProgress.setCurrMessage(progress.getDtsCurrMessageAppender()
				.getMessage());
	}
}
