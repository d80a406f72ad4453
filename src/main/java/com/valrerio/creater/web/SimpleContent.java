/*
 * Holds a fixed content string with its content type and encoding, for return as page content. All
 * three fields are set once in the constructor.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.sys.IContent;

import javax.servlet.http.HttpServletResponse;

public final class SimpleContent implements IContent {
  private final String contentType;
  private final String content;
  private final String encoding;

  public SimpleContent(String contentType, String content, String encoding) {

    this.contentType = contentType;
    this.content = content;
    this.encoding = encoding;
  }

  /**
   * Defaults the encoding to UTF-8.
   */
  public SimpleContent(String contentType, String content) {
    this(contentType, content, "UTF-8");
  }

  /**
   * Defaults the content type to text/xml and, through the two-argument constructor, the encoding
   * to UTF-8.
   */
  public SimpleContent(String content) {
    this("text/xml", content);
  }

  @Override
  public final String getContent() {

    return this.content;
  }

  @Override
  public final String getContentEncoding() {

    return this.encoding;
  }

  @Override
  public final String getContentType() {

    return this.contentType;
  }

  @Override
  public final void writePage(HttpServletResponse response) {

  }

}
