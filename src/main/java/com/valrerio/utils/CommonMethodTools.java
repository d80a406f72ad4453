/*
 * Static helpers that convert between string arrays, delimited strings, maps and lists. They look
 * up a value by key in name/value rows, join arrays with a separator, split a delimited string
 * into a map and back, and append array items to a list without duplicates. The methods share no
 * state.
 */
package com.valrerio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonMethodTools {

    //通过数组的key取得数组的value值
    //由于是二维数组，所以采用列表查找
    public static String getCurrentNameToVlaue(String[][] dataRows, String paramName) {
        if (dataRows == null) {
            return null;
        }

        for (int i = 0; i < dataRows.length; i++) {
            // The first row whose first cell equals paramName wins, and that row must have a
            // second cell; a null paramName never matches.
            if ((dataRows[i][0] != null) && (dataRows[i][0].equals(paramName))) {
                return dataRows[i][1];
            }
        }
        return null;
    }

    public static String convString(String[] dataRows, String splitSymbol) {
    	StringBuffer sb = new StringBuffer();
        if (dataRows == null) 
            return "";
        

        for (int i = 0; i < dataRows.length; i++) {
        		sb.append(dataRows[i]);
            // The separator goes only between elements: {"a","b"} with "," gives "a,b". Null
            // elements are written as "null".
            if (i != dataRows.length - 1) {
            		sb.append(splitSymbol);
            }
        }

        return sb.toString();
    }

    public static String convString(String[][] dataRows, int n, String splitSymbol) {
    	StringBuffer sb = new StringBuffer();
        if (dataRows == null) 
        	return "";
        
        int len = dataRows.length;
        for (int i = 0; i < len; i++) {
        		// Takes column n from each row, so every row needs at least n+1 cells.
        		sb.append(dataRows[i][n]);
            if (i != len - 1) {
            	sb.append(splitSymbol);
            }
        }
        return sb.toString();
    }
    
    //将字符串转成map存放
    public static Map<String,String> strToMap(String srcEL,
            String splitSymbol, String splitSymbol2) {
    	Map<String,String> mp = new HashMap<String,String>();
	    if(srcEL==null)return mp;
	    // Both separators are regular expressions, so characters such as | or . must be escaped.
	    String[] sp = srcEL.split(splitSymbol);
	    for(int i=0;i<sp.length;i++) {
	        if(sp[i]!=null && !"".equals(sp[i]) && !"null".equals(sp[i])) {
	            if(splitSymbol2!=null){
	                // The key is the text before the first splitSymbol2, and the value is the
	                // piece with each key+splitSymbol2 removed: "a=1;b=2" with ";" and "=" gives
	                // a→1 and b→2. A piece without splitSymbol2 maps to itself, and a repeated key
	                // keeps its last value.
	                String[] tmp = sp[i].split(splitSymbol2);
	                //<变量名,变量>
	                mp.put(tmp[0],sp[i].replaceAll(tmp[0]+splitSymbol2, ""));
	            }
	            else mp.put(sp[i],sp[i]);
	        }
	    }
	    return mp;
    }
    
    public static String mapToStr(Map mp,String splitSymbol,String splitSymbol2){
        StringBuffer sb = new StringBuffer();
        if(mp!=null && mp.size()>0){
        		Set s = mp.entrySet();
        		Iterator it = s.iterator();
        		while(it.hasNext()){
        			Map.Entry map = (Map.Entry)it.next();
        			// Each entry is followed by splitSymbol, the last one included: {a=1} gives
        			// "a=1;". Entries come out in the map's iteration order.
        			sb.append(map.getKey()).append(splitSymbol2).append(map.getValue()).append(splitSymbol);
        		}
            return sb.toString();
        }
        else return "";
    }  
    
    public static void listAddArr(List<String> sheetParams, String[] objs){
        if(sheetParams==null) sheetParams = new ArrayList<String>();
        // objs and its elements must be non-null. Items already in the list, or repeated within
        // objs, are added only once.
        for(int i=0;i<objs.length;i++) {
            boolean find = false;
            for(int j=0;j<sheetParams.size();j++) {
                if(objs[i].equals(sheetParams.get(j))) {
                    find = true;
                    break;
                }
            }
            if(!find) sheetParams.add(objs[i]);
        }
    }
}
