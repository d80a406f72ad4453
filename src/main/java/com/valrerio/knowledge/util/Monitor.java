package com.valrerio.knowledge.util;

import com.valrerio.knowledge.privilege.AuthInfo;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * 日志记录类
 */
public class Monitor
{
  /**
   * 日志对象
   */
  private static Logger monitor = Logger.getLogger(Monitor.class);

  /**
   * 记录日志
   * @param logType           日志类型（DEBUG,INFO，ERROR等）
   * @param volume            租户编号
   * @param userType          用户类型
   * @param sourceName        来源名称
   * @param userName          用户名
   * @param userId            用户ID
   * @param groupList         用户的所属分组列表
   * @param opName            操作的名称
   * @param callIn            调用服务的接口类、方法
   * @param callOut           接口调用的外部类、实现方法
   * @param opResult          操作结果
   * @param otherInfo         其他信息
   */
  public static void logMonitor(Priority logType, String volume, int userType, String sourceName, String userName, String userId, String groupList, String opName, String callIn, String callOut, int opResult, String otherInfo)
  {
    // Fields are joined with "@@" in this fixed order, so any reader that splits the log line
    // depends on this order. Null arguments appear as the text "null".
    monitor.log(logType, volume + "@@" + userType + "@@" + sourceName + "@@" + userName + "@@" + userId + "@@" + groupList + "@@" + opName + "@@" + callIn + "@@" + callOut + "@@" + opResult + "@@" + otherInfo);
  }

  /**
   * 记录日志
   * @param logType           日志类型（DEBUG,INFO，ERROR等）
   * @param volume            租户编号
   * @param authInfo          标准的认证信息
   * @param opName            操作的名称
   * @param callIn            调用服务的接口类、方法
   * @param callOut           接口调用的外部类、实现方法
   * @param opResult          操作结果
   * @param otherInfo         其他信息
   */
  public static void logMonitor(Priority logType, String volume, AuthInfo authInfo, String opName, String callIn, String callOut, int opResult, String otherInfo)
  {
    // The source type of authInfo fills the userType slot, and sourceName and groupList are always
    // logged as null. authInfo must not be null.
    logMonitor(logType, volume, authInfo.getSourceType(), null, authInfo.getUserName(), authInfo.getUserId(), null, opName, callIn, callOut, opResult, otherInfo);
  }
}
