/*
 * Static helpers for chart building: join lists into text, test numeric strings, complete grid
 * area ranges, convert point sizes to pixels and build rounded BigDecimal values.
 */
package com.valrerio.chart.util;

import com.valrerio.chart.config.Config;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChartUtil {

	/**
	 * 
	 * 描述：将列表元素以逗号拼接成字符串
	 * 
	 */
	public static String arr2String(List<Object> list) {
		StringBuffer sb = null;
		if (list != null && list.size() > 0) {
			sb = new StringBuffer();
			for (Object ob : list) {
				// Each element must be non-null, because toString is called on it.
				sb.append(ob.toString() + ",");
			}
			sb.substring(0, sb.length()-2);

		}
		// The trailing comma is cut here, so [1, 2] gives "1,2"; a null or empty list gives "".
		return sb == null ? "" : sb.substring(0, sb.length()-1);

	}
	/**
	 * 
	 * 描述：判断字符串是否是数字
	 * @param str 待判断的字符串
	 * @return boolean true:是数字;false:不是数字;
	 */
	public static boolean isNum(String str){ 
		if(StringUtils.isBlank(str)){
			return false;
		}
		// Allows an optional sign, digits with an optional fraction, or a fraction with a leading
		// dot; exponents and symbols fail, so "10%" is false.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$"); 
	}
	
	/**
	 * @Description: 空间图图表区域坐标补全 
	 */
    public static String girdAreaCompetion(int DataSourceType,String area){
    	String res = area;
    	// Only the GRID data source type is rewritten; any other type gets the area back
    	// unchanged.
    	if(DataSourceType==Config.GRID.intValue()){
    		res = "";//特殊处理 图表的区域
    		if(StringUtils.isNotBlank(area)){
    			String a[] = area.split(",");
    			String s[] = null;
	            if(a.length>1){
	            	for(int i=0;i<a.length;i++){
	            		s = a[i].split(":");
	            		if(s.length<2){
	            			// A cell with no colon becomes a range to itself, so "A1,B2:C3"
	            			// becomes "A1:A1,B2:C3".
	            			res += a[i]+":"+a[i]+",";//集成异常情况
	            		}else{
	            			res += a[i]+",";//正常情况
	            		}
	            	}
	            	res=res.substring(0, res.length()-1);
	            }else{
	            	s = area.split(":");
	            	if(s.length<2){
	            		res = area+":"+area;//集成异常情况
	            	}else{
	            		res = area;//正常情况
	            	}
	            }
    		}
    	}
    	return res;
    }
    /**
     * 
    * 描述：将字体大小(pt)装换成px
     */
    public static Integer transformFontSize(int pt){
    	Integer fontSize = null;
    	if(pt>-1){
    		// Divides by 0.75 and truncates, so 9 pt gives 12 px and 10 pt gives 13 px; a negative
    		// size returns null.
    		int fontsize = (int) (pt/0.75);
    		fontSize = fontsize;
    	}
    	return fontSize;
    }
    
	public static Number formatterValue(double value,int decimaldigits){
		// Rounds the double's exact binary value half-up, so 1.25 with one digit gives 1.3.
		BigDecimal bg = new BigDecimal(value);
	    return new BigDecimal(bg.setScale(decimaldigits, BigDecimal.ROUND_HALF_UP).toPlainString());
	}
	public static Number valueNumber(String value){
		return new BigDecimal(value);
	}
    public static void main(String[] args) {
    	String a = "10";
    	System.out.println(isNum(a));
    	String b = "10%";
    	System.out.println(isNum(b));
	}
}
