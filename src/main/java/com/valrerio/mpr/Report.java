/*
 * Describes a report by name, alias and type together with its ParamMap entries, and builds a
 * parameter string for it by renaming caller-supplied custom parameter names to the report's own
 * parameter names.
 */
package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

/**
 * 移动报表
 */
public class Report extends StandardObject
{
	private static final long serialVersionUID = -882323150740427221L;
   private ParamMap[] paramMaps;            // Url的参数信息
   private String name;                     // 报表名称
   private String alias;                    // 报表别名
   private String type;                     // 参数类型
   
   
   /**
    * 报表别名
    * @return
    */
   public String getAlias()
   {
     return alias;
   }  
   
   /**
    * 报表别名
    * @param alias
    */
   public void setAlias (String alias)
   {
     this.alias = alias;
   }
   
   /**
    * 报表名称
    * @return
    */
   public String getName()
   {
     return name;
   }  
   
   /**
    * 报表名称
    * @param name
    */
   public void setName (String name)
   {
     this.name  = name;
   }
   
   /**
    * Url的参数信息
    * @return
    */
   public ParamMap[] getParamMaps()
   {
     return paramMaps;
   }
   
   /**
    * Url的参数信息
    * @param paramMaps
    */
   public void setParamMaps (ParamMap[] paramMaps)
   {
     this.paramMaps  = paramMaps;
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
    * 将自定义参数名替换为报表参数名，拼接成以分号分隔的参数串
    * @param sVariant 以分号分隔的 名称=值 参数串
    * @return
    */
   public String getUrl(String sVariant)
   {
     String[] sVariants = sVariant.split(";");
    if (this.paramMaps == null) {
      return null;
    }
     // Each map with a non-empty custom name rewrites only the first segment whose name matches,
     // keeping that segment's value; for example, custom c with report r turns c=5;d=6 into
     // r=5;d=6; and segments that match no map pass through unchanged.
     for (int j = 0; j < paramMaps.length; j++)
     {
       ParamMap paramMap = paramMaps[j];
      if (!paramMap.getCustomParam().equals("")) {
        for (int i = 0; i < sVariants.length; i++)
        {
          String[] customParam = sVariants[i].split("=");
          if (customParam[0].equals("")) {
            continue;
          }
          if (paramMap.getCustomParam().equals(customParam[0])) {
            // A segment without '=' keeps the new name with an empty value, so c becomes r=.
            sVariants[i] = paramMap.getReportParam() + "=" + (customParam.length > 1 ? customParam[1] : "");
            break;
          }
        
          if (i == sVariants.length) {
            return null;
          }
        }
      }
     }
     // A semicolon follows every segment, the last one included, so any non-null result ends with
     // one.
     String url = "";
     for (int i = 0; i < sVariants.length; i++) {
       url += (sVariants[i] + ";");
     }
    return url;
   }
   
}
