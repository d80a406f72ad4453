/*
 * Names the two ways output is disposed of: as an attachment or inline.
 */
package com.valrerio.creater.web;

public enum ContentDisposition {
  /** 以附件形式输出 */
  Attachment,
  /** 以内联形式输出 */
  Inline;

}
