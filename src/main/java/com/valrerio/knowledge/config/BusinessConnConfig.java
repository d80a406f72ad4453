/*
 * Keeps an ordered list of volume-to-connection-name pairs and converts it to and from a JDOM
 * element tree. Lookups by volume name ignore case and return the first match. fill() adds a pair
 * with an empty connection name for each named volume in the pool that has no pair yet. toElement
 * writes a ConnInfos element with one child per non-null entry. fromElement appends to the list,
 * so loading twice without clear() leaves duplicate entries.
 */
package com.valrerio.knowledge.config;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.VolumePool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class BusinessConnConfig {
	private List connInfos = null;

	public BusinessConnConfig() {
		connInfos = new ArrayList();
	}

	public int addConnInfo(String volumeName, String connName) {
		ConnInfo connInfo = new ConnInfo(volumeName,connName);
		connInfos.add(connInfo);
		// Returns the size after the add, so the first call on an empty config returns 1.
		return connInfos.size();
	}

	public int addConnInfo(ConnInfo connInfo) {
		connInfos.add(connInfo);
		return connInfos.size();
	}

	public ConnInfo[] getConnInfos() {
		return (ConnInfo[]) connInfos.toArray(new ConnInfo[0]);
	}

	/**
	 * A blank or null name returns null without scanning; entries with a null volume name are
	 * never matched.
	 */
	public ConnInfo getConnInfoByVolumeName(String volumeName) {
		if(StringUtils.isBlank(volumeName))
			return null;
		ConnInfo connInfo = null;
		for (int i = 0; i < connInfos.size(); i++) {
			connInfo = (ConnInfo) connInfos.get(i);
			if (connInfo != null && connInfo.getVolumeName()!=null && connInfo.getVolumeName().equalsIgnoreCase(volumeName))
				return connInfo;
		}

		return null;
	}
	

	/**
	 * Out-of-range indexes throw IndexOutOfBoundsException from the list.
	 */
	public ConnInfo getConnInfo(int index) {
		return (ConnInfo) connInfos.get(index);
	}

	public int getConnInfoCount() {
		return connInfos == null ? 0 : connInfos.size();
	}

	public void clear() {
		connInfos.clear();
	}

	public void fill() {
		DNObject[] volumes = VolumePool.getInstance()
				.getAllObject(Const.SYSTEM_VOLUME);
		if (volumes == null || volumes.length <= 0)
			return;
		for (int i = 0; i < volumes.length; i++) {
			// Null volumes, blank names and volumes already present are skipped, so a second
			// fill() adds only volumes that are new to the pool.
			if (volumes[i] == null
					|| StringUtils.isBlank(volumes[i].getName())
					|| getConnInfoByVolumeName(volumes[i].getName()) != null)
				continue;
			addConnInfo(volumes[i].getName(), "");
		}
	}

	public Element toElement() {
		Element ele = new Element("ConnInfos");

		ConnInfo[] items = getConnInfos();

		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null)
					continue;
				ele.addContent(items[i].toElement());
			}
		}
		return ele;
	}

	public void fromElement(Element ele) {
		if (ele == null)
			return;
		// The argument is the container of ConnInfos, not the ConnInfos element itself.
		Element oParentEle = ele.getChild("ConnInfos");
		if (oParentEle == null)
			return;
		List list = oParentEle.getChildren("ConnInfo");
		if (list != null && list.size() > 0) {
			Element eleItem = null;
			ConnInfo connInfo = null;
			for (int i = 0; i < list.size(); i++) {
				eleItem = (Element) list.get(i);
				if (eleItem != null) {
					// The empty placeholders are overwritten by fromElement, which stores "" for
					// missing children.
					connInfo = new ConnInfo("","");
					connInfo.fromElement(eleItem);
					addConnInfo(connInfo);
				}
			}
		}
	}
}
