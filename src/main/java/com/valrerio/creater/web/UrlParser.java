/*
 * Parses a page URL of the form prefix, then "/!", then source, into a PageSourceInfo. create
 * checks the URL before the private constructor splits it.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.PageSourceInfo;
import com.google.common.base.Splitter;

import java.util.List;

/**
 * 类-分析Url
 */
public class UrlParser {

  private PageSourceInfo info;

  /**
   * The URL is asserted to contain "/!" exactly once. Content mode is off only when the URL begins
   * with "/~". The prefix, stripped of a leading "/" and then "~", is split on '/'. One segment is
   * the style, and two or more give the factory, then the style. For example, "/~a/b/!m" yields
   * factory "a", style from "b", source "m" and no content mode.
   */
  private UrlParser(String url) {
    List<String> list = Splitter.on("/!").splitToList(url);
    DataNewDebug.assertCondition(list.size() == 2,
        "url链接错误，当前url是" + url, null);
    boolean isContent = true;
    if (url.startsWith("/~")) {
      isContent = false;
    }

    String first = list.get(0);
    String source = null;
    if (list.size() > 1) {
      source = list.get(1);
    }
    if (first.startsWith("/")) {
      first = first.substring(1);
    }
    if (first.startsWith("~")) {
      first = first.substring(1);
    }
    List<String> config = Splitter.on('/').omitEmptyStrings().splitToList(first);
    IPageStyle style = null;
    String sourceCreateFactory = null;
    if (config.size() == 1) {
      style = ObjectUtil.value(config.get(0), PageStyleClass.class);
      sourceCreateFactory = null;
    } else if (config.size() >= 2) {
      sourceCreateFactory = config.get(0);
      style = ObjectUtil.value(config.get(1), PageStyleClass.class);
    }

    this.info = new PageSourceInfo(sourceCreateFactory, style, source, isContent);
  }

  /**
   * 获取信息
   * 
   * @return the info
   */
  public PageSourceInfo getInfo() {

    return info;
  }

  public static UrlParser create(String url) {

    // The URL must be non-empty and start with "~/" or "/".
    DataNewDebug.assertArgumentNullOrEmpty(url, "url", null);

    DataNewDebug.assertArgument(url.startsWith("~/") || url.startsWith("/"),
        "url", "url必须是~/或/起始", null);

    return new UrlParser(url);
  }

}
