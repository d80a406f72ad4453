/*
 * Keeps the list of volumes chosen for a transfer, with kDBType and kVersion strings, and
 * serializes them as a "volumes" element with one child per non-null VolumeDTSVolume. Lookup and
 * removal by name compare volume names case-insensitively and skip null or blank-named entries.
 * getVolumeNames folds the system volume into its display name and puts it first. getTaskCount
 * sums the tasks of each volume.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSEntryProp implements IDTSCounter, IXMLSeriable {
	private List volumes = null;
	private String kDBType = null;
	private String kVersion = null;

	public VolumeDTSEntryProp() {
		super();

		volumes = new ArrayList();
		this.kDBType = "-1";
		this.kVersion = "0.0";
	}

	public int appendVolume(VolumeDTSVolume volume) {
		volumes.add(volume);

		return volumes.size();
	}

	public void removeVolume(String volumeName) {
		// Every matching entry is removed, not just the first. A blank volumeName matches nothing,
		// because blank-named volumes are skipped and no non-blank name equals it.
		for (int i = 0; i < volumes.size(); i++) {
			VolumeDTSVolume volume = getVolume(i);
			if ((volume == null)
					|| (StringUtils.isBlank(volume.getVolumeName()))
					|| (!(volume.getVolumeName().equalsIgnoreCase(volumeName))))
				continue;
			volumes.remove(i);
			// the next element shifted into slot i, so check it again
			i--;
		}
	}

	public int getVolumeCount() {
		return volumes.size();
	}

	public VolumeDTSVolume getVolume(int index) {
		// An out-of-range index returns null instead of throwing.
		if ((index >= 0) && (index < volumes.size())) {
			return ((VolumeDTSVolume) volumes.get(index));
		}
		return null;
	}

	public VolumeDTSVolume getVolume(String volumeName) {
		if (StringUtils.isBlank(volumeName)) {
			return null;
		}

		VolumeDTSVolume volume = null;
		for (int i = 0; i < volumes.size(); i++) {
			volume = (VolumeDTSVolume) volumes.get(i);
			if ((volume == null) || (StringUtils.isBlank(volume.getVolumeName()))
					|| (!(volume.getVolumeName().equalsIgnoreCase(volumeName))))
				continue;
			// If names repeat, the first match in list order wins.
			return volume;
		}

		return null;
	}

	public void clearVolumes() {
		volumes.clear();
	}

	public String[] getVolumeNames() {
		VolumeDTSVolume volume = null;
		List list = new ArrayList();
		boolean existsSysVolume = false;
		for (int i = 0; i < volumes.size(); i++) {
			volume = (VolumeDTSVolume) volumes.get(i);
			if ((volume == null) || (StringUtils.isBlank(volume.getVolumeName())))
				continue;
			// Both SYSTEM_VOLUME and its display name count as the system volume, and several such
			// entries collapse into one. For example, [A, system, B] becomes
			// [SYSTEM_VOLUME_DISPLAY, A, B].
			if (isSysVolume(volume.getVolumeName())) {
				existsSysVolume = true;
				continue;
			}
			list.add(volume.getVolumeName());
		}

		if (existsSysVolume) {
			List oList = new ArrayList();
			oList.add(Const.SYSTEM_VOLUME_DISPLAY);
			for (int i = 0; i < list.size(); i++) {
				oList.add(list.get(i));
			}
			return ((String[]) oList.toArray(new String[0]));
		}

		return ((String[]) list.toArray(new String[0]));
	}

	public int getTaskCount() {
		int result = 0;

		VolumeDTSVolume volume = null;
		for (int i = 0; i < volumes.size(); i++) {
			volume = (VolumeDTSVolume) volumes.get(i);
			if (volume == null) {
				continue;
			}
			result += volume.getTaskCount();
		}
		return result;
	}

	public Element toElement() {
		VolumeDTSVolume volume = null;
		Element result = DocumentHelper.createElement("volumes");
		IOUtil.setStringValue(result, "kDBType", kDBType);
		IOUtil.setStringValue(result, "kVersion", kVersion);
		for (int i = 0; i < volumes.size(); i++) {
			volume = (VolumeDTSVolume) volumes.get(i);
			if (volume == null)
				continue;
			result.add(volume.toElement());
		}

		return result;
	}

	public void fromElement(Element ele) {
		if (ele == null)
			return;

		kDBType = IOUtil.getStringValue(ele, "kDBType", "-1");
		kVersion = IOUtil.getStringValue(ele, "kVersion", "0.0");

		Element oEle = null;
		// Every child element is parsed as a volume, and the results are appended to the existing
		// list rather than replacing it.
		List list = ele.elements();
		VolumeDTSVolume volume = null;
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			oEle = (Element) list.get(i);
			if (oEle == null) {
				continue;
			}
			volume = new VolumeDTSVolume();
			volume.fromElement(oEle);
			volumes.add(volume);
		}
	}

	private boolean isSysVolume(String sVolumeName) {
		if (StringUtils.isBlank(sVolumeName))
			return false;
		// The comparison ignores case, so any capitalization of either constant matches.
		if ((sVolumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME))
				|| (sVolumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY))) {
			return true;
		}
		return false;
	}

	public String getKDBType() {
		return kDBType;
	}

	public void setKDBType(String type) {
		kDBType = type;
	}

	public String getKVersion() {
		return kVersion;
	}

	public void setKVersion(String version) {
		kVersion = version;
	}
}
