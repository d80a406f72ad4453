/*
 * Aggregates a volume's creation progress over per-user progress objects keyed by userId and
 * identity joined with an underscore. Entries are created on first request. calcAll has each user
 * recompute from its reports before it sums the users into this volume's counters. The single-key
 * lookup splits a key from getAllKeyIds back into its two parts to reach the same entry.
 */
package com.valrerio.batch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 记录volume创建文件的进度信息，如总数，当前处理数，按用户分别记录。
 */
public class VolumeCreationProgress extends CreationProgressBase {
	private String volumeName;
	private Map userCreationProgresses =new HashMap(); // K:userId_identity;V:UserCreationProgress
	/**
	 * 获取volumeName。
	 *  
	 * @return volumeName。
	 */
	public String getVolumeName() {
		return volumeName;
	}
	
	/**
	 * 获得该userCreationKey下所维护的UserCreationProgress。
	 * @param userCreationKey
	 *            用户id_identity的键值
	 * @return 该userKey下所维护的UserCreationProgress。	
	 */
	public UserCreationProgress getUserCreationProgress(String userCreationKey){	
		// Splits the key twice and uses parts 0 and 1; splitKey returns at least two parts,
		// including for an empty key.
		return getUserCreationProgress(splitKey(userCreationKey)[0], splitKey(userCreationKey)[1]);
	}
	public synchronized UserCreationProgress getUserCreationProgress(String userId,String identity){
		String userCreationKey=getKey(userId,identity);
		UserCreationProgress ucp=(UserCreationProgress)userCreationProgresses.
			get(userCreationKey);
		if(ucp==null){
			ucp=new UserCreationProgress(userId,identity);
			userCreationProgresses.put(userCreationKey,ucp);
		}
		return ucp;
	}
	
	public synchronized void removeUserProgress(String userId,String identity) {
		userCreationProgresses.remove(getKey(userId, identity));
	}
	
	public synchronized void calcAll(){
		UserCreationProgress ucp=null;
		Iterator iterator=this.userCreationProgresses.values().iterator();
		if (iterator!=null) {
			reset();
			while(iterator.hasNext()){
				ucp=(UserCreationProgress)iterator.next();
				if (ucp!=null) {
					// Recomputing each user first makes the volume sum reflect current report
					// values rather than the user's last stored totals.
					ucp.calcAll();
					this.setTotal(this.getTotal()+ucp.getTotal());
					this.setCurProgress(this.getCurProgress()+ucp.getCurProgress());
				}
			}
		}
	}
	
	/**
	 * 获得该volume下已经维护的键值（userId_identity）
	 */
	
	public String[] getAllKeyIds(){
        return (String[]) userCreationProgresses.keySet().toArray(
            new String[0]);
	}
	
	public VolumeCreationProgress(String volumeName) {
		this.volumeName = volumeName;
	}
	
    private static String getKey(String userId, String identity) {
        return userId + '_' + identity;
    }
  

    /**
     * Example: getKey("u1", "g") gives "u1_g", which splits into [u1, g]; getKey("u1", "") gives
     * "u1_", whose trailing empty part split drops, so the one-part branch restores [u1, ""].
     */
    private static String[] splitKey(String userCreationKey) {
        String[] keys = userCreationKey.split("_");
        if (keys != null && keys.length > 0) {
            if (keys.length ==1) {
                return new String[] { keys[0], "" };
            } else {
                return keys;
            }
        } else {
            return new String[] { "", "" };
        }
    }

}
