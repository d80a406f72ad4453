package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

/**
 * @Description: bdo标签对应的对象
 */
public class Bdo extends StandardObject
{
	/**
	 * Keep this value unchanged so that serialized Bdo objects stay readable across builds.
	 */
	private static final long serialVersionUID = -2311846377687332744L;
  /**
   * bdo类型
   */
  private String bdoType;
  /**
   * bdo名称
   */
  private String bdoName;

  /**
   * bdo名称
   * @return
   */
  public String getBdoName()
  {
    return bdoName;
  }
  
  /**
   * bdo名称
   * @param bdoName
   */
  public void setBdoName (String bdoName){
  	
	  this.bdoName=bdoName;
  }
  /**
   * bdo类型
   * @return
   */
  public String getBdoType()
  {
    return bdoType;
  }
  
  /**
   * bdo类型
   * @param bdoType
   */
  public void setBdoType (String bdoType){
  	
	  this.bdoType=bdoType;
  }
}
