/*
 * Caches GroupFileSecurity records (type 30) and keeps the index group2security, volume to fileId
 * to groupId to security id, so a group/file pair resolves by two map lookups and a getObject
 * call. The index holds only ids; the objects stay in the inherited pool. The two-argument fillAll
 * deserializes every record into the cache and the index, and the add, update and delete methods
 * edit the index directly alongside the inherited putDNObject, update and remove. Because the
 * inner map is keyed by groupId, a file holds at most one security id per group.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.GroupFileSecurity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class GroupFileSecurityPool extends AbstractDNObjectPool {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	private GroupFileSecurityPool() {
	}

	public int getObjectType() {
		return 30;
	}

	public int getFillType() {
		return IDNObjectPool.FILL_TYPE_FETCH_ALL_AUTO;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	/**
	 * group2security:
	 * <volumeName,<fileId,<groupId,groupfilesecurityId>>>
	 */
	private Map group2security = null;

	private static GroupFileSecurityPool instance;

	public static GroupFileSecurityPool getInstance() {
		if (instance == null) {
			instance = new GroupFileSecurityPool();
		}
		return instance;
	}

	/**
	 * Synchronized and reentrant; an unseen volume gets its empty inner map registered before
	 * fillAll runs, so nested calls made during filling find and add to that same map.
	 */
	private synchronized Map getVolumeMap(String volumeName) {
		if (group2security == null) {
			group2security = new HashMap();
			fillAll(volumeName);
		}
		Map volumeMap = (Map) group2security.get(volumeName);
		if (volumeMap == null) {
			volumeMap = new HashMap();
			group2security.put(volumeName, volumeMap);
			fillAll(volumeName);
		}
		return volumeMap;
	}

	/**
	 * Does nothing when cache is null; each non-null record is cached under its id, then routed to
	 * putObjectMap and addGroupFileSecurity, which also calls putDNObject.
	 */
	protected synchronized void fillAll(String volumeName, ICache cache) {
		if (cache == null)
			return;

		AbstractDeserializationCondition deserializer = getDeserializationCondition();
		Object[] objects = deserializer.deserializeObjects(volumeName,
				getFillingConditions());

		if (objects != null && objects.length > 0) {
			GroupFileSecurity object = null;
			for (int i = 0; i < objects.length; i++) {
				object = (GroupFileSecurity) objects[i];
				if (object != null) {
					synchronized (cache) {
						cache.putObject(object.getId(), object);
					}
					// 根据规则自动填充子池和归类池
					putObjectMap(volumeName, object);
					addGroupFileSecurity(volumeName, object);
				}
			}
		}
	}

	/**
	 * Returns null when the file has no index entry; when the file exists but the group does not,
	 * a null id is passed to getObject.
	 */
	public GroupFileSecurity getGroupFileSecurity(String volumeName,
			String groupId, String fileId) {
		Map volumeGfss = getVolumeMap(volumeName);
		Map fileGfss = (Map) volumeGfss.get(fileId);
		if (fileGfss != null) {
			String gfsId = (String) fileGfss.get(groupId);
			return (GroupFileSecurity) getObject(volumeName, gfsId);
		}
		return null;
	}

	public GroupFileSecurity[] getSecuritysByGroupId(String volumeName,
			String groupId) {
		List result = new ArrayList();
		Map volumeGfss = getVolumeMap(volumeName);
		// Visits every file's map, so group G indexed under files F1 and F3 yields two objects.
		for (Iterator iter = volumeGfss.values().iterator(); iter.hasNext();) {
			Map fileGfss = (Map) iter.next();
			if (fileGfss != null) {
				String gfsId = (String) fileGfss.get(groupId);
				// Files with no entry for the group are skipped.
				if (gfsId != null) {
					result.add(getObject(volumeName, gfsId));
				}
			}
		}
		return (GroupFileSecurity[]) result.toArray(new GroupFileSecurity[0]);
	}

	/**
	 * 由权限ID 删除权限对象
	 * 
	 * @param volumeName
	 * @param gfsId
	 */
	public int deleteGroupFileSecurityById(String volumeName, String gfsId) {
		// A blank id returns 0 untouched; otherwise 1 is returned whether or not anything was
		// removed.
		if (StringUtils.isBlank(gfsId))
			return 0;
		remove(volumeName, gfsId);
		int result = 1;
		Map volumeGfss = getVolumeMap(volumeName);
		for (Iterator iter = volumeGfss.values().iterator(); iter.hasNext();) {
			// values().remove drops at most one mapping from each file's map.
			Map fileGfss = (Map) iter.next();
			// 映射的值才是权限ID
			fileGfss.values().remove(gfsId);
		}
		return result;
	}

	public GroupFileSecurity[] getSecuritysByFileId(String volumeName,
			String fileId) {
		List result = new ArrayList();
		Map volumeGfss = getVolumeMap(volumeName);
		Map fileGfss = (Map) volumeGfss.get(fileId);
		if (fileGfss != null) {
			// Every group's security for the file is returned, in HashMap order.
			for (Iterator iter = fileGfss.values().iterator(); iter.hasNext();) {
				String gfsId = (String) iter.next();
				result.add(getObject(volumeName, gfsId));
			}
		}
		return (GroupFileSecurity[]) result.toArray(new GroupFileSecurity[0]);
	}

	/**
	 * A match needs both id and group id equal ignoring case; the id and group id of gfs must be
	 * non-null, or equalsIgnoreCase is called on null.
	 */
	private boolean isExistsInList(List list, GroupFileSecurity gfs) {
		for (int i = 0; i < list.size(); i++) {
			GroupFileSecurity tgfs = (GroupFileSecurity) list.get(i);
			if (tgfs != null) {
				if (gfs.getId().equalsIgnoreCase(tgfs.getId())
						&& gfs.getGroupId().equalsIgnoreCase(tgfs.getGroupId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 从池子中删除指定文件的权限
	 * 
	 * @param volumeName
	 * @param fileId
	 * @return
	 */
	public int deleteByFileId(String volumeName, String fileId) {
		// A blank id returns 0; pool objects are matched on file id ignoring case and counted,
		// while the index entry is removed by exact key.
		if (StringUtils.isBlank(fileId))
			return 0;
		int result = 0;
		DNObject[] items = getAllObject(volumeName);
		if (items != null && items.length > 0) {
			GroupFileSecurity gfs = null;
			for (int i = 0; i < items.length; i++) {
				gfs = (GroupFileSecurity) items[i];
				if (gfs != null && fileId.equalsIgnoreCase(gfs.getFileId())) {
					remove(volumeName, gfs.getId());
					result++;
				}
			}
		}
		Map volumeGfss = getVolumeMap(volumeName);
		volumeGfss.remove(fileId);
		return result;
	}

	/**
	 * 从池子中删除指定组的权限
	 * 
	 * @param volumeName
	 * @param groupId
	 * @return
	 */
	public int deleteByGroupId(String volumeName, String groupId) {
		// A blank id returns 0; pool objects are matched on group id ignoring case, while index
		// keys are removed by exact match.
		if (StringUtils.isBlank(groupId))
			return 0;
		int result = 0;
		DNObject[] items = getAllObject(volumeName);
		if (items != null && items.length > 0) {
			GroupFileSecurity gfs = null;
			for (int i = 0; i < items.length; i++) {
				gfs = (GroupFileSecurity) items[i];
				if (gfs != null && groupId.equalsIgnoreCase(gfs.getGroupId())) {
					remove(volumeName, gfs.getId());
					result++;
				}
			}
		}
		Map volumeGfss = getVolumeMap(volumeName);
		for (Iterator iter = volumeGfss.values().iterator(); iter.hasNext();) {
			Map fileGfss = (Map) iter.next();
			if (fileGfss != null) {
				fileGfss.remove(groupId);
			}
		}
		return result;
	}

	/**
	 * An existing entry for the same file and group is overwritten: adding S2 for (F1, G1) after
	 * S1 leaves F1 mapped to {G1: S2}, with S1 still in the pool.
	 */
	public void addGroupFileSecurity(String volumeName, GroupFileSecurity gfs) {
		putDNObject(volumeName, gfs);
		Map volumeUfss = getVolumeMap(volumeName);
		Map fileUfss = (Map) volumeUfss.get(gfs.getFileId());
		if (fileUfss == null) {
			fileUfss = new HashMap();
			volumeUfss.put(gfs.getFileId(), fileUfss);
		}
		fileUfss.put(gfs.getGroupId(), gfs.getId());
	}

	/**
	 * Overwrites the object's group and file before updating. An index entry under the old file or
	 * group is removed.
	 */
	public void updateGroupFileSecurity(String volumeName, String groupId,
			String fileId, GroupFileSecurity gfs) {
		// Setting the fields first makes update store the object under its new group and file.
		gfs.setGroupId(groupId);
		gfs.setFileId(fileId);
		update(volumeName, gfs);
		Map volumeGfss = getVolumeMap(volumeName);
		// Every file map is searched because the old file id is gone from the object once it has
		// been overwritten.
		for (Iterator iter = volumeGfss.values().iterator(); iter.hasNext();) {
			Map oldGfss = (Map) iter.next();
			if (oldGfss != null) {
				oldGfss.values().remove(gfs.getId());
			}
		}
		Map fileGfss = (Map) volumeGfss.get(gfs.getFileId());
		if (fileGfss == null) {
			fileGfss = new HashMap();
			volumeGfss.put(gfs.getFileId(), fileGfss);
		}
		fileGfss.put(gfs.getGroupId(), gfs.getId());
	}

}
