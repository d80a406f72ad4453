/*
 * Holds one parameter definition as string properties plus an optional Bdo, with one getter and
 * one setter per field and no checks, so every value, null included, is stored and returned
 * exactly as given.
 */
package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

public class Param extends StandardObject
{
	/**
	 * Fixed serialization identifier; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -88223234440427221L;
   private String name;            // 参数名称
   private String title;            // 参数标题
   private String type;            // 参数类型
   private String desc;            // 参数描述
   private String value;           // 参数值
   /**
    * The next four fields carry no description; like the others they are free-form strings that
    * this class never interprets or validates.
    */
   private String nodeOption;
   private String selectMode;
   private String mutable;
   private String format;
   /**
    * Held by reference: setBdo stores the given object itself, so later changes made through other
    * references show up through getBdo.
    */
   private Bdo bdo;                // 参数对应的 Bdo定义
   
   
   /**
    * 参数标题
    * @return
    */
   public String getTitle()
   {
     return title;
   }  
   
   /**
    * 参数标题
    * @param title
    */
   public void setTitle (String title)
   {
     this.title  = title;
   }
   
   /**
    * 参数对应的 Bdo定义
    * @return
    */
   public Bdo getBdo()
   {
    return bdo;
   }
   /**
    * 参数对应的 Bdo定义
    * @param bdo
    */
   public void setBdo (Bdo bdo)
   {
    this.bdo = bdo;
   }
   
   /**
    * 参数描述
    * @return
    */
   public String getDesc()
   {
     return desc;
   }  
   
   /**
    * 参数描述
    * @param desc
    */
   public void setDesc (String desc)
   {
     this.desc = desc;
   }
   
   /**
    * 参数名称
    * @return
    */
   public String getName()
   {
     return name;
   }  
   
   /**
    * 参数名称
    * @param name
    */
   public void setName (String name)
   {
     this.name  = name;
   }
   
   /**
    * 参数类型
    * @return
    */
   public String getType()
   {
     return type;
   }
   
   /**
    * 参数类型
    * @param type
    */
   public void setType (String type)
   {
     this.type  = type;
   }
   
   /**
    * 参数值
    * @return
    */
   public String getValue()
   {
     return value;
   }
   
   /**
    * 参数值
    * @param value
    */
   public void setValue (String value)
   {
     this.value  = value;
   }

   public String getNodeOption()
   {
     return nodeOption;
   }

   public void setNodeOption(String nodeOption)
   {
     this.nodeOption = nodeOption;
   }

   public String getSelectMode()
   {
     return selectMode;
   }

   public void setSelectMode(String selectMode)
   {
     this.selectMode = selectMode;
   }

   public String getMutable()
   {
     return mutable;
   }

   public void setMutable(String mutable)
   {
     this.mutable = mutable;
   }

   public String getFormat()
   {
     return format;
   }

   public void setFormat(String format)
   {
     this.format = format;
   }
   
   
   
}
