/*
 * A macro: a DNVarBase that carries text content. XML reading and writing reuse the base class's
 * element, add a Content child and rename the element "Mac". createObject ignores its arguments
 * and returns this same instance, so a macro acts as its own creator.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;

import org.jdom.Element;

/**
 * 宏定义
 */

public class DNMacro extends DNVarBase implements IConfigCreator<DNObject>,
    Serializable
{
  private static final long serialVersionUID = -3790188476587135219L;

  /**
   * 宏的内容
   */
  private String content = "";

  /**
   *
   * @param content String
   */
  public void setContent(String content)
  {
    this.content = content;
  }

  public String getContent()
  {
    return content;
  }

  public AbstractMetadata _fetchSelfMetadata()
  {
    return new DNMacroMetadata();
  }

  public void readXML(Element node)
  {
    if (node != null)
    {
      // The base readXML runs first for the shared variable properties, then Content is read from
      // the same node.
      super.readXML(node);
      setContent(XMLUtil.getStringValue(node, "Content", ""));
    }
  }

  public Element writeXML()
  {
    Element node = super.writeXML();
    // The rename happens after super.writeXML builds the element, so the base output is reused
    // with a macro-specific name.
    node.setName("Mac");
    XMLUtil.setStringValue(node, "Content", getContent(), "");
    return node;
  }

  /**
   * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
   */
  @Override
  public DNObject createObject(Object... paras)
  {
    // Returns the same instance on every call, not a copy.
    return this;
  }
}
