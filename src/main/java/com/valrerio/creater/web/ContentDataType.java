/*
 * Names the two formats, Json and Xml, in which content is output.
 */
package com.valrerio.creater.web;

public enum ContentDataType {
  /** 以Json形式输出 */
  Json,
  /** 以Xml形式输出 */
  Xml;
}
