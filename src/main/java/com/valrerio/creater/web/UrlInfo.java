/*
 * Holds a request's return URL and current page URL, each in a raw form and a URL-encoded form.
 * The constructor stores the raw return URL and rebuilds the raw self URL from the path and a
 * parsed query string. The encoded getters recompute their value with URLEncoder in UTF-8 on every
 * call.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 类-UrlInfo
 */
public final class UrlInfo {
  @SimpleElement(localName = "RetURL", access = AccessMode.Method)
  private String retUrl;

  @SimpleElement(localName = "SelfURL", access = AccessMode.Method)
  private String selfUrl;

  /**
   * 传进来的Url
   */
  @SimpleElement(localName = "DRetURL")
  private String dRetUrl;

  /**
   * 传进来的Url
   */
  @SimpleElement(localName = "DSelfURL")
  private String dSelfUrl;

  /**
   * 构建一个实例
   * 
   */
  UrlInfo(String retUrl, String selfUrl, String queryString) {
    super();
    // A null return URL becomes the empty string, so the encoding in getRetUrl always receives a
    // string.
    this.dRetUrl = retUrl == null ? "" : retUrl;
    this.dSelfUrl = parseUrl(selfUrl, queryString);
  }

  /**
   * 重定向返回的Url
   * 
   * @return the retUrl
   */
  public final String getRetUrl() {
    // The value is recomputed from dRetUrl on each call, so a value stored with setRetUrl is
    // replaced the next time this getter runs.
    try {
      this.retUrl = URLEncoder.encode(this.dRetUrl, "utf-8");
    } catch (UnsupportedEncodingException ex) {
    }
    return retUrl;
  }

  /**
   * 重定向返回的Url
   * 
   * @param retUrl
   *          the retUrl to set
   */
  public final void setRetUrl(String retUrl) {
    this.retUrl = retUrl;
  }

  /**
   * 当前页面的Url(已编码)
   * 
   * @return the selfUrl
   */
  public final String getSelfUrl() {
    try {
      this.selfUrl = URLEncoder.encode(this.dSelfUrl, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return selfUrl;
  }

  /**
   * 当前页面的Url
   * 
   * @param selfUrl
   *          the selfUrl to set
   */
  public final void setSelfUrl(String selfUrl) {
    this.selfUrl = selfUrl;
  }

  /**
   * 传进来的Url
   * 
   * @return the dRetUrl
   */
  public final String getdRetUrl() {
    return dRetUrl;
  }

  /**
   * 传进来的Url
   * 
   * @return the dSelfUrl
   */
  public final String getdSelfUrl() {

    return dSelfUrl;
  }

  private String parseUrl(String selfUrl, String queryString) {
    // A null path yields the empty string, and an empty query returns the path unchanged.
    if (selfUrl == null)
      return "";
    StringBuffer builder = new StringBuffer(selfUrl);
    if (Strings.isNullOrEmpty(queryString)) {
      return selfUrl.toString();
    }

    // Pairs come out in HashMap iteration order, not necessarily the input order. The first pair
    // gets '?' and the rest '&', so path "/p" with query "a=1" gives "/p?a=1". If no pair has a
    // name, the path comes back without a '?'.
    HashMap<String, String> hashMap = parseQueryString(queryString);
    if (hashMap != null) {
      int i = 0;
      for (Map.Entry<String, String> e : hashMap.entrySet()) {
        String pair = String.format("%s=%s", e.getKey(), e.getValue());
        if (i == 0) {
          builder.append("?").append(pair);
        } else {
          builder.append("&").append(pair);
        }
        i++;
      }
    }

    return builder.toString();
  }

  private static HashMap<String, String> parseQueryString(String s) {
    int length = s != null ? s.length() : 0;
    if (length == 0) {
      return null;
    }
    HashMap<String, String> ht = new HashMap<String, String>();
    // A leading '?' is skipped. Each pass reads one segment up to the next '&', and the outer
    // loop's i++ then steps past that '&'. Only the first '=' splits the name from the value, so
    // "a=b=c" gives name "a" and value "b=c".
    int start = (s.charAt(0) == '?') ? 1 : 0;
    for (int i = start; i < length; i++) {
      int startIndex = i;
      int equalIndex = -1;
      while (i < length) {
        char ch = s.charAt(i);
        if (ch == '=') {
          if (equalIndex < 0) {
            equalIndex = i;
          }
        } else if (ch == '&') {
          break;
        }
        i++;
      }
      String name = null;
      String value = null;
      if (equalIndex >= 0) {
        name = s.substring(startIndex, equalIndex);
        value = s.substring(equalIndex + 1, i);
      } else {
        value = s.substring(startIndex, i);
      }
      // Segments without '=' or with an empty name are dropped, and a repeated name keeps its last
      // value. A RetURL value, matched ignoring case, is stored URL-encoded, so "/x?y" becomes
      // "%2Fx%3Fy".
      if (!Strings.isNullOrEmpty(name)) {
        if ("RetURL".equalsIgnoreCase(name)) {
          try {
            ht.put(name, URLEncoder.encode(value, "utf-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else {
          ht.put(name, value);
        }
        if (i == length - 1) {
          char last = s.charAt(i);
        }
      }
    }
    return ht;
  }
}
