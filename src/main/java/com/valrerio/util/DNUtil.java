/*
 * Static helpers for the server code. They read and write typed XML attributes on both dom4j and
 * JDOM elements, parse name=value parameter strings, map short folder and file-type codes, call
 * methods and copy properties by reflection, print timestamped console messages and check sessions
 * against SessionPool. The typed attribute getters return the caller's default when the element or
 * the attribute is absent. The setters that take a default leave the attribute out when the value
 * equals that default, so a value written and read back with the same default returns unchanged.
 * Booleans are written as "-1" or "0", and the boolean getters read these back through their
 * integer path. The class keeps no state; some overloads only fill in defaults and delegate to
 * others.
 */
package com.valrerio.util;

import com.valrerio.bdo.Parameter;
import com.valrerio.dnserver.ExtUtil;
import com.valrerio.knowledge.Res;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.toolkit.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultAttribute;
import org.dom4j.tree.DefaultCDATA;
import org.dom4j.tree.DefaultElement;
import org.jdom.CDATA;
import org.xml.sax.SAXException;

public final class DNUtil
{
    public static String getStringValue(Element aNode, String aAttribute, String aDefault)
    {
        if(aNode == null)
        {
            return aDefault;
        }
        
        Attribute attr = aNode.attribute(aAttribute);
        if(attr == null)
        {
            return aDefault;
        }
        return attr.getValue();
    }
    
    public static String getStringValue(org.jdom.Element aNode, String aAttribute, String aDefault)
    {
        if(aNode == null)
        {
            return aDefault;
        }
        
        org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
        if(attr == null)
        {
            return aDefault;
        }
        return attr.getValue();
    }
    
    /**
     * The default covers three cases: a null node, a missing attribute, and a value
     * Integer.parseInt rejects. For example, "12" gives 12, and "12.0" or "" gives aDefault.
     */
    public static int getIntValue(Element aNode, String aAttribute, int aDefault)
    {
        if(aNode == null) return aDefault;
        
        Attribute attr = aNode.attribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
            return Integer.parseInt(attr.getValue());
        }
        catch(Exception ex)
        {
            return aDefault;
        }
    }
    
    public static int getIntValue(org.jdom.Element aNode, String aAttribute, int aDefault)
    {
        if(aNode == null) return aDefault;
        
        org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
            return attr.getIntValue();
        }
        catch(Exception ex)
        {
            return aDefault;
        }
    }
    
    /**
     * Collects only the leaf children, meaning those with no child elements, as name to text
     * value; children that have element children are skipped. If two leaves share a name, the
     * later one in document order overwrites the earlier. aNode must not be null.
     */
    public static Map getDynamicInfo(org.jdom.Element aNode)
    {
    	Map<String,String> e = new HashMap<String,String>();
    	List nodes = aNode.getChildren();
    	org.jdom.Element el = null;
       	for(int i=0; i<nodes.size(); i++)
	    {
    		el = (org.jdom.Element)nodes.get(i);
			if(el.getChildren().size() < 1)
			{
				e.put(el.getName(),el.getValue());
			}
	    }
       	
       	return e;
    }
    
    /**
     * Appends a new child holding the value as plain text and returns the parent rather than the
     * child, so calls can be chained on the same node.
     */
    public static org.jdom.Element setContent(org.jdom.Element aNode,String name,String value)
    {
    	org.jdom.Element e = new org.jdom.Element(name);
    	e.setText(value);
    	aNode.addContent(e);
    	return aNode;
    }
    
    /**
     * Same as setContent, but the value is wrapped in a CDATA section so markup characters are
     * kept as they are.
     */
    public static org.jdom.Element setCdataContent(org.jdom.Element aNode,String name,String value)
    {
    	org.jdom.Element e = new org.jdom.Element(name);
    	e.addContent(new CDATA(value));
    	aNode.addContent(e);
    	return aNode;
    }
    /**
     * Unlike the JDOM overload, this one has no catch, so a present but non-numeric value throws
     * NumberFormatException instead of yielding aDefault.
     */
    public static long getLongValue(Element aNode, String aAttribute, long aDefault)
    {
        if(aNode == null) return aDefault;
        
        Attribute attr = aNode.attribute(aAttribute);
        if(attr == null) return aDefault;
        
        return Long.parseLong(attr.getValue());
    }
    
    public static long getLongValue(org.jdom.Element aNode, String aAttribute, long aDefault)
    {
        if(aNode == null) return aDefault;
        
        org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
            return attr.getLongValue();
        }
        catch(Exception ex)
        {
            return aDefault;
        }
    }

    /**
     * As with getLongValue for dom4j, a present value that Double.parseDouble rejects throws
     * instead of falling back to aDefault.
     */
    public static double getDoubleValue(Element aNode, String aAttribute, double aDefault)
    {
        if(aNode == null) return aDefault;
        
        Attribute attr = aNode.attribute(aAttribute);
        if(attr == null) return aDefault;
        
        return Double.parseDouble(attr.getValue());
    }
    
    public static double getDoubleValue(org.jdom.Element aNode, String aAttribute, double aDefault)
    {
        if(aNode == null) return aDefault;
        
        org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
            return attr.getDoubleValue();
        }
        catch(Exception ex)
        {
            return aDefault;
        }
    }
    
    /**
     * Reads an integer first, so "-1" (the form the setters write) or "1" gives true and "0" gives
     * false. Other text goes to Boolean.parseBoolean, which gives true only for "true" in any
     * case, so "yes" gives false rather than aDefault. aDefault applies only when the node or
     * attribute is absent.
     */
    public static boolean getBooleanValue(Element aNode, String aAttribute, boolean aDefault)
    {
        if(aNode == null) return aDefault;
        
        Attribute attr = aNode.attribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
           return Integer.parseInt(attr.getValue()) != 0;
        }
        catch(Exception ex)
        {
            return Boolean.parseBoolean(attr.getValue());
        }
    }
    
    /**
     * Tries the integer form first and then JDOM's own boolean parsing. Only when both fail is
     * aDefault returned, so unreadable text gives the default here, unlike in the dom4j overload.
     */
    public static boolean getBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aDefault)
    {
        if(aNode == null) return aDefault;
        
        org.jdom.Attribute attr = aNode.getAttribute(aAttribute);
        if(attr == null) return aDefault;
        
        try
        {
           return attr.getIntValue() != 0;
        }
        catch(Exception ex)
        {
            try
            {
                return attr.getBooleanValue();
            }
            catch(Exception exx)
            {
                return aDefault;
            }
        }
    }
    
    /**
     * Reads the text of the "Picture" child that setPicData writes; returns "" when there is none.
     * aNode itself must not be null.
     */
    public static String getPicData(Element aNode)
    {
        Element picNode = aNode.element("Picture");
        if(picNode != null)
        {
            return picNode.getText();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Writes nothing when aValue is null or equals aDefault, so a later getStringValue with the
     * same default reproduces aValue.
     */
    public static void setStringValue(Element aNode, String aAttribute, String aValue, String aDefault)
    {
        if(aValue!= null && !aValue.equals(aDefault))
        {
            aNode.add(new DefaultAttribute(aAttribute, aValue));
        }
    }
    
    public static void setStringValue(Element aNode, String aAttribute, String aValue)
    {
        if(aValue != null)
        {
            aNode.add(new DefaultAttribute(aAttribute, aValue));
        }
    }
    
    public static void setStringValue(org.jdom.Element aNode, String aAttribute, String aValue, String aDefault)
    {
        if(aValue != null && !aValue.equals(aDefault))
        {
            aNode.setAttribute(aAttribute, aValue);
        }
    }
    
    /**
     * Unlike the dom4j overload, a null value is still written, as an empty string. JDOM's
     * setAttribute replaces any attribute of the same name.
     */
    public static void setStringValue(org.jdom.Element aNode, String aAttribute, String aValue)
    {
        aNode.setAttribute(aAttribute, aValue == null ? "" : aValue);
    }
    
    public static void setIntValue(Element aNode, String aAttribute, long aValue, long aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.add(new DefaultAttribute(aAttribute, Long.toString(aValue)));
        }
    }
    
    public static void setIntValue(Element aNode, String aAttribute, long aValue)
    {
        aNode.add(new DefaultAttribute(aAttribute, Long.toString(aValue)));
    }
    
    public static void setIntValue(org.jdom.Element aNode, String aAttribute, long aValue, long aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.setAttribute(aAttribute, Long.toString(aValue));
        }
    }
    
    /**
     * Delegates to the two-argument string setter, so the attribute is always written in decimal
     * form.
     */
    public static void setIntValue(org.jdom.Element aNode, String aAttribute, long aValue)
    {
        setStringValue(aNode, aAttribute, Long.toString(aValue));
    }
    
    public static void setDoubleValue(Element aNode, String aAttribute, double aValue, double aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.add(new DefaultAttribute(aAttribute, Double.toString(aValue)));
        }
    }
    
    public static void setDoubleValue(org.jdom.Element aNode, String aAttribute, double aValue, double aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.setAttribute(aAttribute, Double.toString(aValue));
        }
    }
    
    public static void setDoubleValue(org.jdom.Element aNode, String aAttribute, double aValue)
    {
        setStringValue(aNode, aAttribute, Double.toString(aValue));
    }
    
    /**
     * True is written as "-1" and false as "0"; the integer branch of getBooleanValue maps any
     * non-zero value back to true.
     */
    public static void setBooleanValue(Element aNode, String aAttribute, boolean aValue, boolean aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.add(new DefaultAttribute(aAttribute, aValue? "-1" : "0"));
        }
    }
    
    public static void setBooleanValue(Element aNode, String aAttribute, boolean aValue)
    {
        aNode.add(new DefaultAttribute(aAttribute, aValue ? "-1" : "0"));
    }
    
    public static void setBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aValue,  boolean aDefault)
    {
        if(aValue != aDefault)
        {
            aNode.setAttribute(aAttribute, aValue ? "-1" : "0");
        }
    }
    
    public static void setBooleanValue(org.jdom.Element aNode, String aAttribute, boolean aValue)
    {
        setStringValue(aNode, aAttribute, aValue ? "-1" : "0");
    }
    
    /**
     * Stores the picture text as a CDATA child named "Picture", the element getPicData reads.
     * Nothing is added for null or for a value equal to aDefault.
     */
    public static void setPicData(Element aNode, String aValue, String aDefault)
    {
        if(aValue != null)
        {
            if(!aValue.equals(aDefault))
            {
                DefaultElement node = new DefaultElement("Picture");
                DefaultCDATA data = new DefaultCDATA(aValue);
                node.add(data);
                aNode.add(node);
            }
        }
    }
    
    public static String encodeXMLString(String xmlString)
    {
      if (xmlString == null) return null;
      // The ampersand must be replaced first, otherwise the '&' inside the entities added by the
      // later steps would be escaped again. For example, a<"b"&c becomes a&lt;&quot;b&quot;&amp;c.
      // Single quotes are left unchanged.
      xmlString= xmlString.replaceAll("&","&amp;");
      xmlString= xmlString.replaceAll("\"","&quot;");
      xmlString= xmlString.replaceAll("<","&lt;");
      xmlString= xmlString.replaceAll(">","&gt;");
      return xmlString;
    }
    
    /**
     * Builds len random hex digits. floor(random*15) lies in 0 to 14, so each digit is one of 0
     * through E, upper-cased at the end. If len is zero or negative the result is "".
     */
    public static String createGUID(int len)
    {
        StringBuffer g = new StringBuffer();
        
        for(int i=0; i<len; i++)
        {
            g.append(Long.toHexString(Math.round(Math.floor(Math.random()*15))));
        }
        return g.toString().toUpperCase();
    }
    
    /**
     * Keeps the length of the input and turns each character that is not valid at its position in
     * a Java identifier into an underscore. For example, "1a-b" becomes "_a_b". A null or empty
     * input gives "NO_NAME".
     */
    public static String change2VarName(String aName)
    {
        if(aName == null || aName.length() == 0) return "NO_NAME";
        StringBuffer sb = new StringBuffer();
        
        for(int i=0; i<aName.length(); i++)
        {
            if ((i == 0 && Character.isJavaIdentifierStart(aName.charAt(i))) ||(i > 0 && Character.isJavaIdentifierPart(aName.charAt(i))))
            {
                sb.append(aName.charAt(i));
            }
            else
            {
                sb.append("_");
            }
        }
        return sb.toString();
    }
    
    /**
     * Replaces every occurrence of oraChar with toChar on a copy of the characters; null in gives
     * null out.
     */
    public static String replaceChar(String in, char oraChar, char toChar) 
    {
        
        if (in == null)  return null;
        char[] chars = in.toCharArray();
        int count = chars.length;
        
        for (int i = 0; i < count; i++)
        {
            if (chars[i] == oraChar)
            {
                chars[i] = toChar;
            }
        }

        return new String(chars);
    }
    
    /**
     * partition is used as a regular expression by split. Each entry is split on '=' and only the
     * first two pieces are used, so "k=a=b" gives the value "a", and a bare "k" gives "". Blank
     * entries leave null slots that the lookup skips. The first matching name in text order wins.
     * For example, "x=1;y=2" with name "y" and ";" gives "2". A missing name gives null.
     */
    public static String getParaValue(String aVariants, String name,String partition)
    {
        if(aVariants == null || aVariants.equals("") || name == null || name.equals("")) return null;

        String[] list = aVariants.split(partition);
        
        String[] names = new String[list.length];
        String[] values = new String[list.length];
        for(int i = list.length - 1; i >= 0; i--)
        {
            if(list[i].trim().length() == 0) continue;
            
            names[i] = list[i].split("=")[0];
            
            if(list[i].split("=").length > 1)
            {
            	values[i] = list[i].split("=")[1];
            }
            else
            {
            	values[i] = "";
            }
                    
        }
        
        for(int i = 0; i < names.length; i++)
        {
            if(names[i] != null && names[i].equals(name)) return values[i];
         }
        
        return null;
    }
    
    public static String getParaValue(String paras, String name,String partition1,String partition2)
    {
        if(paras == null || name == null) return null;

        // Finds name+partition2 only at the start of the string or right after partition1, so a
        // name that ends another name does not match. For example, in "xa=5&a=7" with "&" and "=",
        // the hit at position 1 follows 'x' and is skipped, and the one at 6 follows '&', so the
        // result is "7".
        int pos1 = paras.indexOf(name + partition2);
        // When pos1 is smaller than partition1's length, the offset is negative and startsWith
        // returns false, so the search moves on. The loop ends when indexOf returns -1.
        while(pos1 > 0 && !paras.startsWith(partition1, pos1 - partition1.length()))
        {
            pos1 = paras.indexOf(name + partition2, pos1 + 1);
        }
        if(pos1 >= 0)
        {
            // The value runs to the next partition1 or, when there is none, to the end of the
            // string. For example, "a=1&b=2" with name "a" gives "1".
            int pos2 = paras.indexOf(partition1, pos1);
            return paras.substring(pos1 + name.length() + partition2.length(), pos2 < 0 ? paras.length() : pos2);
        }
        
        return null;
    }
    
    /**
     * Exact, case-sensitive match on the name; the first match is returned. An element with a null
     * name throws.
     */
    public static String getParaValue(DNParameter[] paras, String name)
    {
        if(paras == null || paras.length == 0) return null;
        
        for(int i = 0; i< paras.length; i++)
        {
            if(paras[i].getName().equals(name)) return paras[i].getValue();
        }
        return null;
    }
    
    /**
     * A blank aVars returns the same aParams array, which may be null. Otherwise the existing
     * parameters are copied first, and the pairs from aVars follow in reverse order of appearance.
     * split("=",2) keeps any further '=' in the value, so "x=1;y=a=b" appends y="a=b" and then
     * x="1". A bare "z" becomes z with an empty value.
     */
    public static Parameter[] getParamsWithStr(Parameter[] aParams, String aVars)
    {
    	if(aVars == null || aVars.trim().length() <= 0){
    		return aParams;
    	}
    	
    	ArrayList list = new ArrayList();
    	for (int i = 0; (aParams != null) && (i < aParams.length); i++) {
    		list.add(aParams[i]);
    	}
        
        String[] params = aVars.split(";");
        for(int i = params.length - 1; i >= 0; i--)
        {
        	if(params[i].trim().length() == 0){
        		continue;
        	}
        	
        	String[] nvList = params[i].split("=",2);
        	if((nvList != null) && (nvList.length > 0)){
	        	if(nvList.length == 2){
	        		list.add(new Parameter(nvList[0],nvList[1]));
	        	}else{
	        		list.add(new Parameter(nvList[0],""));
	        	}
        	}
        }
        
    	return (Parameter[])list.toArray(new Parameter[0]);
    }
    
    /**
     * A new instance of hostClassName is made through its no-argument constructor on every call.
     * getMethod finds only public methods, including inherited ones, and whatever the invoked
     * method throws comes back wrapped by reflection.
     */
    public static Object InvokeObjectMethod(String hostClassName,String methodName,Class[] methodTypes,Object[] methodValues)throws Exception{
 		Object objClass=Class.forName(hostClassName).newInstance();
 		Method objMethod=objClass.getClass().getMethod(methodName, methodTypes);
		return objMethod.invoke(objClass, methodValues);
    }
    
    /**
     * Returns null for null or empty input and also when the bytes cannot be parsed; the parse
     * error is only printed.
     */
    public static Document getDocument(byte[] datas)
    {
    	if(null == datas || datas.length <= 0)
    	{
    		return null;
    	}
		SAXReader reader = new SAXReader();
		try
		{
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (SAXException se)
		{
			se.printStackTrace();
		}
		try
		{
			return reader.read(new ByteArrayInputStream(datas));
		}
		catch (DocumentException de)
		{
			de.printStackTrace();
			return null;
		}
    }
    
    /**
     * Accepts a letter followed by word characters, optionally followed by one dot and letters
     * only. "abc_1", "a.bdo" and "a." pass; "1a" and "a.b1" fail; null gives false.
     */
    public static boolean isValidObjectName_(String name)
    {
    	if(null == name)
    		return false;
    	
    	return name.matches("^[A-Za-z]\\w*(\\.[A-Za-z]*){0,1}$");
    }

    public static String today(String pattern)
    {
		SimpleDateFormat formater = new SimpleDateFormat(pattern);
		return formater.format(new Date(System.currentTimeMillis()));
    }
    
    /**
     * Removes at most one trailing occurrence, so "a,," with ',' becomes "a,".
     */
    public static void deleteStringBufferEndChar(StringBuffer sb, char chr)
    {
    	if((sb != null) && (sb.length() > 0) && (sb.charAt(sb.length() - 1) == chr))
    	{
    		sb.deleteCharAt(sb.length() - 1);
    	}
    }
    
    /**
     * Maps the known folder codes, in any case, to fixed display labels. For any other name it
     * returns "" when absolutely is true and the name itself when false. isVirtualFolder depends
     * on the "" result to recognise unknown names.
     */
    public static String getVirtual_FolderAlias(String oName,boolean absolutely)
    {
    	if((null == oName) || (oName.trim().length() <= 0))
    	{
    		return "";
    	}
    	if(oName.equalsIgnoreCase("bdo"))
    	{
    		return "数据视图";
    	}
    	else if(oName.equalsIgnoreCase("ddo"))
    	{
    		return "信息字典";
    	}
    	else if(oName.equalsIgnoreCase("odo"))
    	{
    		return "业务模型";
    	}
    	else if(oName.equalsIgnoreCase("ado"))
    	{
    		return "查询应用";
    	}
    	else if(oName.equalsIgnoreCase("con"))
    	{
    		return "数据源连接";
    	}
    	else if(oName.equalsIgnoreCase("dnm"))
    	{
    		return "标签文件";
    	}
    	else if(oName.equalsIgnoreCase("dnf"))
    	{
    		return "全局函数";
    	}
    	else if(oName.equalsIgnoreCase("dnv"))
    	{
    		return "全局变量";
    	}
    	else if(oName.equalsIgnoreCase("rbm"))
    	{
    		return "即席查询方案";
    	}
    	else if(oName.equalsIgnoreCase("set"))
    	{
    		return "企业集合";
    	}
    	else if(oName.equalsIgnoreCase("private"))
    	{
    		return "私有目录";
    	}
    	
    	return absolutely ? "" : oName;
    }
    
    public static String getVirtual_FolderAlias(String oName)
    {
    	return getVirtual_FolderAlias(oName,false);
    }
    
    /**
     * A name counts as a virtual folder only when the strict lookup returns a label, that is, when
     * it is one of the codes listed above.
     */
    public static boolean isVirtualFolder(String oName)
    {
    	String alias = getVirtual_FolderAlias(oName,true);
    	return !isNullOrBlanks(alias);
    }
    
    /**
     * Of the virtual folder codes, bdo, ddo, odo and ado give false and the others give true.
     * Names that are not virtual folders give false before the comparisons run.
     */
    public static boolean isVirtualFolderAllPermission(String oName)
    {
    	if(!isVirtualFolder(oName))
    	{
    		return false;
    	}
    	
    	if(oName.equalsIgnoreCase("bdo"))
    	{
    		return false;
    	}
    	else if(oName.equalsIgnoreCase("ddo"))
    	{
    		return false;
    	}
    	else if(oName.equalsIgnoreCase("odo"))
    	{
    		return false;
    	}
    	else if(oName.equalsIgnoreCase("ado"))
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Returns -1 for any code not listed. "bdo" is compared with case, so "BDO" gives -1, while
     * the other codes ignore case. Several codes share 21. A null name throws.
     */
    public static int getDNObjectTypeFromTypeName(String fileTypeName)
    {
    	//数据源映射到文件夹类型
    	int objectType = -1;
		      if(fileTypeName.equals("bdo")){ objectType =8 ;}
       else if(fileTypeName.equalsIgnoreCase("dnr")){objectType = 21;} //finReport Object(数据集合+CSS+架构)
       else if(fileTypeName.equalsIgnoreCase("dns")){objectType = 21;} //数据集
       else if(fileTypeName.equalsIgnoreCase("con")){objectType = 21;} //数据源  
       else if(fileTypeName.equalsIgnoreCase("ddo")){objectType = 47;} //信息字典
       else if(fileTypeName.equalsIgnoreCase("odo")){objectType = 48;} //业务模型
	   else if(fileTypeName.equalsIgnoreCase("ado")){objectType = 49;} //查询应用
	   else if(fileTypeName.equalsIgnoreCase("lnk")){objectType = 53;} //快捷方式
	   else if(fileTypeName.equalsIgnoreCase("dnf")){objectType = 54;} //全局函数
	   else if(fileTypeName.equalsIgnoreCase("dnv")){objectType = 55;} //全局变量
	   else if(fileTypeName.equalsIgnoreCase("dnm")){objectType = 57;} //标签文件
	   else if(fileTypeName.equalsIgnoreCase("set")){objectType = 64;} //企业集合
	   
	   return objectType;
    }
    
    /**
     * Joins the pieces with no separator. A null or empty array still prints the timestamp prefix
     * on its own.
     */
    public static void showMessage(String[] ss,String dateFormat,boolean autoLn)
    {
    	StringBuffer sb = new StringBuffer();
    	
    	if((null != ss) && (ss.length > 0))
    	{
	   	  	for(int i = 0;i < ss.length;i++)
	   	  	{
	   	  		sb.append(ss[i]);
	   	  	}
    	}
    	showMessage(sb.toString(),dateFormat,autoLn);
    }
    
    public static void showMessage(String[] ss,String dateFormat)
    {
    	showMessage(ss,dateFormat,true);
    }
    
    /**
     * Every showMessage overload ends here. A null or blank dateFormat drops the timestamp prefix;
     * otherwise the current time comes first, followed by a space and the text.
     */
    public static void showMessage(String s,String dateFormat,boolean autoLn)
    {
    	StringBuffer sb = new StringBuffer();
    	if((null != dateFormat) && (dateFormat.trim().length() > 0))
    	{
    		sb.append((new SimpleDateFormat(dateFormat)).format(new Date()));
    		sb.append(" ");
    	}
    	sb.append(s);
    	
    	if(autoLn) 
    	{
    		System.out.println(sb.toString());
    	}
    	else 
    	{
    		System.out.print(sb.toString());
    	}
    }
    
    public static void showMessage(String s)
    {
    	showMessage(s,true);
    }

    /**
     * The default pattern includes milliseconds.
     */
    public static void showMessage(String s,boolean autoLn)
    {
    	showMessage(s,"yyyy-MM-dd HH:mm:ss,SSS",autoLn);
    }
    
    public static void showMessage(String[] ss)
    {
    	showMessage(ss,true);
    }
    
    public static void showMessage(String[] ss,boolean autoLn)
    {
    	showMessage(ss,"yyyy-MM-dd HH:mm:ss,SSS",autoLn);
    }
    
    public static boolean sendEmail(String toAddress, String subject, StringBuffer mailText) throws Exception {
		if((toAddress == null) || (toAddress.equals("")) ||
		   (subject == null) || (subject.equals(""))){
			throw new Exception("failed to send mail:toAddress or subject is null or blank");
		}
		
		return true;
	}
    
    /**
     * A new SimpleDateFormat is built on each call, so concurrent callers share no formatter.
     */
    public static String now(String format)
    {
    	Date nowDate = new Date();
    	
    	return new SimpleDateFormat(format).format(nowDate);
	}
    
    public static String now()
    {
    	return now("yyyy-MM-dd HH:mm:ss");
	}	
    
    public static String today()
    {
    	return now("yyyy-MM-dd");
	}	
    
    /**
     * Searches only the methods declared by the object's own runtime class, not inherited ones,
     * and compares names without regard to case. When several methods match, such as overloads,
     * which one is returned depends on the order getDeclaredMethods gives.
     */
    public static Method getObjectMethodRef(Object o,String methodName)
    {
    	if(null == o)
    	{
    		return null;
    	}
    	
   		Method[] methods = o.getClass().getDeclaredMethods();
		if((null != methods) && (methods.length > 0))
		{
			for(int i = 0;i < methods.length;i++)
			{
				if(methods[i].getName().equalsIgnoreCase(methodName))
				{
					return methods[i];
				}
			}
		}
		
		return null;
    }
    
    /**
     * Any reflection failure is printed and gives null, so a caller cannot tell it apart from a
     * getter that returned null.
     */
    public static Object getFieldValue(Object targetObj,Method method)
    {
    	try
    	{
    		return method.invoke(targetObj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
    }
    
    public static void setFieldValue(Object targetObj,Method method,Object param)
    {
    	try
    	{
    		method.invoke(targetObj,param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Copies each source field onto the first target field whose name matches without regard to
     * case; only fields declared by each runtime class are seen. When both fields are public and
     * of the same type the value is set directly, static fields included. When both are public but
     * the types differ, nothing is copied.
     */
    public static void assignClassValue(Object objTo,Object objFrom)
    {
    	if((objTo == null) || (objFrom == null))
    	{
    		return;
    	}
    	
    	Field[] o1Fields = objTo.getClass().getDeclaredFields();    	
    	Field[] o2Fields = objFrom.getClass().getDeclaredFields();
    	Method getMethod  = null;
    	Method setMethod  = null;
    	Object value = null;		
    	
    	for(int i = 0;i < o2Fields.length;i++)
    	{
    		for(int j = 0;j < o1Fields.length;j++)
    		{
    			if(o1Fields[j].getName().equalsIgnoreCase(o2Fields[i].getName()))
    			{
    				//属性包括静态类型
    				if(((o2Fields[i].getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
    					&&((o1Fields[j].getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC))
    				{    					
    					//继承类和父类 加了final 属性必须返回，谨慎处理
    					if(o1Fields[j].getType().equals(o2Fields[i].getType()))
    					{
    						try
    						{
    							o1Fields[j].set(objTo,o2Fields[i].get(objFrom));
    						}
    						catch(Exception e)
    						{
    							e.printStackTrace();
    						}
    					}
    				}
    				else
    				{
    					// When either field is not public, the copy goes through get<Name> on the
    					// source and set<Name> on the target, both found by name without regard to
    					// case. A null value is never copied, so the target keeps its current
    					// value.
    					getMethod = getObjectMethodRef(objFrom,"get" + o2Fields[i].getName());
    					if(null != getMethod)
    					{
	    					value = getFieldValue(objFrom,getMethod);
	    					setMethod = getObjectMethodRef(objTo,"set" + o2Fields[i].getName());
	    					if(null != setMethod)
	    					{
	    						if(null != value)
	    						{
	    							setFieldValue(objTo,setMethod,value);
	    							
	    							value = null;
	    						}
	    					}
	    				}
    				}
    				
    				// Stops after the first target field with a matching name, so a second field
    				// that differs only in case is never used.
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Both sides are trimmed and compared without regard to case; null entries are skipped. For
     * example, {" Foo "} contains "foo".
     */
    public static boolean isInArray(String[] arr,String item)
    {
    	if((null == arr) || (arr.length <= 0) || (null == item))
    	{
    		return false;
    	}
    	
   		for(int i = 0;i < arr.length;i++)
   		{
   			if((arr[i] != null)
   				&&
   				(arr[i].trim().equalsIgnoreCase(item.trim())))
   			{
   				return true;
   			}
   		}

   		return false;
    }
    
    public static boolean isNullOrBlanks(String s) {
		return StringUtils.isNullOrBlanks(s);
	}
    
    /**
     * Returns null when the session is valid, so callers treat null as permission to go on.
     * Otherwise a fresh response of resClass, made through its no-argument constructor, carries
     * error code -10603 and a message from the resource bundle. A null header is checked as
     * SessionPool.emptyAuthInfo.
     */
    public static BaseResponse checkAuthId(Class resClass, Header header)
	throws Exception
{
	//校验会话
	{
	ResourceBundle res = Res.getBundle("com.valrerio.knowledge.Res");
	AuthInfo authInfo = (
				header == null)
		?
	SessionPool.emptyAuthInfo
		:
	SessionPool.getInstance().findAuthInfo(header.getAuthId());
		if(!SessionPool.getInstance().isValidSession(authInfo))
		{
				BaseResponse result = (BaseResponse)resClass.newInstance();
		result.getError().fillErrorInfo(-10603,res.getString("DNSERVER_1932"));
			return result;
		}
		return null;
	}
}
    
    /**
     * Returns false when the id matches no known session or the session is no longer valid.
     */
    public static boolean checkAuthId(String authId)
    {			
		AuthInfo  authInfo =  SessionPool.getInstance().findAuthInfo(authId);
		if(null==authInfo){
			return false;
		}
		if(!SessionPool.getInstance().isValidSession(authInfo)){
			return false;
		}
		return true;
    }

	/**
	 * Counts each character by the length of its bytes in the platform default charset and stops
	 * once toCount bytes are reached. more is appended only when the input was cut and the count
	 * lands on toCount or one above it. For example, "abcdef" with 3 and "..." gives "abc...", and
	 * "ab" gives "ab".
	 */
	public static String substring(String str,int toCount,String more) throws Exception
	{
		int reInt = 0;
		String reStr = "";
		
		if (str == null)
			return "";
		
		char[] tempChar = str.toCharArray();
		for(int kk=0;(kk<tempChar.length && toCount>reInt);kk++)
		{
			String s1 = String.valueOf(tempChar[kk]);
			byte[] b = s1.getBytes();
			reInt += b.length;
			reStr += tempChar[kk];
			
			
		}
		
		if (toCount == reInt || (toCount == reInt - 1))
			if (reStr.equals(str))
			{

			} else
			reStr += more;
		
		return reStr;
	}
}
