/*
 * Gets rows by calling, through reflection, a class that is found by name. invokeFunction reads
 * the data URL, which has the form "name(args)&authId=...&targetVolume=...", and builds a Header
 * from it. It looks up the named function object and its class name, then calls that class's
 * declared call(Object[]) on a new instance. The argument is the comma-split text inside the
 * parentheses, or else the list given to the constructor. readData turns the returned array of
 * arrays into string rows.
 */
package com.valrerio.bdo.data;

import com.valrerio.bdo.BDOUtil;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class CustomFunctionData extends DynamicData{
	private static final long serialVersionUID = 4858522989579394813L;
	private int dataType;
	private Object[] parameters;
	private String[][] dat;

	public int getDataType() {
		return dataType;
	}


	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public CustomFunctionData() {

	}

	public CustomFunctionData(String url,
			int dataType, List parameters) {
		super();
		this.setDataURL(url);
		this.dataType = dataType;
		this.parameters = parameters == null ? null : parameters.toArray();
	}
	
	/**
	 * Each element of the result must itself be an Object[]; its items become strings through
	 * toString. A null result from invokeFunction, which includes any failure there, gives an
	 * empty list.
	 */
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		Object[] returnFunctionObj = (Object[])this.invokeFunction();
		
		List<List<String>> li = new ArrayList<List<String>>();
		List<String> lis = null;
		if(returnFunctionObj!=null&&returnFunctionObj.length>0){
			for(int i=0;i<returnFunctionObj.length;i++){
				lis = new ArrayList<String>();
				Object[] ob = (Object[])returnFunctionObj[i];
				for(int j=0;j<ob.length;j++){
					lis.add(ob[j].toString());
				}
				li.add(lis);
			}
		}
		
		return li;
	}
	

	public Object invokeFunction() {
		
		Object functionObj = null;
		//1解析url，拿到functionId For authid And TargetVolume
		//2拿到functionId，拿到类名，拿到className的全名
		//4反射调用，向class传参数this.parameters，并且拿到invoke的返回值。
		
		try{
			String url = this.getDataURL();
			if(StringUtils.isNotEmpty(url)){
				
				// Example: "sum(1,2)&authId=a1&targetVolume=v1" splits into "sum(1,2)" and
				// "a1&targetVolume=v1", so authId is "a1", targetVolume is "v1" and customName is
				// "sum". A URL without "&authId=" throws here, and the catch returns null.
				String[] splitUrls = url.split("&authId=");
				
				String authId = splitUrls[1].toString().split("&targetVolume=")[0];
				
				String targetVolume = splitUrls[1].toString().split("&targetVolume=")[1];
				
				Header header = new Header();
				
				header.setAuthId(authId);
				header.setTargetVolume(targetVolume);
				
				String[] ds = splitUrls[0].toString().split("[(]");
				String customName = ds[0];
				String classNmae = "";
				
				// When several objects come back, the loop keeps the class name of the last one.
				// When none come back, the name stays empty, Class.forName throws, and the result
				// is null.
				SelectDNObjectsResponse resp = BDOUtil.getBdoByName(customName,header,54,null);
				DNObject[] objs = resp.getItems();
				
				if(!ArrayUtils.isEmpty(objs)){
					for(int i =0;i<objs.length;i++){
						DNFunction obj = (DNFunction)objs[i];
						classNmae = obj.getClassName();
					}
				}
				
				Class<?> outClass = Class.forName(classNmae);
				
				Method method = outClass.getDeclaredMethod("call", Object[].class);
				
				method.setAccessible(true);
				
				// Takes the text after "(" up to the next ")". For "sum(1,2)&..." it gives "1,2",
				// so the parameters are ["1","2"]. Only the last match is kept, and it replaces
				// the parameters field for later calls too.
				Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+"); // 匹配的模式,小括号中的数据

		        Matcher matcher = pattern.matcher(url);
		        String parms = "";
		        while (matcher.find()) {
		            parms = matcher.group();
		        }
		        
				if(StringUtils.isNotBlank(parms)){
					String[] ps = parms.split(",");
					parameters = ps;
				}
				

		       // The array is wrapped in a one-element Object[], so invoke passes it as the single
		       // Object[] argument instead of spreading its items over several parameters.
		       functionObj = method.invoke(outClass.newInstance(), new Object[]{parameters});
			}
			
			
		 }
        catch (Exception e) {
            e.printStackTrace();
        }
		
		return functionObj;
	}

	
}
