/*
 * Escapes a string for embedding in a quoted JSON or script literal by putting backslashes before
 * quotes, ampersands and control characters, applying precompiled patterns one after another.
 */
package com.valrerio.toolkit.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonStringUtils
{
  private static final Pattern json_p_singleQuote = Pattern.compile("'");
  private static final Pattern json_p_doubleQuote = Pattern.compile("\"");
  private static final Pattern json_p_at = Pattern.compile("\\&");
  private static final Pattern json_p_lineFeed_n = Pattern.compile("\\n");
  private static final Pattern json_p_lineFeed_r = Pattern.compile("\\r");
  private static final Pattern json_p_tab = Pattern.compile("\\t");
  private static final Pattern json_p_b = Pattern.compile("\\\\b");
  private static final Pattern json_p_f = Pattern.compile("\\f");

  public JsonStringUtils()
  {
  }

  /**
   * 对字符串JSON化
   */
  public static String toJsonString(String str)
  {
    // Null or blank input is returned as is.
    if(org.apache.commons.lang.StringUtils.isNotBlank(str))
    {
      // Backslashes must be doubled before the other steps; done afterwards it would also double
      // the backslashes those steps insert, turning \' into \\'.
      str = str.replace("\\", "\\\\");
      Matcher m = json_p_singleQuote.matcher(str);
      // In the replacement text, four backslashes produce one literal backslash, so ' becomes \'.
      str = m.replaceAll("\\\\'");

      m = json_p_doubleQuote.matcher(str);
      str = m.replaceAll("\\\\\"");

      m = json_p_at.matcher(str);
      str = m.replaceAll("\\\\&");

      // Real newline, carriage return, tab and form-feed characters become two-character escapes
      // such as \n.
      m = json_p_lineFeed_n.matcher(str);
      str = m.replaceAll("\\\\n");

      m = json_p_lineFeed_r.matcher(str);
      str = m.replaceAll("\\\\r");

      m = json_p_tab.matcher(str);
      str = m.replaceAll("\\\\t");

      m = json_p_b.matcher(str);
      str = m.replaceAll("\\\\b");

      m = json_p_f.matcher(str);
      str = m.replaceAll("\\\\f");
    }
    return str;
  }

  /**
   * 测试
   * @param args
   */
  public static void main(String[] args)
  {
    // Sample input with quotes, a backspace, a form feed and an ampersand.
    System.out.println(toJsonString("UPDATE 供应商 SET 传真='1234' WHERE 供应商ID=\"1\" \b\f&"));
  }
}
