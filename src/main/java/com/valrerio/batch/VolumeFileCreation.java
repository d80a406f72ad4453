/*
 * Holds one volume's per-user file-creation entries, keyed by userId and identity joined with an
 * underscore, and links back to its manager. disbandAndCleanup cleans each user entry and removes
 * users left without report ids. The manager removes this volume once getAllUserIds returns empty.
 */
package com.valrerio.batch;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VolumeFileCreation {

    private static final Logger log = Logger
            .getLogger(VolumeFileCreation.class);
    private String volumeName;
    private Map userFileCreations = new HashMap();
    /**
     * 指向自己的父亲（管理器）
     */
    private VolumeFileCreationManager parent = null;

    /**
     * 获取卷名称。
     * 
     * @return 卷名称。
     */
    public String getVolumeName() {
        return volumeName;
    }

    /**
     * Returns the map keys, which are the joined userId_identity strings from getKey rather than
     * bare user ids; disbandAndCleanup looks entries up with them directly.
     */
    public synchronized String[] getAllUserIds() {
        return (String[]) userFileCreations.keySet().toArray(new String[0]);
    }

    public synchronized UserFileCreation getUserFileCreation(String userId,
            String identity) {
        String userCreationKey = getKey(userId, identity);
        UserFileCreation userFileCreation = (UserFileCreation) userFileCreations.get(userCreationKey);
        if (userFileCreation == null) {
            userFileCreation = new UserFileCreation(userId, identity, this);
            userFileCreations.put(userCreationKey, userFileCreation);
        }

        return userFileCreation;
    }

    /**
     * The volume lock is held only for the lookup and for the final check and remove. Each user's
     * own cleanup runs outside it, so other threads can reach this volume's map in the meantime.
     */
    public void disbandAndCleanup() {
        String[] reportIds = null;
        String[] userIds = this.getAllUserIds();
        UserFileCreation userFileCreation = null;
        if (userIds != null && userIds.length > 0) {
            // 每个volume下处理
            for (int i = 0; i < userIds.length; i++) {
                // 每个user处理
                synchronized (this) {
                    userFileCreation = (UserFileCreation) userFileCreations.get(
                            userIds[i]);
                }
                if (userFileCreation != null) {
                    userFileCreation.disbandAndCleanup();
                    // Report ids are read again under this lock after the user's cleanup; an empty
                    // list means nothing is left for that user, so the entry is dropped.
                    synchronized (this) {
                        reportIds = userFileCreation.getAllReportIds();
                        if (reportIds == null || reportIds.length <= 0) {
                            // 干掉userFileCreation
                            userFileCreations.remove(userIds[i]);
                            log.info("remove a UserFileCreation，volume-"
                                    + volumeName + ",UserId-" + userIds[i]);
                        }
                    }
                }

            }

        }

    }

    private static String getKey(String userId, String identity) {
        return userId + '_' + identity;
    }

    public VolumeFileCreation(String volumeName,
            VolumeFileCreationManager parent) {
        this.volumeName = volumeName;
        this.parent = parent;
    }

    public VolumeFileCreationManager getParent() {
        return parent;
    }
}
