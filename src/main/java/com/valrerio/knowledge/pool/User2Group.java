/*
 * Caches user-to-group memberships per volume as a MapCache of [userId, groupId] pairs, built all
 * at once in fillAll. Lookups in either direction go to the inherited left/right helpers, with the
 * user on the left and the group on the right.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;
import com.valrerio.knowledge.object.MapUserGroup;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 用户与用户组映射的缓存管理
 */
public class User2Group extends MapManager {

	private static User2Group instance;

	private User2Group() {

	}

	@Override
	public int getObjectType() {
		return 35;
	}

	@Override
	public synchronized void fillAll(String volumeName, ICache cache) {
		if (cache == null) {
			return;
		}
		AbstractDeserializationCondition deserializer = getDeserializationCondition();
		Object[] objects = deserializer.deserializeObjects(volumeName, null);
		// Null objects give a zero-row array, so an empty MapCache is still stored and later
		// lookups find a cache instead of nothing.
		String[][] maps = new String[(objects == null) ? 0 : objects.length][2];
		if ((objects != null) && (objects.length > 0)) {
			MapUserGroup map;
			for (int i = 0; i < objects.length; i++) {
				map = (MapUserGroup) objects[i];
				maps[i][0] = map.getUserId();
				maps[i][1] = map.getGroupId();
			}
		}
		MapCache mCache = new MapCache(maps);
		// The whole map is stored under the volume name as its key, replacing any earlier map for
		// that volume.
		this.putObject(volumeName, mCache, volumeName);
	}

	public static User2Group getInstance() {
		if (instance == null) {
			instance = new User2Group();
		}
		return instance;
	}

	public List getUserByGroup(String volumeName, String groupId) {
		return this.getLeftByRight(volumeName, groupId);
	}

	public List getGroupByUser(String volumeName, String userId) {
		return (this.getRightByLeft(volumeName, userId));
	}

	/**
	 * 检查用户是否存在于指定组中
	 * 
	 * @param volumeName String
	 * @param userId String
	 * @param groupId String
	 * @return boolean
	 */
	public boolean existsUserGroup(String volumeName, String userId, String groupId) {
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(groupId)) {
			return false;
		}
		List list = this.getUserByGroup(volumeName, groupId);
		String sUserId;
		if ((list == null) || (list.size() <= 0)) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			sUserId = (String) list.get(i);
			// Membership is checked case-insensitively by scanning the group's user list.
			if (userId.equalsIgnoreCase(sUserId)) {
				return true;
			}
		}
		return false;
	}
}
