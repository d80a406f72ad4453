/*
 * A named function entry recording the class it lives in or uses, plus a return-type code. readXML
 * reads Name, a Class child holding ClassName, and Return. writeXML builds the same structure
 * under a "Function" element, so its output can be read back by readXML. Its metadata comes from a
 * new DNFunctionMetadata on each _fetchSelfMetadata call.
 */
package com.valrerio.knowledge.object;

import com.valrerio.toolkit.io.XMLUtil;

import org.jdom.Element;

/**
 * 函数<br>
 */
@SuppressWarnings("unused")
public class DNFunction extends DNObject
{
  private static final long serialVersionUID = -6527760434646108531L;

  //函数返回的类型
  private static final int TYPE_VOID = 0;

  private static final int TYPE_STRING = 1;

  private static final int TYPE_INT = 2;

  private static final int TYPE_LONG = 3;

  private static final int TYPE_FLOAT = 4;

  private static final int TYPE_DATE = 5;

  private static final int TYPE_TIME = 6;

  private static final int TYPE_DATETIME = 7;

  private static final int TYPE_BOOL = 8;

  private static final int TYPE_ARRAY = 9;

  private static final int TYPE_OBJECT = 10;

  private static final int TYPE_BINARY = 99;

  /**
   * 该函数所在的类的名称,或者是该函数所使用的类的名称
   */
  private String className;

  /**
   * 函数的返回值<br>
   * 0 - 空  1 - 字符串  2 - 整数  3 - 长整数 4 - 浮点
   * 5 - 日期   6	- 时间 	7 - 日期时间 8 - 布尔 9 - 数组
   * 10 - 对象  99 - 二进制
   */
  private int returnType = TYPE_STRING;

  public String getClassName()
  {
    return className;
  }

  public int getReturnType()
  {
    return returnType;
  }

  /**
   *
   * @param className String
   */
  public void setClassName(String className)
  {
    this.className = className;
  }

  /**
   *
   * @param returnType int
   */
  public void setReturnType(int returnType)
  {
    this.returnType = returnType;
  }

  /**
   * Returns a new DNFunctionMetadata on each call rather than a shared one.
   */
  public AbstractMetadata _fetchSelfMetadata()
  {
    return new DNFunctionMetadata();
  }

  /**
   * 从XML结构解析输入数据
   * @param node Element
   */
  public void readXML(Element node)
  {
    // A null node leaves every property unchanged.
    if (node != null)
    {
      this.setName(XMLUtil.getStringValue(node, "Name", ""));
      Element classEle = node.getChild("Class");
      // Without a Class child, className keeps its previous value, which is null on a new object.
      if (classEle != null)
      {
        this.setClassName(XMLUtil.getStringValue(classEle, "ClassName", ""));
      }
      // A missing Return value falls back to TYPE_STRING, which is 1, matching the field's initial
      // value.
      setReturnType(XMLUtil.getIntValue(node, "Return", TYPE_STRING));
    }
  }

  /**
   * 输出为XML格式
   * @return Element 结果
   */
  public Element writeXML()
  {
    Element node = new Element("Function");
    XMLUtil.setStringValue(node, "Name", getName());
    // The Class child is always written, so readXML finds ClassName in the place it looks.
    Element classEle = new Element("Class");
    XMLUtil.setStringValue(classEle, "ClassName", getClassName());
    node.addContent(classEle);
    XMLUtil.setIntValue(node, "Return", getReturnType());
    return node;
  }
}
