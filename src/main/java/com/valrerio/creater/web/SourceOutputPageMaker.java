/*
 * Turns output data into text content without transforming it. The data is checked against every
 * source output type, and its string form is wrapped in a SimpleContent with this maker's content
 * type.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.impl.PageMakerUtil;

/**
 * 类-SourceOutputPageMaker
 * <p>
 * 不对数据做任何处理,直接输出字符串
 * </p>
 */
public class SourceOutputPageMaker implements IPageMaker {
  private final String contentType;

  /**
   * Defaults the content type to text/html.
   */
  public SourceOutputPageMaker() {
    this("text/html");
  }

  public SourceOutputPageMaker(String contentType) {
    this.contentType = contentType;
  }

  @Override
  public final IContent writePage(ISource source, IPageData page,
      OutputData data) {
    DataNewDebug.assertArgumentNull(data, "outputData", this);

    PageMakerUtil.assertType(source, data, SourceOutputType.values());

    // The encoding is left to SimpleContent's two-argument default of UTF-8.
    return new SimpleContent(this.contentType, PageMakerUtil.getString(data));
  }

}
