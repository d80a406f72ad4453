/*
 * Registers EasySearch plug-ins read from Decoder XML files that match *EasySearch.xml, and maps
 * four XML base-class names to the internal EasySearch classes. When a registration name is not
 * found, a name starting with CD_ is served by building a database code-table EasySearch on the
 * spot. That search is added as an instance registration with a DayChangeDependency. Any other
 * name goes to the base factory's handling. NAME and DESCRIPTION identify the factory to its base
 * class.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.cache.DayChangeDependency;
import com.valrerio.core.sys.BaseXmlPlugInFactory;
import com.valrerio.core.sys.RegItemEventArgs;
import com.valrerio.core.sys.XmlBaseClassAttribute;
import com.valrerio.core.sys.annotation.XmlBaseClass;
import com.valrerio.core.sys.annotation.XmlPlugIn;
import com.valrerio.core.sys.impl.InstanceRegItem;
import com.valrerio.creater.decoder.impl.EasySearchXml;
import com.valrerio.creater.decoder.impl.InternalCreaterDbCodeTableEasySearch;

/**EasySearch插件工厂类
 * */
@XmlBaseClass(baseClass="CreaterEasySearch",regType=CreaterEasySearch.class)
@XmlPlugIn(xmlPath="Decoder",xmlConfigType=EasySearchXml.class,searchPattern="*EasySearch.xml")
public class EasySearchPlugInFactory extends BaseXmlPlugInFactory {
	/**默认名称：__dn_plugin_easysearch_plugin_factory
	 * */
	public final static String NAME = "__dn_plugin_easysearch_plugin_factory";
	
	/**默认描述：EasySearch的插件工厂
	 * */
	public final static String DESCRIPTION = "EasySearch的插件工厂";
	
	/**
	 * Each attribute links an XML base-class name to its class: plain code table, Level0 code
	 * table, level code table and database tree.
	 */
	public EasySearchPlugInFactory(){
		super(NAME,DESCRIPTION);
		this.addBaseClassAttribute(new XmlBaseClassAttribute("CreaterCodeTableEasySearch",
				InternalCreaterDbCodeTableEasySearch.class));
		this.addBaseClassAttribute(new XmlBaseClassAttribute("CreaterLevel0CodeTableEasySearch",
				InternalTk5DbLevel0CodeTableEasySearch.class));
		this.addBaseClassAttribute(new XmlBaseClassAttribute("CreaterLevelCodeTableEasySearch",
				InternalTk5DbLevelCodeTableEasySearch.class));
		this.addBaseClassAttribute(new XmlBaseClassAttribute("CreaterTreeEasySearch",
				InternalTk5DbTreeEasySearch.class));		
	}

	/** 
		获取注册项失败时，执行一些操作
		
		注册名以CD_开头时，使用DB代码表创建EasySearch

	@param e	注册项事件参数
		   结果也使用e返回，如果没有成功，那么e.RegItem为NULL
		*/
	
	@Override
	protected void onFailGetRegItem(RegItemEventArgs e)
	{
	   // Example: a miss on "CD_SEX" creates an InternalCreaterDbCodeTableEasySearch named CD_SEX
	   // and registers it. A null name or a name like "SEX" goes to the base class instead.
	   if (e.getRegName()!=null&&e.getRegName().startsWith("CD_"))
	   {
		   InternalCreaterDbCodeTableEasySearch easySearch = 
				   new InternalCreaterDbCodeTableEasySearch(e.getRegName());
		   InstanceRegItem regItem = 
		   addInstance(e.getRegName(), easySearch.getAttribute(), easySearch,
				   new DayChangeDependency());
		   e.setRegItem(regItem);
	   }
	   else
	   {
	       super.onFailGetRegItem(e);
	   }
	}
}
