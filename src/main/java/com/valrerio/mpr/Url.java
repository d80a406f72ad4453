/*
 * Pairs a URL address with an array of ParamMap entries for its parameters; both are stored and
 * returned by reference with no validation, so a null or empty array is kept as given.
 */
package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

/**
 * 移动Url
 */
public class Url extends StandardObject
{
	private static final long serialVersionUID = -82342350740427221L;
   private ParamMap[] paramMaps;            // Url的参数信息
   private String url;                     // Url地址
   
   
   /**
    * Url
    * @return
    */
   public String getUrl()
   {
     return url;
   }  
   
   /**
    * Url
    * @param url
    */
   public void setUrl (String url)
   {
     this.url  = url;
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
   
   
}
