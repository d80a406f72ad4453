/*
 * Stores a result table by column: datas maps each field name to an Object[] of that column,
 * fields fixes the column order and rowCount the number of rows. Cells are read by row and column
 * index or by name. The whole table can also be exported as a row-major String[][], where numeric
 * nulls become "0", doubles print without an exponent and binary cells become text, blanks or
 * cache URLs, or as a raw Object[][]. code2Name builds a code-to-name lookup from two columns and
 * caches it. The two shared static formatters are locked on each use; instance state has no
 * locking.
 */
package com.valrerio.data.datasource;

import com.valrerio.common.lang.math.NumberUtil;
import com.valrerio.data.Field;
import com.valrerio.excel.ercache.ErCache;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class DataSet implements Serializable {
	/**
	 * This allows at most ten fraction digits and no exponent. For example, 1.0E7 prints as
	 * "10000000" and 1.0 prints as "1".
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat("#.##########");

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 总记录数
	 */
	private int rowCount;//最大总返回数

	/**
	 * 字段
	 */
	private Field[] fields;

	/**
	 * 数据集合
	 */
	private Map datas=new HashMap();

	//编码对名称的映射数据
	private Map codeNameMaps=null;

	//实际记录数
	private int realRowCount;

	//记录执行的sql
	private String sql;
	
	//开始执行时间
	long beginTime=0l;
	
	//结束执行时间
	long endTime=0l;

	public Object getValue(int row,int col){
		// An index at or past the field count maps to the name "", which normally finds no column
		// and returns null.
		return getValue(row,getColumnName(col));
	}

	public Object getValue(int row, String name) {
	    Object[] cols =(Object[]) datas.get(name);
	    // A missing or empty column gives null. The row is used directly as the array index, with
	    // no range check.
	    if(!ArrayUtils.isEmpty(cols))
	    	return cols[row];
	    else
	    	return null;
	}


	/**
	 * Converts text to the field's type code, and any parse failure returns the original string.
	 * For example, with type 2, "12" becomes Integer 12 but "1.5" comes back as "1.5". A null
	 * field or empty text is returned unchanged.
	 */
	private Object getValue(String s,Field f){
		if(f==null || StringUtils.isEmpty(s))
			return s;
		try{
			switch(f.getType()){
				case 1://字符串
					return s;
				case 2://整型
					return Integer.valueOf(s);
				case 3://数值
					return Double.valueOf(s);
				case 4://日期
					// A new formatter per call avoids sharing a SimpleDateFormat. Text that does
					// not parse is returned as is.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						return df.parse(s);
					} catch (ParseException e) {
						return s;
					}
				case 7://布尔
					// Boolean.valueOf is true only for "true", ignoring case; any other text gives
					// false.
					return Boolean.valueOf(s);
				default :
					return s;
			}
		}catch(Exception ex){
			//转换异常返回字符串
			return s;
		}
	}

	public Object[] getValues(String fieldName){
		return (Object[]) datas.get(fieldName);
	}

	public Object[] getValues(int col){
		return getValues(getColumnName(col));
	}

	public Object[] getRowValues(int row){
		Object[] values = new Object[fields.length];
		for(int i=0;i<fields.length;i++){
			values[i]=getValue(row,fields[i].getName());
		}
		return values;
	}

	/**
	 * Returns the first field whose name matches exactly. Blank names and an empty field list give
	 * -1.
	 */
	public int getColumnIndex(String name) {
		if(StringUtils.isBlank(name))return -1;
		if (!ArrayUtils.isEmpty(fields)) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equals(name))
					return i;
			}
			return -1;
		} else
			return -1;
	}

	public String getColumnName(int i){
		if(!ArrayUtils.isEmpty(fields)&&i<fields.length){
			return fields[i].getName();
		}else
			return "";
	}

	public int getRowCount(){
		return rowCount;
	}

	public int getColumnCount(){
		if(!ArrayUtils.isEmpty(fields))
			return fields.length;
		else
			return 0;
	}

	/**
	 * Transposes row-major input into per-field columns. With fields {a,b} and rows {{1,2},{3,4}},
	 * a maps to [1,3], b maps to [2,4] and rowCount is 2. Each row needs at least fields.length
	 * cells. Empty fields or rows leave datas empty and rowCount 0, though fields is still stored.
	 */
	public DataSet(Field[] fields,Object[][] ds){
		super();
		this.fields=fields;
		if(ArrayUtils.isEmpty(fields)||ArrayUtils.isEmpty(ds))
			return ;
		rowCount=ds.length;
		for(int i=0;i<fields.length;i++){
			Object[] col=new Object[ds.length];
			for(int j=0;j<ds.length;j++){
				col[j]=ds[j][i];
			}
			datas.put(fields[i].getName(),col);
		}
	}

	/**
	 * 取二维对象
	 */
	public String[][] getDatas(){
		// There is no table to export when there are no columns or no rows.
		if(getColumnCount()<=0||rowCount<=0)return null;
		String[][] values=new String[rowCount][getColumnCount()];
		for(int col=0;col<fields.length;col++){
			Object[] cols = getValues(fields[col].getName());
			// The column's own length bounds the loop, not rowCount. Each field therefore needs a
			// stored column.
			for(int row=0;row<cols.length;row++){
				if(cols[row]==null){
					//数值型记录没有时返回0而不是空值
					int type = fields[col].getType();
					// Types 2, 3 and 8 count as numeric here, so their empty cells print "0";
					// every other type prints "".
					if(type ==2 || type ==3 || type ==8){
						values[row][col]="0";
					}else{
						values[row][col]="";
					}
				}else if(cols[row] instanceof Double){
					//double类型不输出科学计数
					values[row][col]=transDouble(cols[row]);
				}
				else
					values[row][col]=cols[row].toString();
			}
		}
		return values;
	}

	/**
	 * 取二维对象
	 */
	public String[][] getDatas(int binaryDataReturnType, String downloadFileName, ErCache erCache){
		if(getColumnCount()<=0||rowCount<=0)return null;
		String[][] values=new String[rowCount][getColumnCount()];
		for(int col=0;col<fields.length;col++){
			Object[] cols = getValues(fields[col].getName());
			for(int row=0;row<cols.length;row++){
				if(cols[row]==null){
					//数值型记录没有时返回0而不是空值
					int type = fields[col].getType();
					if(type ==2 || type ==3 || type ==8){
						values[row][col]="0";
					}else{
						values[row][col]="";
					}
				}else if(cols[row] instanceof Double){
					//double类型不输出科学计数
					values[row][col] = transDouble(cols[row]);
				}else if(cols[row] instanceof byte[]){
					//处理二进制数
					if(binaryDataReturnType==0 ){
						try {
							values[row][col]=new String((byte[])cols[row],"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else if(binaryDataReturnType == 4){
						values[row][col]="";
					}else if(erCache != null){
						String key = null;
						//先添加到缓存
						if(binaryDataReturnType == 2){
								// Passing a null key lets addFile supply the key, which is the one
								// put in the URL.
								key = erCache.addFile((byte[]) cols[row], key,"");
						}else{
							key = erCache.addImage((byte[]) cols[row]);
						}

						//构造返回的url
						StringBuffer path = new StringBuffer();
						path.append(erCache.getServerBaseUrl());
						if( binaryDataReturnType == 2){
							path.append("/binaryFileDownloadServlet");
						}else{
							path.append("/imgOutputServlet");
						}
						// The URL has the form base + "/imgOutputServlet?cacheId=<id>&key=<key>",
						// with binaryFileDownloadServlet used instead for files.
						path.append("?cacheId=").append(erCache.getCacheId()).
						append("&key=").append(key);
						if(binaryDataReturnType == 2){
							if(StringUtils.isBlank(downloadFileName)){
								// A blank name is replaced by a fixed default. Because the
								// parameter is reassigned, later binary cells in the same call
								// reuse that default.
								downloadFileName = "文件";//文件名不能为空
							}
							path.append("&storeType=1").append("&fileNameExt=").append("&fileName=").append(downloadFileName);
						}
						values[row][col] = path.toString();
					}

				}
				else{
					values[row][col]=cols[row].toString();
				}
			}
		}
		return values;
	}




	/**
	 * Returns cells unformatted. A field with no stored column leaves its column null instead of
	 * failing.
	 */
	public Object[][] getDataObjs(){
		if(getColumnCount()<=0||rowCount<=0)return null;
		Object[][] values=new Object[rowCount][getColumnCount()];
		for(int col=0;col<fields.length;col++){
			Object[] cols = getValues(fields[col].getName());
			if(cols==null)
				continue;
			for(int row=0;row<cols.length;row++){
				values[row][col]=cols[row];
			}
		}
		return values;
	}

	/**
	 * fieldNames picks and orders the columns, and unknown names give all-null columns. A null or
	 * empty list falls back to every field.
	 */
	public Object[][] getDataObjs(String[] fieldNames){
		if(getColumnCount()<=0||rowCount<=0)return null;
		if(ArrayUtils.isEmpty(fieldNames))
			return getDataObjs();
		Object[][] values=new Object[rowCount][fieldNames.length];
		for(int col=0;col<fieldNames.length;col++){
			Object[] cols = getValues(fieldNames[col]);
			if(cols==null)
				continue;
			for(int row=0;row<cols.length;row++){
				values[row][col]=cols[row];
			}
		}
		return values;
	}

	private String transDouble(Object value){
		synchronized (numberFormat) {
			return numberFormat.format(value);
		}
	}

	/**
	 * 将编码转换成别名
	 */
	public Object code2Name(String codeField, String nameField, Object code,String splitChar) {
		if(StringUtils.isEmpty(codeField)||StringUtils.isEmpty(nameField)||code==null)
			return null;
		String codeVal = formatKey(code);
		// A blank code is returned as it is, without building the lookup.
		if(StringUtils.isBlank(codeVal)){
			//空
			return codeVal;
		}
		if(codeNameMaps==null)
			codeNameMaps=new HashMap();
		//map key
		Map codeNameMap=null;
		String mapKey =codeField+"-"+nameField;
		Object map = codeNameMaps.get(mapKey);
		// The lookup is built once per field pair and reused, so later row changes are not seen.
		// If a code repeats, the later row's name wins.
		if(map==null){
			codeNameMap=new HashMap();
			for(int row=0;row<getRowCount();row++){
				Object key = getValue(row, codeField);
				Object value = getValue(row, nameField);
				if(key!=null)
					codeNameMap.put(formatKey(key), value);
			}
			codeNameMaps.put(mapKey, codeNameMap);
		}
		else
			codeNameMap=(HashMap)map;
		if(StringUtils.isBlank(splitChar)){
			splitChar=",";
		}
		String[] vals = codeVal.split(splitChar);
		StringBuffer retBuff=new StringBuffer();
		if(vals==null||vals.length<1){
		}else{
			for(int i = 0;i<vals.length;i++){
				if(i>0)
					retBuff.append(",");
				Object alias = codeNameMap.get(vals[i]);
				if(alias == null){
					retBuff.append(vals[i]);
				}else{
					retBuff.append(alias.toString());
				}
			}
		}
		//转换成字符串类型
		return retBuff.toString();
	}

	/**
	 * The key must be non-null. Numbers go through NumberUtil.parseNumber and then nf, which
	 * prints no grouping separators, so numeric and text codes compare as plain strings.
	 */
	private String formatKey(Object key) {
		boolean isNumber=(key instanceof Number);
		if(isNumber){
			Number v=(Number)key;
			key=NumberUtil.parseNumber(v.doubleValue());
			synchronized (nf) {
				return nf.format(key);
			}
		}
		return key.toString();
	}

	/**
	 * DecimalFormat is not thread-safe, so every use of this shared static instance locks on it.
	 */
	private static final NumberFormat nf=new DecimalFormat();
	static{
		nf.setMaximumFractionDigits(50);
		nf.setGroupingUsed(false);
	}



	public Field[] getFields() {
		return fields;
	}

	public void setFields(Field[] fields) {
		this.fields = fields;
	}


	/**
	 * Leaves fields null and datas empty. Until setFields or the array constructor runs, the count
	 * methods return 0.
	 */
	public DataSet() {
		super();
		beginTime=0l;
		endTime=0l;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getRealRowCount() {
		return realRowCount;
	}

	public void setRealRowCount(int realRowCount) {
		this.realRowCount = realRowCount;
	}

	public String getSql() {
		return sql;
	}


	public void setSql(String sql) {
		this.sql = sql;
	}


	public long getBeginTime() {
		return beginTime;
	}


	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}


	public long getEndTime() {
		return endTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


}
