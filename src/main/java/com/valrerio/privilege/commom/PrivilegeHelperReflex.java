/*
 * Turns a type name into a new helper instance. The holder class builds the single instance on
 * first getInstance. Its constructor seeds the "default" type and then reads privilegeHelpers.xml
 * from the classpath. Each privilegeHelper element carrying a type attribute maps that type to its
 * class attribute. Any read or parse failure is printed, and the map keeps whatever entries were
 * already added.
 */
package com.valrerio.privilege.commom;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 权限处理工具反射类
 * <br/>根据privilegeHelpers.xml 中配置的内容获取类路径
 */

public class PrivilegeHelperReflex{


	/**
	 * The map is static and filled only by the constructor, which runs once through the holder.
	 */
	private static Map<String, String> mapPrivilegeHelpers = new HashMap<String,String>();
	
	private static final String privilegeHelperReflex_configPath = "privilegeHelpers.xml";
	
	
	/**
	 * Class initialisation of the holder runs the constructor exactly once, on the first
	 * getInstance call.
	 */
	private static class SingletonHolder{
		public final static PrivilegeHelperReflex instance = new PrivilegeHelperReflex();
	}
	public static PrivilegeHelperReflex getInstance(){
		return SingletonHolder.instance;
	}
	
	private PrivilegeHelperReflex(){
		mapPrivilegeHelpers.clear();
		mapPrivilegeHelpers.put("default", "com.valrerio.privilege.impl.DefaultPrivilegeHelperImpl");
		
		SAXReader reader = new SAXReader();
		try {
			// 禁止解析外部实体
			try {
				// External general and parameter entities are turned off before any read. A
				// failure to set them is printed and reading continues.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			URL url = getClass().getClassLoader().getResource(privilegeHelperReflex_configPath);
			if(url==null){
				// If the plain resource name is not found, a second lookup is made with a leading
				// slash.
				url = getClass().getClassLoader().getResource("/"+privilegeHelperReflex_configPath);
			}
			
			String filename = "";
			try {
				filename = URLDecoder.decode(url.getFile(), "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	        
	        Document document;
	        
	        document = reader.read(url);
	        
			if(null==document) return ;
			
			Element root = document.getRootElement();
			List list = root.elements("privilegeHelper");
			Iterator it = list.iterator();

			while (it.hasNext()) {

				Element ele = (Element) it.next();
				//信息只是用于记录反射信息
				if(ele.attributeValue("type")!=null){
					// A later element with the same type replaces the earlier class. For example,
					// a "default" entry in the file overrides the built-in one.
					mapPrivilegeHelpers.put(ele.attributeValue("type"), ele.attributeValue("class"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
		
	}
	
	
	
	/**
	 * 创建类对象
	 * 
	 * @param type
	 *            对象类型
	 * @return
	 */
	@SuppressWarnings( { "null", "unchecked" })
	public IPrivilegeHelper createPrivilegeHelper(String type)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		Class cls = null;
		try {
			if(StringUtils.isNotBlank(type)){//根据配置文件反射获得类名
				// For an unknown type the map returns null, and toString throws. That exception is
				// caught, so cls stays null and the failure branch below runs.
				cls = Class.forName(mapPrivilegeHelpers.get(type).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == cls){
			if(StringUtils.isNotBlank(type))
				System.out.println("PrivilegeHelper Class.forName failed - type : "+type+", class path:"+mapPrivilegeHelpers.get(type));
			else{
				System.out.println("PrivilegeHelper Class.forName failed - type is empty.");
			}
			return null;
		}
		
		// The class needs a no-argument constructor that newInstance can reach. A class that does
		// not implement IPrivilegeHelper fails on this cast.
		return (IPrivilegeHelper) cls.newInstance();
	}
	
	
}
