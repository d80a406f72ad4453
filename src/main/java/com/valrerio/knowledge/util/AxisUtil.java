/*
 * Resolves the network address of the client calling the current Axis web service by reading the
 * servlet request that Axis stores in the per-thread message context, and falls back to a bundle
 * message when no context, request or address is available.
 */
package com.valrerio.knowledge.util;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Axis的辅助类
 */
public class AxisUtil
{
  /**
   * Res资源包对象
   */
  private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

  /**
   * 获取请求服务的客户端IP
   * @return
   */
  public static final String getClientIp()
  {
    MessageContext mc = MessageContext.getCurrentContext();
    if (mc == null)
    {
      return res.getString("DNSERVER_1404");
    }
    HttpServletRequest request = (HttpServletRequest)mc.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
    if (request == null)
    {
      return res.getString("DNSERVER_1404");
    }
    String result = request.getRemoteAddr();
    // A blank remote address falls back to the host name, and if that is also blank the bundle
    // message is returned, so the result is never null or blank.
    if ((result == null) || (result.trim().length() <= 0))
    {
      result = request.getRemoteHost();
      if ((result == null) || (result.trim().length() <= 0)) {
        return res.getString("DNSERVER_1404");
      }
    }
    return result;
  }
}
