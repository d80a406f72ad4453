/*
 * Holds temporary users in memory, one list per volume, inside the inherited volumes map. No fill
 * from storage takes place. Users are added one at a time and matched by id ignoring case. They
 * are removed by the session GUID they belong to. Adding and removing are synchronized on the
 * pool, while lookups are not.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.TempUser;

import java.util.ArrayList;
import java.util.List;

public class TempUserPool
    extends DNObjectPool {

  private static TempUserPool tempUserPool;

  private TempUserPool() {

  }

  @Override
public int getObjectType() {
    return -1;
  }

  public static TempUserPool getInstance() {
    if (tempUserPool == null)
      tempUserPool = new TempUserPool();
    return tempUserPool;
  }

  /**
   * 获得所有的临时用户
   *
   * @param volumeName String
   * @return List 返回值
   */
  public List getAllTempUsers(String volumeName) {
    // Asking for an unknown volume creates and stores an empty list, so even plain lookups
    // register the volume.
    Object object = volumes.get(volumeName);
    if (object == null) {
      List userList = new ArrayList();
      volumes.put(volumeName, userList);
      return userList;
    }
    return (List) object;
  }

  /**
   * A duplicate id leaves the list unchanged. The id is returned in both cases, so callers cannot
   * tell whether the user was added.
   */
  public synchronized String addTempUser(String volumeName, TempUser user) {
    List list = getAllTempUsers(volumeName);
    if (!isTempUserExists(volumeName, user.getId())) {
      list.add(user);
      return (user.getId());
    }
    return (user.getId());
  }

  /**
   * 根据用户ID获得指定的临时用户，没有找到，返回NULL
   *
   * @param volumeName String
   * @param userId String
   * @return TempUser
   */
  public TempUser getTempUser(String volumeName, String userId) {
    List list = getAllTempUsers(volumeName);
    if ( (list != null) && (list.size() > 0)) {
      TempUser user;
      for (int i = 0; i < list.size(); i++) {
        user = (TempUser) list.get(i);
        if ( (user != null) && (user.getId() != null) &&
            (user.getId().equalsIgnoreCase(userId)))
          return user;
      }
    }
    return null;
  }

  /**
   * 判断用户是否已经存在
   *
   * @param volumeName String
   * @param userId String
   * @return boolean
   */
  public boolean isTempUserExists(String volumeName, String userId) {
    List list = getAllTempUsers(volumeName);
    if ( (list != null) && (list.size() > 0)) {
      TempUser user;
      for (int i = 0; i < list.size(); i++) {
        user = (TempUser) list.get(i);
        if ( (user != null) && (user.getId() != null) &&
            (user.getId().equalsIgnoreCase(userId)))
          return true;
      }
    }
    return false;
  }

  public synchronized void removeTempUser(String volumeName, String sGUID) {
    List list = getAllTempUsers(volumeName);
    TempUser user;
    // Only the first user with a matching session GUID is removed. The break stops the loop right
    // after the list changes.
    for (int i = 0; i < list.size(); i++) {
      user = (TempUser) list.get(i);
      if ( (user != null) && (user.getSessionGUID() != null) &&
          (user.getSessionGUID().equalsIgnoreCase(sGUID))) {
        list.remove(user);
        break;
      }
    }
  }

  /**
   * Empty, so the pool holds only what addTempUser put in.
   */
  @Override
public void fillInfos(String volumeName) {
    // do nothing now
  }

}
