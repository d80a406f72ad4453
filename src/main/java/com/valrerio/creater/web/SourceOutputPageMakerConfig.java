/*
 * Configures a page maker that writes content out directly. Its attributes declare defaults of
 * text/html for the content type and utf-8 for the encoding, and createObject builds a
 * SourceOutputPageMaker from the configured content type.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

/**
 * 类-SourceOutputPageMakerConfig
 */
@PageMakerConfig(namespaceType = NamespaceType.DataNew, description = "将内容直接输出", author = "dev_c", createDate = "2016-10-25")
public class SourceOutputPageMakerConfig
    implements IConfigCreator<IPageMaker> {
  @SimpleAttribute(defaultValue = "text/html")
  private String contentType;

  @SimpleAttribute(defaultValue = "utf-8")
  private String encoding;

  /**
   * @return {@link #contentType} : this.contentType
   */
  public final String getContentType() {
    return contentType;
  }

  /**
   * @return the encoding
   */
  public final String getEncoding() {
    return encoding;
  }

  /**
   * @param encoding
   *          the encoding to set
   */
  protected final void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * The params are ignored. Each call returns a new maker built from the configured content type
   * alone.
   */
  @Override
  public final IPageMaker createObject(Object... params) {

    return new SourceOutputPageMaker(this.contentType);
  }
}
