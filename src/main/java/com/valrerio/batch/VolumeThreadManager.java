/*
 * Keeps, per volume, a map of user thread managers keyed by "userId_identity". On first request it
 * creates an Excel manager when the parent's action type is 1 and a DNP manager otherwise. Lookup,
 * key listing and cleanup are synchronized on this object. disbandAndCleanup asks each user
 * manager to clean up and drops those left with no running threads. The constructor calls
 * invokeMonitor on the parent it registers with.
 */
package com.valrerio.batch;

import com.valrerio.batch.dnp.DNPUserThreadManager;
import com.valrerio.batch.excel.ExcelUserThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class VolumeThreadManager {
	private static final Logger log = Logger.getLogger(VolumeThreadManager.class);
	private String volumeName;
	
	// String -- userCreationKey is "userId_identity"
	private Map userThreads;
	
	//具体由哪个VolumeFileCreationManager进行管理
	private VolumeFileCreationManager parent;
	
	public String getVolumeName() {
		return volumeName;
	}

	public AbstractUserThreadManager getUserThread(String userCreationKey) {
		// Lookup only: autoCreate is false, so an unknown key yields null rather than a new
		// manager.
		return this.getUserThread(splitKey(userCreationKey)[0], splitKey(userCreationKey)[1], false);  
	}
	
	public AbstractUserThreadManager getUserThread(String userId, String identity) {
		return this.getUserThread(userId, identity, true);
	}
	public synchronized AbstractUserThreadManager getUserThread(String userId, String identity, boolean autoCreate) {
		String userThreadKey = getKey(userId, identity);
		AbstractUserThreadManager userThread  = (AbstractUserThreadManager) userThreads.get(userThreadKey);
		
		// if userThread doesn't exist, create it. otherwise use it directly
		if (userThread == null && autoCreate) {
			// action type 1: Excel export
			if (parent.getActionType() == 1) {
				userThread = new ExcelUserThreadManager(userId, identity, this);
			}
			else {
				userThread = new DNPUserThreadManager(userId, identity, this);
			}
			userThreads.put(userThreadKey, userThread);
		}
		return userThread;
	}
	
	//这里，销毁已没有运行线程的UserThread
	public synchronized void disbandAndCleanup() {
		AbstractUserThreadManager userThread = null;
		// Works on an array copy of the keys, so removing entries inside the loop cannot disturb a
		// live key-set iteration.
		String[] userIds = this.getAllUserIds();
		if (userIds != null && userIds.length > 0) {
			for (int i = 0; i < userIds.length; i++) {
				userThread = (AbstractUserThreadManager) userThreads.get(userIds[i]);
				if (userThread != null) {
					userThread.disbandAndCleanup();
					//如果 已经没有正在生成报表的线程在执行，就把userId(如"user@19")的UserThread 从 VolumeThread中删除
					if (userThread.getCurrentThreadCount() <= 0) {
						userThreads.remove(userIds[i]);
						log.info("remove a UserThread! volume-" + volumeName + ",userId-" + userIds[i]);
					}
				}
			}
		}
	}
	
	public synchronized String[] getAllUserIds() {
		Set keys = userThreads.keySet();
		return (String[]) keys.toArray(new String[0]);
	}
	
	public VolumeThreadManager(String volumeName, VolumeFileCreationManager parent) {
		this.userThreads = new HashMap();
		this.volumeName = volumeName;
		this.parent = parent;
		this.parent.invokeMonitor();
	}
	
	public VolumeFileCreationManager getParent() {
		return parent;
	}

	private static String getKey(String userId, String identity) {
		return userId + '_' + identity;
	}
	
	private static String[] splitKey(String userCreationKey) {
		// Example: "u1_2" gives {"u1","2"}; "u1" or "u1_" gives {"u1",""}, since split drops
		// trailing empty strings; "" splits to {""} and also ends as {"",""}.
		String[] keys = userCreationKey.split("_");
		if (keys != null) {
			if (keys.length > 0) {
				if (keys.length == 1) {
					return new String[] { keys[0], "" };
				}
				else {
					return keys;
				}
			}
		}
		return new String[] { "", "" };
	}
}
