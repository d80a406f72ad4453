/*
 * Singleton pool of volume records that all live in the system volume. Each override of an
 * inherited pool method replaces whatever volume name it receives with Const.SYSTEM_VOLUME before
 * delegating, so callers may pass any name. The name and id helpers build on these lookups and
 * return null when no volume matches.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Volume;

import java.util.ResourceBundle;

public class VolumePool extends AbstractDNObjectPool {
	private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static VolumePool instance;

	private VolumePool() {
	}

	public int getFillType() {
		return 1;
	}

	public int getObjectType() {
		return 27;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	/**
	 * Before the inherited fill, two records with id 0 are registered. One carries the display
	 * name, the online flag and a localized description and goes into the cache. The other carries
	 * the internal system-volume name and goes into the object map. Nothing happens when cache is
	 * null.
	 */
	protected synchronized void fillAll(String volumeName, ICache cache) {
		if (cache == null)
			return;
		Volume sysVolume = new Volume();
		sysVolume.setId("0");
		sysVolume.setName(Const.SYSTEM_VOLUME_DISPLAY);
		sysVolume.setOnline(true);
		sysVolume.setDescript(res.getString("DNSERVER_1873"));
		this.putIntoCache(Const.SYSTEM_VOLUME, sysVolume, cache);
		Volume obj = new Volume();
		obj.setId("0");
		obj.setName(Const.SYSTEM_VOLUME);
		this.putObjectMap(Const.SYSTEM_VOLUME, obj);
		super.fillAll(Const.SYSTEM_VOLUME, cache);
	}

	public synchronized void fillAll(String volumeName) {
		super.fillAll(Const.SYSTEM_VOLUME);
	}

	public synchronized void removeAll(String volumeName) {
		super.removeAll(Const.SYSTEM_VOLUME);
	}

	public int getPoolSize(String volumeName) {
		return super.getPoolSize(Const.SYSTEM_VOLUME);
	}

	public static synchronized VolumePool getInstance() {
		if (instance == null) {
			instance = new VolumePool();
		}
		return instance;
	}

	public synchronized DNObject[] getAllObject(String volumeName) {
		return super.getAllObject(Const.SYSTEM_VOLUME);
	}

	public int putDNObject(String volumeName, DNObject object) {
		return super.putDNObject(Const.SYSTEM_VOLUME, object);
	}

	public DNObject reload(String volumeName, String objectId) {
		return super.reload(Const.SYSTEM_VOLUME, objectId);
	}

	public void remove(String volumeName, String objectId) {
		super.remove(Const.SYSTEM_VOLUME, objectId);
	}

	public DNObject update(String volumeName, DNObject object) {
		return super.update(Const.SYSTEM_VOLUME, object);
	}

	public DNObject getDNObject(String volumeName, String objectId) {
		return super.getDNObject(Const.SYSTEM_VOLUME, objectId);
	}

	public Object getObject(String volumeName, String key) {
		return super.getObject(Const.SYSTEM_VOLUME, key);
	}

	public DNObject getDNObjectByName(String volumeName, String objectName) {
		return super.getDNObjectByName(Const.SYSTEM_VOLUME, objectName);
	}

	public Volume getVolumeByName(String name) {
		return (Volume)this.getDNObjectByName(Const.SYSTEM_VOLUME, name);
	}

	public String getVolumeId(String name) {
		Volume volume = this.getVolumeByName(name);
		if (volume != null)
			return volume.getId();
		return null;
	}

	public String getVolumeName(String id) {
		Volume volume = this.getVolumeById(id);
		if (volume != null)
			return volume.getName();
		return null;
	}

	public Volume getVolumeById(String id) {
		return (Volume)getDNObject(Const.SYSTEM_VOLUME, id);
	}

	/**
	 * Returns true only when putDNObject reports a count above zero.
	 */
	public boolean addVolume(Volume volume) {
		if (this.putDNObject(Const.SYSTEM_VOLUME, volume) > 0)
			return true;
		return false;
	}

	/**
	 * The volume is found by name and removed by its id. The method returns the record it found,
	 * or null when no volume has that name, in which case nothing is removed.
	 */
	public Volume removeVolume(String volumeName) {
		Volume volume = this.getVolumeByName(volumeName);
		if (volume != null)
			this.remove(Const.SYSTEM_VOLUME, volume.getId());
		return volume;
	}

}
