/*
 * Maps action ids to classes and builds action objects from HTTP requests. The singleton's
 * constructor runs once, on the first getInstance(), and reads hr_actions.xml from the classpath
 * into a static map from id to [class name, property class name]. getObject instantiates the class
 * for a key and copies each request parameter into the action's data map. Where the property class
 * declares a matching field with a public setter, the value also goes through that setter. For
 * four report keys the object is treated as a ReportWork and given the current session id, and a
 * non-blank privilege_type triggers analysisV() after all parameters are set.
 */
package com.valrerio.hrservlet.utils;

import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.hrservlet.web.ipml.ReportWork;
import com.valrerio.hrservlet.web.ipml.ReportWorkBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * <PRE>
 * 功能说明	:	反射类
 *
 * </PRE>
 */
public class ReflexServlet {

	/**
	 * 保存key 和class的路劲 
	 */
	private static Map<String, Object> mapHrServlets = new HashMap<String, Object>();

    /**
     * 配置文件路径
     */
	private static final String hrServlet_configPath = "hr_actions.xml";
	
	/**
	 * <PRE>
	 * 功能说明	:hr_actions配置文件的加载
	 *
	 * </PRE>
	 */
	private ReflexServlet() {
		SAXReader reader = new SAXReader();
		try {			
			URL path = getClass().getClassLoader().getResource(hrServlet_configPath);
			if(path == null)						
				path = getClass().getClassLoader().getResource("/" + hrServlet_configPath);	
			String filePath = "";	
			try {
				filePath = java.net.URLDecoder.decode(path.getFile(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 读取hrServlet配置文件
			Document document = reader.read(path);
			Element root = document.getRootElement();
			//获得标签为action的所有元素
			List<?> list = root.elements("action");
			Iterator<?> it = list.iterator();
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				// Entries with a blank id are skipped. A repeated id overwrites the earlier entry,
				// so the last one in the file wins.
				String id = ele.attributeValue("id");
				if (StringUtils.isNotBlank(id)) {
					String classPath = ele.attributeValue("class");
					String classPropertyPath = ele
							.attributeValue("classProperty");
					List<String> listClass = new ArrayList<String>();
					// Missing class or classProperty attributes are stored as null; getObject
					// treats null and blank the same way.
					listClass.add(classPath);
					listClass.add(classPropertyPath);
					mapHrServlets.put(id, listClass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <PRE>
	 * 功能说明	:创建一个简单工厂 保证类得唯一性
	 *
	 * </PRE>
	 */
	private static class SingletonHolder {
		/**
		 * Class initialisation of the holder makes loading run once, lazily and without explicit
		 * locking, on the first getInstance() call.
		 */
		public static final ReflexServlet instance = new ReflexServlet();
	}
    
	/**
	 * <PRE>
	 * 功能说明	: 用于获取ReflexServlet对象
	 *
	 * </PRE>
	 * @return
	 */
	public static ReflexServlet getInstance() {
		return SingletonHolder.instance;

	}
	
	
	/**
	 * <PRE>
	 * 功能说明	: 反射实现
	 *
	 * </PRE>
	 * @param key
	 * @param request
	 * @return
	 */
	public Object getObject(String key, HttpServletRequest request) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		Class<?> cls = null;
		Class<?> clsProperty = null;
		String classPath = null;
		String classPropertyPath = null;
		try {
			if (StringUtils.isNotBlank(key)) {
				List<String> listClass = (List<String>) mapHrServlets.get(key);
				if (null != listClass) {
					if (listClass.size() > 0)
						classPath = listClass.get(0);
					
					if (listClass.size() > 1)
						classPropertyPath = listClass.get(1);
				}
				if (StringUtils.isNotBlank(classPath))
					cls = Class.forName(classPath);
					
				if (StringUtils.isNotBlank(classPropertyPath))
					clsProperty = Class.forName(classPropertyPath);

			}
		} catch (Exception e) {				
			
		}
		// A lookup or Class.forName failure above is swallowed. An unknown key and a missing class
		// therefore both end here and return null.
		if (null == cls) {
			if (StringUtils.isNotBlank(key))
				System.out.println("Class.forName failed - key : " + key +", class path:" + String.valueOf(mapHrServlets.get(key)));
			else
				System.out.println("Class.forName failed - key is empty.");		
			return null;
		}
		
		// Without a classProperty entry, fields and setters are looked up on the action class
		// itself.
		if (null==clsProperty)
			clsProperty = cls;
		
		boolean reportAction = false;
		ReportWork rpt = null;
		Object model = cls.newInstance();
		// The key comparison ignores case. For these keys the instance must implement ReportWork,
		// otherwise the cast throws ClassCastException out of this method.
		if (null!=model && ("reportShow".equalsIgnoreCase(key) || "reportView".equalsIgnoreCase(key) || "reportWrite".equalsIgnoreCase(key) || "sceneView".equalsIgnoreCase(key))){
			reportAction = true;
			rpt = (ReportWork)model;
			rpt.setSessionId(request.getSession().getId());
		}					
		
		boolean isGet = false;
		if(request.getAttribute("isGet")!=null)
				isGet = Boolean.parseBoolean(request.getAttribute("isGet").toString());
		//将form属性赋值
		try {						
			boolean hasPrivilegeType = false;
			Map<String, String[]> mapInputParams = request.getParameterMap();
			Set<?> keySet = mapInputParams.entrySet();
			Iterator<?> itr = keySet.iterator();
			while (itr.hasNext()) {
				Map.Entry param = (Map.Entry)itr.next();
				Object paramKeyObj = param.getKey();
				Object paramValueObj = param.getValue();
				if (null == paramKeyObj)
					continue;
				String paramKey = paramKeyObj.toString();
				if (StringUtils.isBlank(paramKey))
					continue;
				paramKey = paramKey.trim();
				
				String paramValue = null;
				if (null!=paramValueObj)
				{
					if(paramValueObj instanceof String[])
					{
						// For a multi-valued parameter only the first value is used, e.g. a=1&a=2
						// gives "1".
						if(((String[])paramValueObj).length>0)
							paramValue = ((String[])paramValueObj)[0].toString();
					}
					else
						paramValue = paramValueObj.toString();						
					
					//解决GET请求中ustf-8编码中文乱码问题
					if (StringUtils.isNotBlank(paramValue)) {
						if(isGet){
							try { 
								// For GET, the value's bytes in SysConfig.CHARSET are reread as
								// UTF-8; with the default CHARSET of UTF-8 the text is left
								// unchanged.
								paramValue = new String(paramValue.getBytes(SysConfig.CHARSET), "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							// For POST the value is URL-decoded once more, so a literal '+'
							// becomes a space and "%41" becomes "A". A malformed escape leaves the
							// value as it was.
							try {
								//解决POST请求中URL编码中文乱码问题
								paramValue = URLDecoder.decode(paramValue, "UTF-8"); 
							} catch (Exception e) {
							}
						}
					}			
				
				}			
				
				((BaseAction)model).getDataMode().put(paramKey, paramValue);			 
			 
                //判断是否是报表操作且带有权限类型参数
				if (reportAction  && !hasPrivilegeType && "privilege_type".equals(paramKey) && StringUtils.isNotBlank(paramValue)) {
					hasPrivilegeType = true;
				}
				
				try {
					// Every parameter, null values included, has already gone into the data map,
					// so the model must extend BaseAction. getDeclaredField sees only fields
					// declared on the property class itself, while getMethod also finds inherited
					// public setters. A parameter "userName" needs a field userName and a setter
					// setUserName taking that field's type.
					Field field = clsProperty.getDeclaredField(paramKey);
					if (null != field) {
						String propertyName = paramKey.substring(0, 1).toUpperCase() + paramKey.substring(1);	
						Method method = clsProperty.getMethod("set" + propertyName, field.getType());
						if (null != method) {
							String type = field.getGenericType().toString();
							// Strings are set as they are, and blank values for int or boolean
							// fields are skipped. A non-numeric int, or a setter of another type
							// that rejects a String, throws into the empty catch below, so only
							// that parameter is lost. Boolean.parseBoolean turns "yes" into false.
							if ("class java.lang.String".equals(type) || type.equals("String"))						
								method.invoke(model, paramValue);
							else if ("int".equals(type) || type.equals("class java.lang.Integer"))
							{
								if (StringUtils.isNotBlank(paramValue)) 
									method.invoke(model, Integer.parseInt(paramValue));
							} 
							else if ("boolean".equals(type) || type.equals("class java.lang.Boolean"))
							{
								if (StringUtils.isNotBlank(paramValue)) 
									method.invoke(model, Boolean.parseBoolean(paramValue));
							} 
							else
								method.invoke(model, paramValue);
						}
					}
				} catch (Exception ex) {						
					
				}
			}
			
			//会话标识始终取自当前会话，不由请求参数决定
			if (null != rpt) {
				rpt.setSessionId(request.getSession().getId());
			}
			
			if (hasPrivilegeType) {
				((ReportWorkBase)model).analysisV();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure while copying parameters or inside analysisV() discards the half-filled
			// object and returns null.
			return null;
		}
		if (null != rpt) {
			rpt.setSessionId(request.getSession().getId());
		}
		return model;
	}

}
