/*
 * Null-tolerant string helpers: a blank check, comparisons that treat two nulls as equal, lenient
 * long parsing, conversion of arbitrary names to identifier-safe text, checks for time and
 * decimal-number text, and backslash-escaping of quotes. All methods are static, and only
 * parseLong calls another of them.
 */
package com.valrerio.toolkit.string;

import java.sql.Time;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
  public StringUtils()
  {
  }

  public static boolean isNullOrBlanks(String aStr)
  {
    // Whitespace-only strings count as blank.
    return ((aStr == null) || (aStr.trim().length() <= 0));
  }

  public static boolean equals(String aStr1, String aStr2)
  {
    // Two nulls are equal; null and non-null are not.
    return (aStr1 == null) ? (aStr2 == null) : aStr1.equals(aStr2);
  }

  public static boolean equalsIgnoreCase(String aStr1, String aStr2)
  {
    return (aStr1 == null) ? (aStr2 == null) : aStr1.equalsIgnoreCase(aStr2);
  }

  public static long parseLong(String aStr)
  {
    // Null or blank input yields 0 rather than an exception.
    if (isNullOrBlanks(aStr))
      return 0;
    StringBuffer sb1 = new StringBuffer();
    char[] vChrs = aStr.toCharArray();
    for (int i = 0; i < vChrs.length; i++)
    {
      // Drops every character that is not a digit, keeping a minus sign only in first position, so
      // "-1,234ab" gives -1234. Text with no digits leaves "" or "-", which Long.parseLong rejects
      // with NumberFormatException.
      if ((Character.isDigit(vChrs[i]))
          || ((i == 0) && (vChrs[i] == '-')))
      {
        sb1.append(vChrs[i]);
      }
    }
    return Long.parseLong(sb1.toString());
  }

  /**
   * 把名称转换成财务软件变量名（数据库字段名、java变量名）
   *
   * @param aName
   * @return
   */
  public static String change2VarName(String aName)
  {
    // Null or empty names map to NO_NAME.
    if (aName == null || aName.length() == 0)
      return "NO_NAME";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < aName.length(); i++)
    {
      // Each character that cannot stand at its position in a Java identifier becomes an
      // underscore, so the length is kept; "1 total" becomes "__total".
      if (
              ((i == 0) && (Character.isJavaIdentifierStart(aName.charAt(i))))
              ||
              ((i > 0) && (Character.isJavaIdentifierPart(aName.charAt(i)))))
              sb.append(aName.charAt(i));
      else
        sb.append("_");
    }
    return sb.toString();
  }

  /**
   * 是否是时间格式的数据： HH24:MI:SS
   * @param data
   * @return
   */
  public static boolean isTimeData(String data)
  {
    try
    {
      // Time.valueOf accepts hh:mm:ss and throws on other forms; any exception, including one for
      // null, means false.
      Time.valueOf(data);
      return true;
    } catch (Exception e)
    {

    }
    return false;
  }

  /**
   * 是否是数字（可带小数点）
   * @param number
   * @return
   */
  public static boolean isNumeric(String number)
  {
    if (org.apache.commons.lang.StringUtils.isNotBlank(number))
    {
      // Only the first dot splits the text, and both sides must be all digits. Because
      // commons-lang isNumeric treats an empty side as numeric, "12." and ".5" pass while "-1" and
      // "1.2.3" fail.
      int index = number.indexOf(".");
      if (index < 0)
      {
        return org.apache.commons.lang.StringUtils.isNumeric(number);
      } else
      {
        return (org.apache.commons.lang.StringUtils.isNumeric(number.substring(0, index))
                && org.apache.commons.lang.StringUtils.isNumeric(number.substring(index + 1)));
      }
    }
    return false;
  }

  private static final Pattern patternSingleQuote = Pattern.compile("'");

  /**
   * 替换字符串中的单引号
   *
   * @param str
   * @return
   */
  public static String replaceSingleQuote(String str)
  {
    // Each ' becomes \'; existing backslashes are left alone, unlike JsonStringUtils, which
    // doubles them first.
    Matcher m = patternSingleQuote.matcher(str);
    str = m.replaceAll("\\\\'");
    return str;
  }

  private static final Pattern patternDoubleQuote = Pattern.compile("\"");

  /**
   * 替换字符串中的双引号
   *
   * @param str
   * @return
   */
  public static String replaceDoubleQuote(String str)
  {
    // Each double quote becomes \" in the same way.
    Matcher m = patternDoubleQuote.matcher(str);
    str = m.replaceAll("\\\\\"");
    return str;
  }
}
