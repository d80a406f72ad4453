/*
 * Keeps user-file security records in the inherited per-volume object pool, and keeps a second
 * index in file2security that maps volume to file id to user id to record id. The index lets
 * lookups by file or by user skip a scan of every record. Readers reach the index through
 * getVolumeMap, which builds it on first use by filling the pool. The add, update and delete
 * methods change the pool and then patch the index, so the two stay in step. fillAll loads records
 * through the deserialization condition and indexes each one through addUserFileSecurity.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class UserFileSecurityPool extends AbstractDNObjectPool {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static UserFileSecurityPool instance;
	/**
	 * Each file id and user id pair holds a single ufs id, so adding a second record for the same
	 * pair replaces the earlier index entry.
	 */
	private Map file2security = null; // key: volume name; value: map(key: file id; value: map(key: user id; value: ufs id))

	private UserFileSecurityPool() {
	}

	public int getObjectType() {
		return 31;
	}

	public int getFillType() {
		return 1;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	public static UserFileSecurityPool getInstance() {
		if (instance == null) {
			instance = new UserFileSecurityPool();
		}
		return instance;
	}

	/**
	 * The outer map is assigned before fillAll runs. If filling reaches addUserFileSecurity and
	 * calls back here on the same thread, the null check fails and no second fill starts. The fill
	 * happens only on the first call, with whichever volume that call names; a volume seen later
	 * without an entry gets a new empty map stored for it.
	 */
	private synchronized Map getVolumeMap(String volumeName) {
		if (file2security == null) {
			file2security = new HashMap();
			this.fillAll(volumeName);
		}
		Map volumeMap = (Map)file2security.get(volumeName);
		if (volumeMap == null) {
			volumeMap = new HashMap();
			file2security.put(volumeName, volumeMap);
		}
		return volumeMap;
	}

	public UserFileSecurity getUserFileSecurity(String volumeName, String userId, String fileId) {
		Map volumeUfss = getVolumeMap(volumeName);
		Map fileUfss = (Map)volumeUfss.get(fileId);
		if (fileUfss != null) {
			String ufsId = (String)fileUfss.get(userId);
			return (UserFileSecurity)this.getObject(volumeName, ufsId);
		}
		return null;
	}

	/**
	 * One slot is added per file in the volume that holds an entry for this user and whose ufs id
	 * getObject can resolve.
	 */
	public UserFileSecurity[] getSecuritysByUserId(String volumeName, String userId) {
		List result = new ArrayList();
		Map volumeUfss = getVolumeMap(volumeName);
		Iterator iter = volumeUfss.values().iterator();
		while (iter.hasNext()) {
			Map fileUfss = (Map)iter.next();
			if (fileUfss != null) {
				String ufsId = (String)fileUfss.get(userId);
				Object ufsObj = (ufsId == null) ? null : this.getObject(volumeName, ufsId);
				if (ufsObj != null)
					result.add(ufsObj);
			}
		}
		return (UserFileSecurity[])result.toArray(new UserFileSecurity[0]);
	}

	public UserFileSecurity[] getSecuritysByFileId(String volumeName, String fileId) {
		List result = new ArrayList();
		Map volumeUfss = getVolumeMap(volumeName);
		Map fileUfss = (Map)volumeUfss.get(fileId);
		if (fileUfss != null) {
			Iterator iter = fileUfss.values().iterator();
			while (iter.hasNext()) {
				String ufsId = (String)iter.next();
				Object ufsObj = this.getObject(volumeName, ufsId);
				if (ufsObj != null)
					result.add(ufsObj);
			}
		}
		return (UserFileSecurity[])result.toArray(new UserFileSecurity[0]);
	}

	/**
	 * After the pool removal, the id is dropped from every file map in the volume; values().remove
	 * deletes one matching entry per map. The result is 0 for a blank id and 1 for any other id,
	 * whether or not a record or index entry was found.
	 */
	public int deleteByUserFileId(String volumeName, String ufsId) {
		int result = 0;
		if (StringUtils.isBlank(ufsId))
			return result;

		this.remove(volumeName, ufsId);

		Map volumeUfss = getVolumeMap(volumeName);
		Iterator iter = volumeUfss.values().iterator();
		while (iter.hasNext()) {
			Map fileUfss = (Map)iter.next();
			// the file maps are keyed by user id, so the ufs id is looked up among the values
			fileUfss.values().remove(ufsId);
		}

		return 1;
	}

	/**
	 * Matches records on file id without regard to case and returns how many were removed; for
	 * example, it returns 2 when two of three records in the volume name file F1. The index entry
	 * is then dropped by the exact fileId key.
	 */
	public int deleteByFileId(String volumeName, String fileId) {
		if (StringUtils.isBlank(fileId))
			return 0;

		int result = 0;
		DNObject[] items = this.getAllObject(volumeName);
		if (items != null && items.length > 0) {
			UserFileSecurity ufs = null;
			for (int i = 0; i < items.length; i++) {
				ufs = (UserFileSecurity)items[i];
				if (ufs != null && fileId.equalsIgnoreCase(ufs.getFileId())) {
					result++;
					this.remove(volumeName, ufs.getId());
				}
			}
		}

		Map volumeUfss = getVolumeMap(volumeName);
		volumeUfss.remove(fileId);
		return result;
	}

	/**
	 * Counts and removes records whose user id matches without regard to case, then removes the
	 * exact userId key from every file map; file maps left empty stay in the index.
	 */
	public int deleteByUserId(String volumeName, String userId) {
		if (StringUtils.isBlank(userId))
			return 0;

		int result = 0;
		DNObject[] items = this.getAllObject(volumeName);
		if (items != null && items.length > 0) {
			UserFileSecurity ufs = null;
			for (int i = 0; i < items.length; i++) {
				ufs = (UserFileSecurity)items[i];
				if (ufs != null && userId.equalsIgnoreCase(ufs.getUserId())) {
					result++;
					this.remove(volumeName, ufs.getId());
				}
			}
		}

		Map volumeUfss = getVolumeMap(volumeName);
		Iterator iter = volumeUfss.values().iterator();
		while (iter.hasNext()) {
			Map fileUfss = (Map)iter.next();
			if (fileUfss != null) {
				fileUfss.remove(userId);
			}
		}
		return result;
	}

	public void addUserFileSecurity(String volumeName, UserFileSecurity ufs) {
		this.putDNObject(volumeName, ufs);
		Map volumeUfss = getVolumeMap(volumeName);
		Map fileUfss = (Map)volumeUfss.get(ufs.getFileId());
		if (fileUfss == null) {
			fileUfss = new HashMap();
			volumeUfss.put(ufs.getFileId(), fileUfss);
		}
		fileUfss.put(ufs.getUserId(), ufs.getId());
	}

	/**
	 * The passed ids overwrite the ones on ufs. Any old file or user entry for this ufs id is
	 * removed from the index, and the new pair is added.
	 */
	public void updateUserFileSecurity(String volumeName, String userId, String fileId, UserFileSecurity ufs) {
		// The old index entry is found by scanning all file maps for the record id, because the
		// record's earlier file and user ids are overwritten below. For example, moving record R
		// from file F1 to F2 removes R under F1, then puts the user id with R into the F2 map,
		// which is created if absent.
		Map volumeUfss = getVolumeMap(volumeName);
		Iterator iter = volumeUfss.values().iterator();
		while (iter.hasNext()) {
			Map oldUfss = (Map)iter.next();
			if (oldUfss != null)
				oldUfss.values().remove(ufs.getId());
		}
		ufs.setUserId(userId);
		ufs.setFileId(fileId);
		this.update(volumeName, ufs);
		Map fileUfss = (Map)volumeUfss.get(ufs.getFileId());
		if (fileUfss == null) {
			fileUfss = new HashMap();
			volumeUfss.put(ufs.getFileId(), fileUfss);
		}
		fileUfss.put(ufs.getUserId(), ufs.getId());
	}

	/**
	 * Nothing is loaded when cache is null. Each non-null record is put into the cache under its
	 * id while the cache is locked, then into the object map, then into the index.
	 */
	protected synchronized void fillAll(String volumeName, ICache cache) {
		if (cache == null)
			return;
		AbstractDeserializationCondition deserializer = getDeserializationCondition();
		Object[] objects = deserializer.deserializeObjects(volumeName, getFillingConditions());
		if (objects == null || objects.length <= 0)
			return;
		UserFileSecurity object = null;
		for (int i = 0; i < objects.length; i++) {
			object = (UserFileSecurity)objects[i];
			if (object == null)
				continue;
			synchronized (cache) {
				cache.putObject(object.getId(), object);
			}
			this.putObjectMap(volumeName, object);
			this.addUserFileSecurity(volumeName, object);
		}
	}

}
